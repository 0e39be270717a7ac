/*
 * Runs the login gate as a headless fragment that a page attaches to itself; the page then calls
 * loginIntercept when an action needs a signed-in user. Attaching builds the intent for
 * LoginActivity and a one-click login helper. A signed-out user gets the one-click flow when it is
 * usable; otherwise LoginActivity starts for a result. LoginActivity reports back through the
 * static loginSuccess or loginCancel. Each sets a result code and sends a local broadcast that
 * every attached presenter receives, so several pages react to one login. setListenMultiPage
 * decides whether onActivityResult reports as well.
 */
package com.dorderex.phoenix.book.pub.global;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity.NewComerPackageShowDialogActivity;
import com.dorderex.phoenix.book.pub.ui.login.LoginActivity;
import com.dorderex.phoenix.book.pub.ui.login.OneClickLoginPresenter;

/**
 * 登录拦截逻辑封装（注意：如果通过startActivityForResult通讯，不能复写onActivityResult）
 */
public class LoginPresenter extends Fragment {

    private static final String TAG = "LoginPresenter";
    private static final Class<? extends Activity> LOGIN_ACTIVITY_CLASS = LoginActivity.class;
    /**
     * Used by both paths that start LoginActivity and matched in onActivityResult.
     */
    private static final int GOTO_LOGIN_REQUEST_CODE = 1;
    /**
     * These are the codes loginSuccess and loginCancel pass to setResult; any other result, such
     * as RESULT_CANCELED after pressing back, triggers neither callback in onActivityResult.
     */
    private static final int LOGIN_SUCCESS_RESULT_CODE = 1;
    private static final int LOGIN_CANCEL_RESULT_CODE = 2;

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class LoginCallbackAdapter implements LoginCallback {

        @Override
        public void isLoggedIn() {

        }

        @Override
        public void onLoginSuccess(boolean isFromBroadcast) {

        }

        @Override
        public void onLoginCancel() {

        }
    }

    public interface LoginCallback {
        /**
         * 当前已是登录状态
         */
        void isLoggedIn();

        /**
         * 登录成功
         *
         * @param isFromBroadcast true for the copy of the result that the login broadcast brings to
         *                        every listening page; false for this presenter's own result (a
         *                        one-click login, or onActivityResult after setListenMultiPage(false))
         */
        void onLoginSuccess(boolean isFromBroadcast);

        /**
         * 取消登录
         */
        void onLoginCancel();
    }

    private static final String LOGIN_FEEDBACK = "LOGIN_FEEDBACK";
    private static final String LOGIN_SUCCESS = "loginSuccess";
    private AppCompatActivity mActivity;
    /**
     * Turns each LOGIN_FEEDBACK broadcast into a callback with isFromBroadcast true. It runs
     * whatever mIsListenMultiPage is, and drops broadcasts while no callback is set.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (mLoginCallback == null) {
                return;
            }
            if (!LOGIN_FEEDBACK.equals(intent.getAction())) {
                return;
            }
            // A missing extra reads as false, so such a broadcast is reported as a cancel.
            boolean isLoginSuccess = intent.getBooleanExtra(LOGIN_SUCCESS, false);
            if (isLoginSuccess) {
                mLoginCallback.onLoginSuccess(true);
            } else {
                mLoginCallback.onLoginCancel();
            }
        }
    };
    private IntentFilter mIntentFilter;
    private OneClickLoginPresenter mOneClickLoginPresenter;
    private LoginCallback mLoginCallback;
    /**
     * Built in init when the presenter is attached, so putExtras and loginByOneClick need an
     * attach call first.
     */
    private Intent mIntent;
    /**
     * Default true: outcomes arrive only through the broadcast, and onActivityResult stays silent.
     */
    private boolean mIsListenMultiPage = true;

    /**
     * 添加到Activity
     */
    public void addToActivity(AppCompatActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        this.mActivity = activity;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Committing now attaches the fragment right away, so startActivityForResult works
        // straight after this call; allowing state loss lets it run after the host saved its
        // state.
        fragmentTransaction.commitNowAllowingStateLoss();
        init(activity);
    }

    /**
     *    添加到Fragment
     */
    public void addToFragment(BaseFragment fragment, String tag) {
        if(fragment == null) {
            return;
        }
        // The host fragment's base activity becomes the context for broadcasts and the newcomer
        // dialog in loginByOneClick.
        this.mActivity = fragment.getBaseActivity();
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitNowAllowingStateLoss();
        init(fragment.getBaseActivity());
    }

    /**
     * Called by the login screen itself. It broadcasts first so listening pages update, then shows
     * the newcomer dialog, then sets the result code for the caller's onActivityResult and
     * finishes.
     */
    public static void loginSuccess(Activity activity, String fromPage) {
        sendLoginBroadcast(activity, true);
        NewComerPackageShowDialogActivity.show(activity,fromPage);
        activity.setResult(LOGIN_SUCCESS_RESULT_CODE);
        activity.finish();
    }

    /**
     * Same order as loginSuccess but without the dialog; the false extra makes receivers call
     * onLoginCancel.
     */
    public static void loginCancel(Activity activity) {
        sendLoginBroadcast(activity, false);
        activity.setResult(LOGIN_CANCEL_RESULT_CODE);
        activity.finish();
    }

    /**
     * A local broadcast stays inside this app process and reaches every registered LoginPresenter
     * receiver.
     */
    private static void sendLoginBroadcast(Context context, boolean isSuccess) {
        Intent intent = new Intent(LOGIN_FEEDBACK);
        intent.putExtra(LOGIN_SUCCESS, isSuccess);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void init(AppCompatActivity activity) {
        mIntent = new Intent(activity, LOGIN_ACTIVITY_CLASS);
        initOneCelickLoginPresenter(activity);
    }

    private void initOneCelickLoginPresenter(Activity activity) {
        mOneClickLoginPresenter = new OneClickLoginPresenter(activity);
        //注册一键登录回调
        mOneClickLoginPresenter.setOneClickLoginNetBridge(new OneClickLoginPresenter.RequestOneClickLoginNetBridge() {
            @Override
            public void oneClickLogin(String loginToken) {
                loginByOneClick(loginToken);
            }
        });
        // Choosing another phone number closes the one-click screen and falls back to
        // LoginActivity under the same request code.
        mOneClickLoginPresenter.setOtherPhoneLoginClickCallback(new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                JVerificationInterface.dismissLoginAuthActivity();
                startActivityForResult(mIntent, GOTO_LOGIN_REQUEST_CODE);
            }
        });
        mOneClickLoginPresenter.init();
    }

    /**
     * 设置登录状态回调（setLoginCallback后，loginIntercept可以不用传入回调）
     */
    public void setLoginCallback(LoginCallback onLoginCallback) {
        mLoginCallback = onLoginCallback;
    }

    /**
     * These extras travel to LoginActivity and are also read by loginByOneClick; e.g. putting
     * refId 42 sends 42 with the one-click request.
     */
    public void putExtras(Bundle extras) {
        mIntent.putExtras(extras);
    }

    public void loginIntercept(LoginCallback onLoginCallback) {
        mLoginCallback = onLoginCallback;
        loginIntercept();
    }

    /**
     * 登录拦截（但只有当前是未登录的情况下才拦截）
     */
    public void loginIntercept() {
        // When signed in, only isLoggedIn fires and nothing is launched.
        if (User.isLogin()) {
            if (mLoginCallback != null) mLoginCallback.isLoggedIn();
        } else {
            // One-click login is tried only when the verification helper reports it usable for
            // this app.
            if (OneClickLoginPresenter.isVerifyEnable(PubApplication.getApp())) {
                mOneClickLoginPresenter.startLogin();
            } else {
                startActivityForResult(mIntent, GOTO_LOGIN_REQUEST_CODE);
            }
        }
    }

    private void loginByOneClick(String loginToken) {
        // Missing extras fall back to 0 for terminalType and refId and null for fromPage.
        int terminalType = mIntent.getIntExtra("terminalType", 0);
        long refId = mIntent.getLongExtra("refId", 0);
        String fromPage = mIntent.getStringExtra("fromPage");
        new UserApi().oneClickLogin(loginToken,terminalType,refId)
                .subscribe(new BaseApi.PubServiceObserver<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // An empty response is handled like a cancel and broadcast as one.
                        if (response.isEmpty()) {
                            sendLoginBroadcast(mActivity, false);
                            if (mLoginCallback != null) mLoginCallback.onLoginCancel();
                        } else {
                            // The user is saved before the broadcast, so receivers that check
                            // User.isLogin see the new session.
                            response.data.writeUser();//设置用户信息
                            sendLoginBroadcast(mActivity, true);
                            NewComerPackageShowDialogActivity.show(mActivity,fromPage);
                            // This direct call passes false. The broadcast just sent also reaches
                            // this presenter's own receiver, which calls onLoginSuccess(true), so
                            // the page gets both.
                            if (mLoginCallback != null) mLoginCallback.onLoginSuccess(false);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GOTO_LOGIN_REQUEST_CODE:
                // With multi-page listening on, the broadcast has already delivered the outcome,
                // so the activity result is ignored.
                if(mIsListenMultiPage){
                    return;
                }
                if (mLoginCallback == null) {
                    return;
                }
                // With listening set false, one login through LoginActivity yields two callbacks:
                // true from the broadcast and false from here.
                if(resultCode == LOGIN_SUCCESS_RESULT_CODE) {
                    mLoginCallback.onLoginSuccess(false);
                } else if(resultCode == LOGIN_CANCEL_RESULT_CODE) {
                    mLoginCallback.onLoginCancel();
                }
                break;
        }
    }

    /**
     * 默认为 true
     * true-onActivityResult中不回调任何接口
     * false-onActivityResult中回调onLoginCancel或者onLoginSuccess接口
     */
    public void setListenMultiPage(boolean isListenMultiPage) {
        this.mIsListenMultiPage = isListenMultiPage;
    }

    /**
     * Registering here ties the receiver to the fragment's attachment; onDestroy removes it
     * through the same local manager.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    private void registerLoginReceiver() {
        if (mLoginReceiver == null) {
            return;
        }
        // The filter is built once and reused if the receiver is registered again.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(LOGIN_FEEDBACK);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, mIntentFilter);
    }

    private void unregisterLoginReceiver() {
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }
    }
}
