/*
 * Switches a shared ToolbarPresenter by scroll position between two looks. The transparent look
 * has a white back icon and a hidden title. The white look has a dark back icon and a visible
 * black title. The constructor stores the activity and the presenter, then runs init, which sizes
 * the threshold from the screen width and applies the transparent look at once. Each listener
 * added by a fitFor method turns its event into a vertical distance and calls
 * onScrolledVertically, which repaints the toolbar and sets matching status bar flags. No
 * right-hand icon is passed, so only the back icon, title and background change.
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

public class ToolbarChangeColorForHeadlinePresenter {
  private BaseActivity mActivity;
  private ToolbarPresenter mToolbarPresenter;
  private int mSvScrollYThreshold = 130;
  private static final int A_BG_COLOR = Color.TRANSPARENT;
  private static final int B_BG_COLOR = Color.WHITE;
  private static final int A_LEFT_RES_ID = R.drawable.back_white;
  private static final int B_LEFT_RES_ID = R.drawable.back;

  private static final int A_TITLE_COLOR = Color.WHITE;
  private static final int B_TITLE_COLOR = Color.BLACK;

  private static final boolean A_TITLE_SHOW = false;
  private static final boolean B_TITLE_SHOW = true;

  public ToolbarChangeColorForHeadlinePresenter(BaseActivity activity, ToolbarPresenter toolbarPresenter) {
    this.mActivity = activity;
    this.mToolbarPresenter = toolbarPresenter;
    init();
  }

  private void init() {
    Fidelity fidelity = FidelityApp.getInstance();
    int screenWidth = fidelity.getScreenWidth();

    double bannerHeight = screenWidth * 0.4676131322094055;
    double toolbarHeight = fidelity.dp2px(69.0);
    // Only 0.9 of the gap is used here. Example, 1080 px wide: the banner is 505.02 px; if
    // dp2px(69.0) returns 207, (505.02 - 207) * 0.9 = 268.2, truncated to 268. If the banner were
    // shorter than the toolbar, the threshold would go negative and even position 0 would pick the
    // white look.
    mSvScrollYThreshold = (int) ((bannerHeight - toolbarHeight) * 0.9);
    refreshColorMode(true, mSvScrollYThreshold);
  }

  public void fitForScrollView(NestedScrollView scrollView) {
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ToolbarChangeColorForHeadlinePresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  public void fitForAppBarLayout(AppBarLayout appBarLayout) {
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is zero or negative as the bar collapses, so it is negated before the
        // comparison.
        ToolbarChangeColorForHeadlinePresenter.this.onScrolledVertically(-verticalOffset);
      }
    });
  }

  public void fitForRecyclerView(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Sum of dy for this listener, starting from 0; it matches the real position only if the
      // list is at its top when attached.
      int scrollY = 0;

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollY += dy;
        ToolbarChangeColorForHeadlinePresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  private void onScrolledVertically(int scrollY) {
    // Inclusive, so a position equal to the threshold already selects the white look.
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

    // Six values are passed, without a right-hand icon resource.
    mToolbarPresenter.refreshColorMode(onTrans,bgColor, alpha, leftResId, titleShow, titleColor);

    // Light status bar icons over the transparent toolbar, dark ones once it turns white.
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
    // Replaces all system UI flags at once; LIGHT_STATUS_BAR gives dark icons and only applies on
    // API 23 and above, hence the guard.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  private void setStatusBarTextColorWhite() {
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // Without LIGHT_STATUS_BAR the icons are light; LAYOUT_FULLSCREEN still lets content draw
    // under the status bar.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }
}
