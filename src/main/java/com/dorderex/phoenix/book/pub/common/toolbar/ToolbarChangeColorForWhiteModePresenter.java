/*
 * Switches a shared ToolbarPresenter between a transparent look with a hidden title and a white
 * look with a visible title, using two kinds of trigger. Scroll views and recycler lists are
 * compared against a pixel threshold that init computes from the screen width and the page
 * padding. The AppBarLayout variants ignore that threshold and switch only when the bar is fully
 * collapsed. The constructor runs init, which applies the transparent look at once. Status bar
 * flags are not set by the colour changes: changeStatusBarMode adds its own offset listener, so a
 * caller wanting both must register both.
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
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

public class ToolbarChangeColorForWhiteModePresenter {
  private BaseActivity mActivity;
  private ToolbarPresenter mToolbarPresenter;
  private int mSvScrollYThreshold = 130;
  private static final int A_BG_COLOR = Color.TRANSPARENT;
  private static final int B_BG_COLOR = Color.WHITE;

  private static final boolean A_TITLE_SHOW = false;
  private static final boolean B_TITLE_SHOW = true;

  public ToolbarChangeColorForWhiteModePresenter(BaseActivity activity, ToolbarPresenter toolbarPresenter) {
    this.mActivity = activity;
    this.mToolbarPresenter = toolbarPresenter;
    init();
  }

  private void init() {
    Fidelity fidelity = FidelityApp.getInstance();
    int screenWidth = fidelity.getScreenWidth();

    // The height covers the banner plus a second block that scales with the content width, which
    // is the screen width minus padding on both sides. Example: 1080 px wide with padding 30 gives
    // 489.6 + 1020 * 0.28406 = 779.34 px.
    double bannerHeight = screenWidth * 0.4533333333333333 + (screenWidth - Render.getInstance().getPagePadding() * 2) * 0.28405797101449276;
    double toolbarHeight = fidelity.dp2px(69.0);
    // Continuing the example, if dp2px(69.0) returns 207, (779.34 - 207) * 0.98 = 560.9, truncated
    // to 560.
    mSvScrollYThreshold = (int) ((bannerHeight - toolbarHeight) * 0.98);
    // Applies the transparent look before any scroll event arrives.
    refreshColorMode(true, mSvScrollYThreshold);
  }

  /**
   * exp: mToolbarChangeColorPresenter.fitForScrollView(scrollView);
   */
  public void fitForScrollView(NestedScrollView scrollView) {
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Inclusive: reaching the threshold exactly already selects the white look.
        if (scrollY >= mSvScrollYThreshold) {
          refreshColorMode(false, 1f);
        } else {
          refreshColorMode(true, 1f);
        }
      }
    });
  }

  public void fitForAppBarLayout(AppBarLayout layoutAppBar) {
    layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Uses getTotalScrollRange rather than mSvScrollYThreshold, so the bar turns white only
        // when fully collapsed; with a range of 0, offset 0 already qualifies and the white look
        // is kept throughout.
        if (-verticalOffset >= layoutAppBar.getTotalScrollRange()) {
          refreshColorMode(false, 1f);
        } else {
          refreshColorMode(true, 1f);
        }

      }
    });
  }

  /**
   * Same full-collapse trigger, but the caller supplies the back icon for each look, and the title
   * colour passed is black in both.
   */
  public void fitForAppBarLayout(AppBarLayout layoutAppBar, int left_resId_on_trans, int left_resId_on_white) {
    layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if (-verticalOffset >= layoutAppBar.getTotalScrollRange()) {
          refreshColorMode(false, 1f, left_resId_on_white);
        } else {
          refreshColorMode(true, 1f, left_resId_on_trans);
        }

      }
    });
  }

  /**
   * As above, adding a caller-chosen right-hand icon for each look.
   */
  public void fitForAppBarLayout(AppBarLayout layoutAppBar, int left_resId_on_trans, int right_resId_on_trans, int left_resId_on_white, int right_resId_on_white) {
    layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if (-verticalOffset >= layoutAppBar.getTotalScrollRange()) {
          refreshColorMode(false, 1f, left_resId_on_white, right_resId_on_white);
        } else {
          refreshColorMode(true, 1f, left_resId_on_trans, right_resId_on_trans);
        }
      }
    });
  }

  public void fitForRecyclerView(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Sum of dy since this listener was attached; it matches the real position only if the list
      // starts at its top.
      int scrollY = 0;
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollY += dy;
        if (scrollY >= mSvScrollYThreshold) {
          refreshColorMode(false, 1f);
        } else {
          refreshColorMode(true, 1f);
        }
      }
    });
  }

  /**
   * Passes only the look, background, alpha and title visibility, with no icon or title colour.
   */
  private void refreshColorMode(boolean onTrans, float alpha) {
    int bg_color = onTrans ? A_BG_COLOR : B_BG_COLOR;
    boolean titleShow = onTrans ? A_TITLE_SHOW : B_TITLE_SHOW;
    mToolbarPresenter.refreshColorMode(
            onTrans,
            bg_color,
            alpha,
            titleShow
    );
  }

  private void refreshColorMode(boolean onTrans, float alpha, int leftResId) {
    int bg_color = onTrans ? A_BG_COLOR : B_BG_COLOR;
    boolean titleShow = onTrans ? A_TITLE_SHOW : B_TITLE_SHOW;
    // Color.BLACK is passed as the title colour for both looks; only the background, title
    // visibility and the given icon vary.
    mToolbarPresenter.refreshColorMode(
            onTrans,
            bg_color,
            alpha,
            leftResId,
            titleShow,
            Color.BLACK
    );
  }

  private void refreshColorMode(boolean onTrans, float alpha, int leftResId, int rightResId) {
    int bg_color = onTrans ? A_BG_COLOR : B_BG_COLOR;
    boolean titleShow = onTrans ? A_TITLE_SHOW : B_TITLE_SHOW;
    // Same as the three-argument form, plus the right-hand icon resource.
    mToolbarPresenter.refreshColorMode(
            onTrans,
            bg_color,
            alpha,
            leftResId,
            titleShow,
            Color.BLACK,
            rightResId
    );
  }

  /**
   * Adds a separate offset listener that only flips status bar flags: dark icons once the app bar
   * is fully collapsed, light icons otherwise.
   */
  public void changeStatusBarMode(AppBarLayout layoutAppBar) {
    layoutAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Same full-collapse test as fitForAppBarLayout, so when both are attached the toolbar and
        // the status bar switch at the same offset.
        if (-verticalOffset >= layoutAppBar.getTotalScrollRange()) {
          setStatusBarTextColorGray();
        } else {
          setStatusBarTextColorWhite();
        }
      }
    });
  }


  private void setStatusBarTextColorGray() {
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // Replaces all system UI flags; LIGHT_STATUS_BAR (API 23) draws dark icons over the white
    // toolbar.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  private void setStatusBarTextColorWhite() {
    if(!DeviceUtil.isSystemVersionAfterM()){
      return ;
    }
    // Without LIGHT_STATUS_BAR the icons are light over the transparent toolbar; content still
    // lays out under the status bar.
    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }
}
