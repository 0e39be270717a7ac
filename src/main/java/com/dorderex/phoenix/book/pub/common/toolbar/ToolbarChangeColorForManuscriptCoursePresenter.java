/*
 * Switches a shared ToolbarPresenter by scroll position between a transparent look and a white
 * look. The transparent look has a white back icon and a hidden title. The white look has a dark
 * back icon and a visible black title. The constructor stores the activity, the presenter and the
 * mIsKid flag, then calls init, which picks a banner ratio by that flag, sizes the threshold and
 * applies the transparent look at once. A fitFor method attaches a listener that turns each event
 * into a vertical distance for onScrolledVertically. That method repaints the toolbar and sets
 * matching status bar flags.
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

public class ToolbarChangeColorForManuscriptCoursePresenter {
  private BaseActivity mActivity;
  private ToolbarPresenter mToolbarPresenter;
  private int mSvScrollYThreshold = 130;
  private static final int A_BG_COLOR = Color.TRANSPARENT;
  private static final int B_BG_COLOR = Color.WHITE;
  private static final int A_LEFT_RES_ID = R.drawable.back_white;
  private static final int B_LEFT_RES_ID = R.drawable.back;

  private static final int A_TITLE_COLOR = Color.WHITE;
  private static final int B_TITLE_COLOR = Color.BLACK;
  /**
   * Chooses the banner ratio in init, so it has to be assigned before init runs, as the
   * constructor does.
   */
  private boolean mIsKid;

  private static final boolean A_TITLE_SHOW = false;
  private static final boolean B_TITLE_SHOW = true;

  public ToolbarChangeColorForManuscriptCoursePresenter(BaseActivity activity, ToolbarPresenter toolbarPresenter,boolean isKid) {
    this.mActivity = activity;
    this.mToolbarPresenter = toolbarPresenter;
    this.mIsKid=isKid;
    init();
  }

  private void init() {
    Fidelity fidelity = FidelityApp.getInstance();
    int screenWidth = fidelity.getScreenWidth();

    // Each value of mIsKid selects its own ratio of banner height to screen width.
    double bannerHeight = screenWidth * (mIsKid ? 0.43478260869565216 : 0.5637583892617449);
    double toolbarHeight = fidelity.dp2px(69.0);
    // Example, 1080 px wide: with mIsKid true the banner is 469.57 px, and if dp2px(69.0) returns
    // 207, (469.57 - 207) * 0.9 = 236.3, truncated to 236; with mIsKid false the banner is 608.86
    // px and the threshold is 361.
    mSvScrollYThreshold = (int) ((bannerHeight - toolbarHeight) * 0.9);
    refreshColorMode(true, mSvScrollYThreshold);
  }

  public void fitForScrollView(NestedScrollView scrollView) {
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ToolbarChangeColorForManuscriptCoursePresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  public void fitForAppBarLayout(AppBarLayout appBarLayout) {
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset runs from zero down to negative values as the bar collapses, so it is
        // negated.
        ToolbarChangeColorForManuscriptCoursePresenter.this.onScrolledVertically(-verticalOffset);
      }
    });
  }

  public void fitForRecyclerView(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Sum of dy since attachment; it assumes the list starts at its top, and each call to
      // fitForRecyclerView keeps a separate total.
      int scrollY = 0;

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollY += dy;
        ToolbarChangeColorForManuscriptCoursePresenter.this.onScrolledVertically(scrollY);
      }
    });
  }

  private void onScrolledVertically(int scrollY) {
    // Inclusive: exactly at the threshold the white look is used.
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

    // Background, back icon, title visibility and title colour change together in one call, with
    // no right-hand icon.
    mToolbarPresenter.refreshColorMode(onTrans,bgColor, alpha, leftResId, titleShow, titleColor);

    // Light status bar icons over the transparent toolbar, dark icons over the white one.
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
    // Overwrites all system UI flags; LIGHT_STATUS_BAR needs API 23, which the guard checks
    // through DeviceUtil.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  private void setStatusBarTextColorWhite() {
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // Clearing LIGHT_STATUS_BAR makes the icons light again while keeping the layout under the
    // status bar.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }
}
