/*
 * Prepares every screen before its content is shown. onCreate removes saved fragment state, then
 * sets up the open transition, the status bar, tap debouncing and the loading dialog.
 * setContentViewWithTitle sizes an optional status-bar spacer and wires an optional toolbar
 * through the initToolbar hook. Subclasses choose status-bar text colour and transition style
 * through overridable methods. Lifecycle callbacks keep two flags that report whether the screen
 * is started and whether it is resumed.
 */
package com.dorderex.phoenix.book.pub.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorderex.phoenix.book.pub.common.DebouncePresenter;
import com.dorderex.phoenix.book.pub.common.ProgressDialogPresenter;
import com.dorderex.phoenix.book.pub.common.StatusBarPresenter;
import com.dorderex.phoenix.book.pub.common.TransitionPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Keys under which the framework and support fragment managers store fragment state in the
     * saved bundle. Nulling them stops fragments being recreated automatically.
     */
    private static final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";
    /** The bundle under which the AndroidX saved-state registry keeps the fragment state. */
    private static final String SAVED_COMPONENTS_TAG = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    private View mVSpaceStatusBar;
    private DebouncePresenter mDebouncePresenter;
    private ProgressDialogPresenter mProgressDialogPresenter;
    /**
     * True from onStart until onStop.
     */
    private boolean mIsForeground = false;
    /**
     * True from onResume until onPause, so it is never true while mIsForeground is false.
     */
    private boolean mIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //清除已保存的 Fragment 状态，不让系统自动恢复 Fragment
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
            savedInstanceState.putParcelable(SUPPORT_FRAGMENTS_TAG, null);
            // The saved-state registry keeps its own nested bundle that can also hold a
            // support-fragments entry, so that copy is removed too. The bundle is absent on a
            // fresh start.
            Bundle savedComponents = savedInstanceState.getBundle(SAVED_COMPONENTS_TAG);
            if (savedComponents != null) {
                savedComponents.remove(SUPPORT_FRAGMENTS_TAG);
            }
        }
        // Must come after the bundle is scrubbed, because the superclass restores fragments from
        // this same bundle.
        super.onCreate(savedInstanceState);

        // Uses the same flag that finish() uses, so a screen's open and close animations always
        // match.
        TransitionPresenter.initPendingTransition(this, getPendingTransitionFlag());
        initStatusBarPresenter();
        mDebouncePresenter = new DebouncePresenter();
        mProgressDialogPresenter = new ProgressDialogPresenter(this);
    }

    private void initStatusBarPresenter() {
        StatusBarPresenter statusBarPresenter = new StatusBarPresenter(this);
        // The bar is hidden first, then its text colour comes from the subclass hook. The default
        // hook gives gray.
        statusBarPresenter.hideStatusBar();
        if (isStatusBarTextColorWhite()) {
            statusBarPresenter.setStatusBarTextColorWhite();
        } else {
            statusBarPresenter.setStatusBarTextColorGray();
        }
    }

    /**
     * Use this instead of plain setContentView when the layout may contain v_space_status_bar and
     * tb_title. Both are optional, and a missing one is skipped.
     */
    protected void setContentViewWithTitle(@LayoutRes int layoutResId) {
        setContentView(layoutResId);
        initStatusBarSpaceHeight();
        initToolbarPresenter();
    }

    private void initStatusBarSpaceHeight() {
        mVSpaceStatusBar = findViewById(R.id.v_space_status_bar);
        if (mVSpaceStatusBar == null) return;
        ViewGroup.LayoutParams layoutParams = mVSpaceStatusBar.getLayoutParams();
        // Changes the existing params in place without setLayoutParams, so it relies on running
        // before the first layout pass, as it does straight after setContentView.
        layoutParams.height = DeviceUtil.getStatusBarHeight(this);
    }

    private void initToolbarPresenter() {
        Toolbar toolbar = findViewById(R.id.tb_title);
        if (toolbar == null) return;

        ToolbarPresenter toolbarPresenter = new ToolbarPresenter(this);
        toolbarPresenter.setToolbar(toolbar);
        // The subclass configures the toolbar before the divider line is attached. The line is
        // optional.
        initToolbar(toolbarPresenter);

        View toolbarLine = findViewById(R.id.v_toolbar_line);
        if (toolbarLine == null) return;

        toolbarPresenter.setToolbarLine(toolbarLine);
    }

    protected void fitStatusBarBgColor() {
        // Passes whatever spacer setContentViewWithTitle found, so call this after it.
        StatusBarPresenter.setStatusBarBgColorGrayBeforeM(mVSpaceStatusBar);
    }

    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        //初始化 Toolbar 由具体的 Activity 去实现
    }

    protected boolean isStatusBarTextColorWhite() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation is applied to this finish.
        TransitionPresenter.finishPendingTransition(this, getPendingTransitionFlag());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //防止快速点击
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//按下的时候进行判断
            //双击屏蔽
            if (mDebouncePresenter != null && mDebouncePresenter.isFastDoubleClick()) {
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void showLoadingDialog() {
        // The presenter is created in onCreate, so this and hideLoadingDialog work only after
        // onCreate has run.
        mProgressDialogPresenter.showLoadingDialog();
    }

    public void hideLoadingDialog() {
        mProgressDialogPresenter.hideLoadingDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsForeground = false;
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Default transition flag. A subclass that overrides it changes both its entry and its exit
     * animation.
     */
    protected String getPendingTransitionFlag() {
        return "push";
    }
}
