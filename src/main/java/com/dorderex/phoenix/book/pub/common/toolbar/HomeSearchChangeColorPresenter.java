/*
 * Switches a home-screen search bar between a transparent look and a white look depending on how
 * far the page has scrolled. The caller passes in the bar, the search button and the message icon
 * through the setters, and then calls init. init works out the scroll threshold from the screen
 * width and paints the transparent look at once, using those views, so the setters must run first.
 * A fitFor method then attaches a scroll listener, and each event goes to onScrolledVertically,
 * which compares the position with the threshold and repaints. The last position is kept so
 * refreshWhenResume can repaint later.
 */
package com.dorderex.phoenix.book.pub.common.toolbar;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public class HomeSearchChangeColorPresenter {
  private BaseActivity mActivity;
  /**
   * Scroll distance in pixels at which the bar turns white; 130 is replaced as soon as init runs.
   */
  private int mSvScrollYThreshold = 130;
  private static final int A_BG_COLOR = Color.TRANSPARENT;
  private static final int B_BG_COLOR = Color.WHITE;

  private static final int A_BG_BTN_SEARCH = R.drawable.bg_home_search_white;
  private static final int B_BG_BTN_SEARCH = R.drawable.bg_home_search;

  /**
   * Both looks use the same message drawable, so only the two backgrounds differ between them.
   */
  private final static int A_MESSAGE_RES_ID= R.drawable.home_message;
  private final static int B_MESSAGE_RES_ID= R.drawable.home_message;

  private View mLayoutSearchBar;
  private View mBtnSearch;
  private ImageView mIvMessage;

  public HomeSearchChangeColorPresenter(BaseActivity activity) {
    this.mActivity = activity;
  }

  public void setLayoutSearchBar(View layoutSearchBar) {mLayoutSearchBar = layoutSearchBar;}

  public void setBtnSearch(View btnSearch) {mBtnSearch = btnSearch;}

  public void setIvMessage(ImageView ivMessage) {mIvMessage = ivMessage;}

  public void init() {
    Fidelity fidelity = FidelityApp.getInstance();
    int screenWidth = fidelity.getScreenWidth();

    double bannerHeight = screenWidth * 0.4533333333333333;
    double toolbarHeight = fidelity.dp2px(69.0);
    // Example: a 1080 px wide screen gives a banner of 489.6 px; if dp2px(69.0) returns 207,
    // (489.6 - 207) * 0.98 = 276.9, and the int cast truncates it to 276.
    mSvScrollYThreshold = (int) ((bannerHeight - toolbarHeight) * 0.98);
    refreshColorMode(true, mSvScrollYThreshold);
  }

  public void fitForScrollView(NestedScrollView scrollView) {
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        HomeSearchChangeColorPresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  public void fitForAppBarLayout(AppBarLayout appBarLayout) {
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports an offset of zero or below as it collapses, so negating it gives a
        // growing distance to compare with the threshold.
        HomeSearchChangeColorPresenter.this.onScrolledVertically(-verticalOffset);
      }
    });
  }

  public void fitForRecyclerView(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Running total of dy for this listener alone; it starts at 0, so it tracks the real
      // position only if the list is at its top when attached.
      int scrollY = 0;

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollY += dy;
        HomeSearchChangeColorPresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  /**
   * Last position seen by onScrolledVertically; it stays 0 until the first event, so a resume
   * before any scroll repaints the transparent look.
   */
  private int mLastScrollY;

  public void refreshWhenResume() {
    onScrolledVertically(mLastScrollY);
  }

  private void onScrolledVertically(int scrollY) {
    mLastScrollY = scrollY;
    // The comparison is inclusive, so at exactly the threshold the white look is already chosen.
    if (scrollY >= mSvScrollYThreshold) {
      refreshColorMode(false, 1f);
    } else {
      refreshColorMode(true, 1f);
    }
  }

  private void refreshColorMode(boolean onTrans, float alpha) {
    int bg_color = onTrans ? A_BG_COLOR : B_BG_COLOR;
    int bg_btnSearch = onTrans ? A_BG_BTN_SEARCH : B_BG_BTN_SEARCH;
    mLayoutSearchBar.setBackgroundColor(bg_color);
    mBtnSearch.setBackgroundResource(bg_btnSearch);

    int left_resId = onTrans ? A_MESSAGE_RES_ID : B_MESSAGE_RES_ID;
    mIvMessage.setImageResource(left_resId);
    // Both looks apply the light-status-bar flags here, so the status bar icons stay dark in
    // either state.
    setStatusBarTextColorGray();
  }

  public void setStatusBarTextColorGray() {
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23; the call is skipped where DeviceUtil reports
    // an older system.
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // setSystemUiVisibility replaces the whole flag set, so any other system UI flags on the decor
    // view are cleared by this call.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  public void setStatusBarTextColorWhite() {
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // Without LIGHT_STATUS_BAR the status bar icons are drawn light; LAYOUT_STABLE keeps insets
    // steady while content still lays out under the bar.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }
}
