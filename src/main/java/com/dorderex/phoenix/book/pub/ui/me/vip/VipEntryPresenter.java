/*
 * Acts as a view-less fragment that opens a VIP page and tells its host when VIP has been bought.
 * A host attaches it with addToActivity or addToFragment, and each goto method checks login, asks
 * the server whether a discount applies, and starts VipDiscountActivity or else VipActivity for
 * result, adding an isKid extra on the kid routes. Success arrives through the local broadcast
 * VIP_SUCCESS_FEEDBACK, whose receiver is registered in onActivityCreated and removed in
 * onDestroy, or through onActivityResult when multi-page listening is off. vipSuccess is the
 * sending side, called by the paying page.
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorderex.phoenix.book.pub.api.ActiveApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CheckHasVipDiscountResponse;

/**
 * <b>function:</b> VIP入口跳转封装
 * 注意：【不要】使用getContext方法 ，使用内部getActivity方法
 * <p>
 */

public class VipEntryPresenter extends Fragment {
    /**
     * Replaced by setVipCallback and by every goto method, so the latest caller wins; while it is
     * null, success is not reported.
     */
    private VipCallback mVipCallback; // vip回调
    /**
     * Action shared by vipSuccess, which sends it, and the receiver below, which listens for it.
     */
    public static final String VIP_SUCCESS_FEEDBACK = "VIP_SUCCESS_FEEDBACK";
    private IntentFilter mIntentFilter;
    /**
     * True by default, which makes onActivityResult return early and leaves reporting to the
     * broadcast; the receiver does not check this flag.
     */
    private boolean mIsListenMultiPage = true;

    /**
     * Reports true to the stored callback whenever any page in this process calls vipSuccess, not
     * only pages this fragment opened.
     */
    private BroadcastReceiver mVipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)  return;

            if (mVipCallback != null && VIP_SUCCESS_FEEDBACK.equals(intent.getAction())) {
                mVipCallback.onVipCallback(true);
            }
        }
    };

    /**
     * Commits now so the fragment is attached, and getActivity is usable, before the method
     * returns; a null page leaves it detached. The fixed tag is the same for every instance added
     * this way.
     */
    public void addToActivity(BaseActivity targetPage) {
        if (targetPage != null) {
            targetPage.getSupportFragmentManager().beginTransaction()
                    .add(this, "vipEntryPresenter")
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * Uses the parent fragment's child manager with the caller's tag.
     */
    public void addToFragment(Fragment targetPage, String tag) {
        if (targetPage != null) {
            targetPage.getChildFragmentManager().beginTransaction()
                    .add(this, tag)
                    .commitNowAllowingStateLoss();
        }
    }

    public void setVipCallback(VipCallback vipCallback) {
        this.mVipCallback = vipCallback;
    }

    /**
     * <b>function:</b> 跳转到VIP页面（大人）
     */
    public void gotoVip(LoginPresenter loginPresenter, VipCallback vipCallback) {
        if (!User.isLogin()) {
            loginPresenter.loginIntercept(); // 跳转登陆
            return;
        }
        mVipCallback = vipCallback;
        interceptVipDiscount(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), VipActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * <b>function:</b> 跳转到VIP页面（大人）
     */
    public void gotoVipIfLogin(LoginPresenter loginPresenter, final VipCallback vipCallback) {
        loginPresenter.loginIntercept(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void isLoggedIn() {
                mVipCallback = vipCallback;
                interceptVipDiscount(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), VipActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }

            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // A login reported with isFromBroadcast true opens no VIP page.
                if (isFromBroadcast) {
                    return;
                }
                mVipCallback = vipCallback;
                interceptVipDiscount(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), VipActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }
        });
    }

    /**
     * <b>function:</b> 跳转到VIP页面（儿童）
     */
    public void gotoKidVip(LoginPresenter loginPresenter, VipCallback vipCallback) {
        if (!User.isLogin()) {
            loginPresenter.loginIntercept();
            return;
        }
        mVipCallback = vipCallback;
        interceptVipDiscount(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), VipActivity.class);
                intent.putExtra("isKid", true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

    }

    /**
     * <b>function:</b> 跳转到VIP页面（儿童）如已登录
     */
    public void gotoKidVipIfLogin(LoginPresenter loginPresenter, VipCallback vipCallback) {
        loginPresenter.loginIntercept(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void isLoggedIn() {
                mVipCallback = vipCallback;
                interceptVipDiscount(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), VipActivity.class);
                        intent.putExtra("isKid", true);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }

            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                if (isFromBroadcast) {
                    return;
                }
                mVipCallback = vipCallback;
                interceptVipDiscount(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), VipActivity.class);
                        intent.putExtra("isKid", true);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }
        });
    }

    /**
     * <b>function:</b> 开通VIP成功
     */
    public static void vipSuccess(Activity activity) {
        sendVipSuccessBroadcast(activity);
        activity.setResult(RESULT_CODE);
    }

    private static void sendVipSuccessBroadcast(Context context) {
        Intent successIntent = new Intent(VIP_SUCCESS_FEEDBACK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(successIntent);
    }

    /**
     * The request code tags launches from this fragment, and the result code matches what
     * vipSuccess sets; both are 24.
     */
    private static final int REQUEST_CODE = 24;
    private static final int RESULT_CODE = 24;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // 监听多个页面时由广播回调
        if (mIsListenMultiPage) {
            return;
        }
        if (mVipCallback == null) return;

        if (resultCode == RESULT_CODE) {
            mVipCallback.onVipCallback(true);
        }
    }

    public void setListenMultiPage(boolean listenMultiPage) {
        mIsListenMultiPage = listenMultiPage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerVipSuccessReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterVipSuccessReceiver();
    }

    private void registerVipSuccessReceiver() {
        if (mVipReceiver == null) return;

        // Built once and reused if the receiver is registered again.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(VIP_SUCCESS_FEEDBACK);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mVipReceiver, mIntentFilter);
    }

    private void unregisterVipSuccessReceiver() {
        if (mVipReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mVipReceiver);
        }
    }

    /**
     * Asks the server whether a VIP discount is available. True opens VipDiscountActivity and
     * skips the runnable; false or an error runs the runnable, which opens the normal VIP page.
     * Every caller in this class passes a non-null runnable.
     */
    private void interceptVipDiscount(final Runnable runnable) {
        // 判断是否弹出VIP折扣界面
        new ActiveApi().checkHasVipDiscount()
                .subscribe(new BaseApi.PubServiceObserver<CheckHasVipDiscountResponse>() {
                    @Override
                    public void onSuccess(CheckHasVipDiscountResponse rsp) {
                        super.onSuccess(rsp);
                        // The page that asked may have closed meanwhile; then nothing opens.
                        if (!isAdded()) {
                            return;
                        }
                        if (rsp.data) {
                            Intent intent = new Intent(getActivity(), VipDiscountActivity.class);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!isAdded()) {
                            return;
                        }
                        runnable.run();
                    }
                });
    }

    /**
     * Every call made in this class passes true.
     */
    public interface VipCallback {
        void onVipCallback(boolean isVip);
    }
}
