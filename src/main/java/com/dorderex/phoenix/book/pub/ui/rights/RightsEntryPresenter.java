/*
 * Opens RightsActivity for a rights type and reports success to a stored RightsCallback, using a
 * fragment that is added without a container. Success can arrive on two paths: a local broadcast
 * sent by rightsSuccess, which every registered instance receives, and the activity result, which
 * onActivityResult honors only when multi-page listening is off. The receiver is registered in
 * onActivityCreated and removed in onDestroy, so the fragment must be added through addToActivity
 * or addToFragment before either path can work. Each goto call overwrites the single callback
 * field.
 */
package com.dorderex.phoenix.book.pub.ui.rights;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.User;

/**
 * 权益 入口
 */

 public class RightsEntryPresenter extends Fragment {
    /**
     * The same action string is used to send the broadcast and to filter it in the receiver.
     */
    public static final String RIGHTS_SUCCESS_FEEDBACK = "RIGHTS_SUCCESS_FEEDBACK";

    private IntentFilter mIntentFilter;
    private RightsCallback mRightsCallback;
    /**
     * The result sent by rightsSuccess is matched against RESULT_CODE, so the value checked in
     * onActivityResult and the value set there must stay the same.
     */
    private final static int REQUEST_CODE = 36;
    private final static int RESULT_CODE = 36;
    /**
     * While true, onActivityResult ignores results and success is reported only through the
     * broadcast receiver.
     */
    private boolean mIsListenMultiPage = true; // 是否监听多页面

    /**
     * 广播接收器
     */
    private BroadcastReceiver mRightsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // If no callback has been set by a goto call or setRightsCallback, the broadcast is
            // dropped.
            if (mRightsCallback == null) {
                return;
            }

            String action = intent.getAction();

            if (!RIGHTS_SUCCESS_FEEDBACK.equals(action)) {
                return;
            }

            // Every instance that is registered and holds a callback is notified, including
            // instances that did not open the rights page themselves.
            mRightsCallback.onRightsCallback(true);
        }
    };

    /**
     * 添加到Activity
     */
    public void addToActivity(BaseActivity activity) {
        if (activity == null) {
            return;
        }

        // Commits synchronously even after state is saved, so the fragment is attached under the
        // fixed tag as soon as this returns, and its lifecycle then registers the receiver.
        activity.getSupportFragmentManager().beginTransaction().add(this, "rightsEntryPresenter").commitNowAllowingStateLoss();
    }

    /**
     * 添加到Fragment
     */
    public void addToFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }

        // Added through the child fragment manager, so its lifecycle and receiver follow the
        // parent fragment.
        fragment.getChildFragmentManager().beginTransaction().add(this, tag).commitNowAllowingStateLoss();
    }

    /**
     * 设置回调
     */
    public void setRightsCallback(RightsCallback callback) {
        mRightsCallback = callback;
    }

    /**
     * Fixes the rights type to 6 and delegates; the value is only passed on as the "rightsType"
     * extra.
     */
    public void gotoEBookRights(LoginPresenter loginPresenter, RightsCallback rightsCallback) {
        gotoRights(loginPresenter, 6, rightsCallback);
    }

    public void gotoEBookRightsIfLogin(LoginPresenter loginPresenter, RightsCallback rightsCallback) {
        gotoRightsIfLogin(loginPresenter, 6, rightsCallback);
    }

    /**
     * 跳转去看权益
     */
    public void gotoRights(LoginPresenter loginPresenter, int rightsType, RightsCallback rightsCallback) {
        // 没有登录
        if (!User.isLogin()) {
            // When logged out, only the login intercept starts: the callback is not stored and the
            // rights page is not opened by this call.
            loginPresenter.loginIntercept();
            return;
        }

        // 设置回调
        mRightsCallback = rightsCallback;

        // 跳过去购买权益
        Intent intent = new Intent(getActivity(), RightsActivity.class);
        intent.putExtra("rightsType", rightsType);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 跳转去看权益
     * 如果未登录会自动去登录
     */
    public void gotoRightsIfLogin(LoginPresenter loginPresenter, int rightsType, RightsCallback rightsCallback) {
        // Unlike gotoRights, the page opens either at once when already logged in or after a login
        // that succeeds, and both branches store the callback first.
        loginPresenter.loginIntercept(new LoginPresenter.LoginCallbackAdapter() {
            @Override
            public void isLoggedIn() {
                // 设置回调
                mRightsCallback = rightsCallback;
                // 跳过去购买权益
                Intent intent = new Intent(getActivity(), RightsActivity.class);
                intent.putExtra("rightsType", rightsType);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // The copy that the login broadcast brings to every page returns here without
                // opening the page; only this presenter's own result continues.
                if (isFromBroadcast) {
                    return;
                }

                // 设置回调
                mRightsCallback = rightsCallback;
                // 跳过去购买权益
                Intent intent = new Intent(getActivity(), RightsActivity.class);
                intent.putExtra("rightsType", rightsType);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * 权益请求结果
     */
    public static void rightsSuccess(Activity activity) {
        // Static so that the rights page can call it on itself; setResult only takes effect once
        // that activity finishes.
        sendRightsSuccessBroadcast(activity);

        activity.setResult(RESULT_CODE);
    }

    /**
     * 广播权益请求结果
     */
    private static void sendRightsSuccessBroadcast(Context context) {
        Intent intent = new Intent(RIGHTS_SUCCESS_FEEDBACK);
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE: {
                // With the default of true, the result is ignored here and the broadcast path
                // reports success instead.
                if(mIsListenMultiPage){
                    break;
                }

                if (mRightsCallback == null) {
                    break;
                }

                // Any other result code, such as a cancelled page, produces no callback; no path
                // here ever reports false.
                if (resultCode == RESULT_CODE) {
                    // 权益请求 成功
                    mRightsCallback.onRightsCallback(true);
                }

                break;
            }
        }
    }

    /**
     * 设置是否监听多页面
     */
    public void setListenMultiPage(boolean isListenMultiPage) {
        mIsListenMultiPage = isListenMultiPage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        registerRightsSuccessReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterRightsSuccessReceiver();
    }

    /**
     * 监听通过权益
     */
    private void registerRightsSuccessReceiver() {
        if (mRightsReceiver == null) {
            return;
        }

        // The filter is built once and reused when the receiver is registered again.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(RIGHTS_SUCCESS_FEEDBACK);
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRightsReceiver, mIntentFilter);
    }

    /**
     * 停止监听权益
     */
    private void unregisterRightsSuccessReceiver() {
        if (mRightsReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRightsReceiver);
        }
    }

    /**
     * 权益请求 回调
     */
    public interface RightsCallback {
        /**
         * In this class the value passed is always true.
         */
        void onRightsCallback(boolean isSuccessful);
    }
}
