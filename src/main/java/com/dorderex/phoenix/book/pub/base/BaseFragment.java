/*
 * Base for fragments hosted in a BaseActivity. After the view is created, it sizes the optional
 * status-bar spacer and wires the optional toolbar, as the activity does. It reports page start
 * and end to Baidu Mobile Stats on resume and pause. Loading-dialog calls go to the host activity.
 * The status-bar text colour can be switched on newer systems by rewriting the window's system UI
 * flags.
 */
package com.dorderex.phoenix.book.pub.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.dorderex.phoenix.book.pub.common.StatusBarPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

public abstract class BaseFragment extends Fragment {
    private BaseActivity mBaseActivity;
    private View mVSpaceStatusBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws while the fragment attaches.
        mBaseActivity = (BaseActivity) context;
    }

    /**
     * Page name sent to the stats service. It defaults to the class's simple name, and subclasses
     * may override it.
     */
    protected String getBaiduStatName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusBarSpaceHeight(view);
        initToolbarPresenter(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(mBaseActivity, getBaiduStatName());
        // isVisible is false for a hidden fragment, so the hook is skipped on resume. A later show
        // does not trigger it from here.
        if (isVisible()) {
            onResumeAndVisible();
        }
    }

    protected void onResumeAndVisible() {
    }

    private void initStatusBarSpaceHeight(View view) {
        mVSpaceStatusBar = view.findViewById(R.id.v_space_status_bar);
        if (mVSpaceStatusBar != null) {
            ViewGroup.LayoutParams layoutParams = mVSpaceStatusBar.getLayoutParams();
            // Changes the params in place. This works because onViewCreated runs before the view's
            // first layout pass.
            layoutParams.height = DeviceUtil.getStatusBarHeight(getContext());
        }
    }

    private void initToolbarPresenter(View view) {
        Toolbar toolbar = view.findViewById(R.id.tb_title);
        if (toolbar == null) return;

        // The presenter is given the host activity, not the fragment.
        ToolbarPresenter toolbarPresenter = new ToolbarPresenter(mBaseActivity);
        toolbarPresenter.setToolbar(toolbar);
        initToolbar(toolbarPresenter);

        View toolbarLine = view.findViewById(R.id.v_toolbar_line);
        if (toolbarLine == null) return;

        toolbarPresenter.setToolbarLine(toolbarLine);
    }

    protected void fitStatusBarBgColor() {
        StatusBarPresenter.setStatusBarBgColorGrayBeforeM(mVSpaceStatusBar);
    }

    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        //初始化 Toolbar 由具体的 Fragment 去实现
    }

    public void showLoadingDialog() {
        mBaseActivity.showLoadingDialog();
    }

    public void hideLoadingDialog() {
        mBaseActivity.hideLoadingDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started, under the same name.
        StatService.onPageEnd(getContext(), getBaiduStatName());
    }

    public void setStatusBarTextColorGray() {
        if (!DeviceUtil.isSystemVersionAfterM()) {
            return;
        }

        // Replaces all system UI flags instead of adding to them. LIGHT_STATUS_BAR gives dark
        // icons. The method returns early when DeviceUtil.isSystemVersionAfterM is false.
        mBaseActivity.getWindow().getDecorView().setSystemUiVisibility(View
            .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void setStatusBarTextColorWhite() {
        if (!DeviceUtil.isSystemVersionAfterM()) {
            return;
        }

        // Without the light flag the icons are light. Any other flags set earlier are cleared.
        mBaseActivity.getWindow()
            .getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }
}
