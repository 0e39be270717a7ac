/*
 * A headless fragment that runs QQ sharing through the Tencent SDK. It first attaches itself to a
 * host activity or parent fragment with one of the addTo methods, which also creates the Tencent
 * instance. Only after that can shareImgToQQ or shareWebPage build a parameter Bundle and start
 * the share. Share results come back through onActivityResult and are passed to the SDK with the
 * shared mIUiListener.
 */
package com.dorderex.phoenix.book.pub.common.qq;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.szcb.gpsy.R;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * 分享至QQ功能的presenter
 */
public class QQSharePresenter extends Fragment {

    /**
     * Set only by addToFragment; stays null when the presenter is attached to an activity.
     */
    private BaseFragment mParentFragment;

    /**
     * Null until an addTo method runs with a non-null host; both share methods dereference it, so
     * one of those calls must come first.
     */
    private Tencent mTencent;

    /**
     * Gets share outcomes from shareToQQ and from onActivityResult; each callback body is empty,
     * so results cause no action here.
     */
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int warning) {

        }
    };

    public void addToActivity(BaseActivity activity) {
        if (activity != null) {
            // commitNow attaches the fragment at once, so getActivity() works right after;
            // allowing state loss lets this run even after the host saved its state.
            activity.getSupportFragmentManager().beginTransaction().add(this, "QQSharePresenter").commitNowAllowingStateLoss();
            Tencent.setIsPermissionGranted(true);
            // The third argument is a FileProvider authority built from the host package name.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext(),
                    activity.getPackageName() + ".fileProvider");
        }
    }

    /**
     * Same as the other overload, but the caller picks the fragment tag.
     */
    public void addToActivity(BaseActivity activity, String tag) {
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitNowAllowingStateLoss();
            Tencent.setIsPermissionGranted(true);
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext(),
                    activity.getPackageName() + ".fileProvider");
        }
    }

    public void addToFragment(BaseFragment fragment) {
        if (fragment != null) {
            mParentFragment = fragment;
            // Added through the child fragment manager, so this fragment's lifecycle follows the
            // parent fragment.
            mParentFragment.getChildFragmentManager().beginTransaction().add(this, "QQSharePresenter").commitNowAllowingStateLoss();
            Tencent.setIsPermissionGranted(true);
            // fragment.getContext() must be non-null, so the parent fragment has to be attached
            // already.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", fragment.getContext().getApplicationContext(),
                    fragment.getBaseActivity().getPackageName() + ".fileProvider");
        }
    }

    public void shareImgToQQ(String imgStr) {
        // When neither QQ nor TIM is present, it shows a toast and returns before mTencent is
        // touched.
        if (!isQQInstalled()) {
            ToastPresenter.show(PubApplication.getApp(), R.string.toast_qq_share_not_install);
            return;
        }

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // For the image type the string is passed as a local image path, not a web URL.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgStr);
        mTencent.shareToQQ(getActivity(), params, mIUiListener);
    }

    public void shareWebPage(String targetUrl, String title, String description, String pictureUrl) {
        if (!isQQInstalled()) {
            ToastPresenter.show(PubApplication.getApp(), R.string.toast_qq_share_not_install);
            return;
        }
        Bundle params = new Bundle();
        // Default type is a link share: target URL, title, summary and a thumbnail image URL.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pictureUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "赣鄱书云");
        mTencent.shareToQQ(getActivity(), params, mIUiListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the SDK first; only the listed request and result code pairs also
        // go to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, mIUiListener);
        }
    }

    /**
     * 判断QQ是否安装
     */
    public boolean isQQInstalled() {
        List<PackageInfo> packageInfos = PubApplication.getApp().getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                // Either package name counts as installed; the scan stops at the first match.
                if (pn.equals("com.tencent.mobileqq") || pn.equals("com.tencent.tim")) {
                    return true;
                }
            }
        }
        return false;
    }
}
