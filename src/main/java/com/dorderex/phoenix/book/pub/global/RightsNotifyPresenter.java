/*
 * Shows a one-line rights notice that slides down from above, waits, slides back up and then
 * hides, for a book or subject page. The owning activity sets the container view, the TextView and
 * the page type, optionally disables the presenter, then calls init before requestRightsNotify.
 * init puts the status bar height into the text's top margin and stores the slide distance in
 * mHeight for the animation. A request is made only for a logged-in user, and only a response
 * whose isEmpty() is false sets the title and starts the animation.
 */
package com.dorderex.phoenix.book.pub.global;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetRightsNotifyResponse;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

/**
 * 权益提醒：登录后拉取提醒文字，并以滑入滑出动画展示
 */
public class RightsNotifyPresenter {

    // 书籍页
    public static final int PAGE_TYPE_BOOK = 1;
    // 专题页
    public static final int PAGE_TYPE_SUBJECT = 2;

    /**
     * Defaults to true; when false, init and requestRightsNotify return at once, so it must be set
     * before either call to take effect.
     */
    private boolean mEnabled = true;
    private View mLayoutRightsNotify;
    private TextView mTvRightsNotify;

    private BaseActivity mActivity;
    /**
     * Sent to getRightsNotify unchanged; it stays 0 if setPageType is never called.
     */
    private int mPageType;
    /**
     * Slide distance in pixels: the status bar height plus FidelityApp.getInstance().dp2px(44.0).
     * It stays 0 until init runs, and then the view does not move.
     */
    private int mHeight;

    public RightsNotifyPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutRightsNotify(View view) {
        mLayoutRightsNotify = view;
    }

    public void setTvRightsNotify(TextView textView) {
        mTvRightsNotify = textView;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void init() {
        if (!mEnabled) return;
        int statusBarHeight = DeviceUtil.getStatusBarHeight(mActivity);
        // The cast requires the text view's layout params to be FrameLayout params, which holds
        // when its parent is a FrameLayout; anything else throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTvRightsNotify.getLayoutParams();
        lp.topMargin = statusBarHeight;
        int contentHeight = (int) FidelityApp.getInstance().dp2px(44.0);
        mHeight = statusBarHeight + contentHeight;
    }

    public void requestRightsNotify(long targetId) {
        if (!mEnabled) return;
        if (User.isLogin()) {
            // Logged-out users get no request, so nothing is shown to them.
            new SystemApi().getRightsNotify(mPageType, targetId)
                    .subscribe(new BaseApi.PubObserver<GetRightsNotifyResponse>(mActivity) {
                        @Override
                        public void onSuccess(GetRightsNotifyResponse response) {
                            super.onSuccess(response);
                            if (!response.isEmpty()) {
                                showNotifyAfterGetData(response.data.title);
                            }
                        }
                    });
        }
    }

    private void showNotifyAfterGetData(String title) {
        mLayoutRightsNotify.setVisibility(View.VISIBLE);
        mTvRightsNotify.setText(title);
        startAnimator();
    }

    private void startAnimator() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLayoutRightsNotify, "translationY", -mHeight, 0);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(250);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mLayoutRightsNotify, "translationY", 0, -mHeight);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        // Every builder call attaches to animator2, which starts only after the 3000 ms delay,
        // animator1 and the 2000 ms delay have all finished. animator1 starts at 0, so the notice
        // slides in over 0-250 ms, stays in place, and slides out over 3000-3250 ms.
        animatorSet.play(animator2).after(3000).after(animator1).after(2000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the container when the whole set ends, so the notice takes no space after
                // it slides away.
                mLayoutRightsNotify.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }
}
