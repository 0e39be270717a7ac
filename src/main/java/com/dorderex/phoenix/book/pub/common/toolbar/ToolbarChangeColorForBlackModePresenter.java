/*
 * Drives a shared ToolbarPresenter between two looks, chosen by scroll position. The transparent
 * look has white back and search icons and no title. The white look has dark icons and a visible
 * black title. Construction stores the activity and the presenter, then init sizes the threshold
 * from the screen width and applies the transparent look at once, so both fields must be set
 * before init. A fitFor method then attaches a listener whose events reach onScrolledVertically,
 * which picks the look and forwards it to the toolbar presenter together with matching status bar
 * flags.
 */
package com.dorderex.phoenix.book.pub.common.toolbar;

import android.graphics.Color;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public class ToolbarChangeColorForBlackModePresenter {
  private BaseActivity mActivity;
  private ToolbarPresenter mToolbarPresenter;
  private int mSvScrollYThreshold = 130;
  private static final int A_BG_COLOR = Color.TRANSPARENT;
  private static final int B_BG_COLOR = Color.WHITE;
  private static final int A_LEFT_RES_ID = R.drawable.back_white;
  private static final int B_LEFT_RES_ID = R.drawable.back;

  private static final int A_TITLE_COLOR = Color.WHITE;
  private static final int B_TITLE_COLOR = Color.BLACK;

  private static final int A_RIGHT_RES_ID = R.drawable.search_white;
  private static final int B_RIGHT_RES_ID = R.drawable.search;
  /**
   * Picks the taller banner ratio in init; the two-argument constructor leaves it false.
   */
  private boolean mIsRec;

  private static final boolean A_TITLE_SHOW = false;
  private static final boolean B_TITLE_SHOW = true;

  public ToolbarChangeColorForBlackModePresenter(BaseActivity activity, ToolbarPresenter toolbarPresenter) {
    this.mActivity = activity;
    this.mToolbarPresenter = toolbarPresenter;
    init();
  }

  public ToolbarChangeColorForBlackModePresenter(BaseActivity activity, ToolbarPresenter toolbarPresenter, boolean isREC) {
    this.mActivity = activity;
    this.mToolbarPresenter = toolbarPresenter;
    // Assigned before init because init reads it to size the banner.
    this.mIsRec=isREC;
    init();
  }

  private void init() {
    Fidelity fidelity = FidelityApp.getInstance();
    int screenWidth = fidelity.getScreenWidth();

    double bannerHeight = screenWidth * (mIsRec ? 0.4826666666666667 : 0.4533333333333333);
    double toolbarHeight = fidelity.dp2px(69.0);
    // Example, 1080 px wide with mIsRec true: the banner is 521.28 px; if dp2px(69.0) returns 207,
    // (521.28 - 207) * 0.98 = 307.99, truncated to 307; with mIsRec false the same steps give 276.
    mSvScrollYThreshold = (int) ((bannerHeight - toolbarHeight) * 0.98);
    refreshColorMode(true, mSvScrollYThreshold);
  }

  public void fitForScrollView(NestedScrollView scrollView) {
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ToolbarChangeColorForBlackModePresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  public void fitForAppBarLayout(AppBarLayout appBarLayout) {
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is zero when the bar is expanded and negative while it collapses, so negating
        // it yields a distance comparable to the threshold.
        ToolbarChangeColorForBlackModePresenter.this.onScrolledVertically(-verticalOffset);
      }
    });
  }

  public void fitForRecyclerView(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Sum of dy since this listener was attached; it assumes the list starts at its top, and
      // each fitForRecyclerView call keeps its own sum.
      int scrollY = 0;

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollY += dy;
        ToolbarChangeColorForBlackModePresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  private void onScrolledVertically(int scrollY) {
    // Inclusive: reaching the threshold exactly already selects the white look.
    if (scrollY >= mSvScrollYThreshold) {
      refreshColorMode(false, 1f);
    } else {
      refreshColorMode(true, 1f);
    }
  }

  private void refreshColorMode(boolean onTrans, float alpha) {
    int bgColor = onTrans ? A_BG_COLOR : B_BG_COLOR;
    int leftResId = onTrans ? A_LEFT_RES_ID : B_LEFT_RES_ID;
    boolean titleShow = onTrans ? A_TITLE_SHOW : B_TITLE_SHOW;
    int titleColor = onTrans ? A_TITLE_COLOR : B_TITLE_COLOR;
    int rightResId = onTrans ? A_RIGHT_RES_ID : B_RIGHT_RES_ID;

    // Background, back icon, title visibility, title colour and search icon all go in one call, so
    // they switch together.
    mToolbarPresenter.refreshColorMode(onTrans,bgColor, alpha, leftResId, titleShow, titleColor, rightResId);

    // Light status bar icons over the transparent bar, dark icons once the bar is white.
    if (onTrans) {
      setStatusBarTextColorWhite();
    } else {
      setStatusBarTextColorGray();
    }
  }

  private void setStatusBarTextColorGray() {
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // Replaces every system UI flag; LIGHT_STATUS_BAR (API 23) draws dark status bar icons while
    // content still lays out under the bar.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  private void setStatusBarTextColorWhite() {
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // Dropping LIGHT_STATUS_BAR returns the icons to light; LAYOUT_STABLE keeps the insets fixed
    // while the flags change.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }
}
