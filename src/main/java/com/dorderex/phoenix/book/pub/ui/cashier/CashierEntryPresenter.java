/*
 * A fragment with no UI that opens the cashier for a book or subject and reports a successful
 * payment to its host through PayCallback. It is attached with an immediate commit, so getActivity
 * and startActivityForResult work right after adding. On success, paySuccess sends a local
 * broadcast and sets result code 12. By default the broadcast receiver, registered in
 * onActivityCreated and removed in onDestroy, invokes the callback. onActivityResult invokes it
 * only after setListenMultiPage(false).
 */
package com.dorderex.phoenix.book.pub.ui.cashier;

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
 * 描述: 进入收银台
 */

public class CashierEntryPresenter extends Fragment {

    /**************************** 构成收银台的请求码及信号码 *********************************/
    private static final int REQUEST_CODE = 12;
    /**
     * This is a custom value rather than Activity.RESULT_OK, so onActivityResult treats only
     * results set by paySuccess as success.
     */
    private static final int RESULT_CODE = 12;

    /**
     * With the default true, the callback comes from the broadcast, which reaches every registered
     * instance, including ones on pages other than the one that opened the cashier, and
     * onActivityResult returns early.
     */
    private boolean mIsListenMultiPage = true;//是否通过广播监听跨页面的支付结果；true是监听

    /************************** 监听支付成功 ***********************************/
    private PayCallback mPayCallback;
    private IntentFilter mIntentFilter;

    /*************************  add to xx  ***********************/
    public void addToActivity(BaseActivity activity) {
        if (activity != null) {
            // commitNowAllowingStateLoss attaches the fragment synchronously, even after state is
            // saved. The fixed tag is the same for every instance added this way.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(this, "cashierEntryPresenter")
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * 添加到 fragment 的 childFragmentManager，使用默认 tag
     */
    public void addToFragment(Fragment fragment) {
        if (fragment != null) {
            fragment.getChildFragmentManager()
                    .beginTransaction()
                    .add(this, "cashierEntryPresenter")
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * 添加到 fragment 的 childFragmentManager，使用指定 tag
     */
    public void addToFragment(Fragment fragment, String tag) {
        // Same as addToFragment(Fragment) but with a caller-chosen tag.
        if (fragment != null) {
            fragment.getChildFragmentManager()
                    .beginTransaction()
                    .add(this, tag)
                    .commitNowAllowingStateLoss();
        }
    }

    public void setPayCallback(PayCallback payCallback) {
        mPayCallback = payCallback;
    }


    /*************************  gotoCashier Others  ***********************/
    public void gotoCashier(long bookId, LoginPresenter loginPresenter, PayCallback payCallback) {
        gotoCashier(false, bookId, loginPresenter, payCallback);
    }

    public void gotoCashierBySubject(long subjectId, LoginPresenter loginPresenter, PayCallback payCallback) {
        gotoCashier(true, subjectId, loginPresenter, payCallback);
    }

    /**
     * 1.如果没有登陆，则拦截去登录，返回；
     * 2.记录支付成功后回调的接口
     * 3.意图传值
     */
    private void gotoCashier(boolean isSubject, long goodsId, LoginPresenter loginPresenter, PayCallback payCallback) {
        // When the user is not logged in, login is triggered if a presenter was given, and the new
        // callback is not stored.
        if (!User.isLogin()) {
            if (loginPresenter != null) {
                loginPresenter.loginIntercept();
            }
            return;
        }

        mPayCallback = payCallback;
        Intent intent = new Intent(getActivity(), CashierActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("isSubject", isSubject);
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with REQUEST_CODE 12.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /*************************  paySuccess : BroadCast  ***********************/
    /**
     * 支付成功，设置result，并且finish;
     * 1.finish当前的cashierActivity,
     * 2.通过已经注册好的广播，让上一页完成操作；
     */
    public static void paySuccess(Activity activity) {
        // Broadcasts before setting result 12 and finishing; result 12 is the value
        // onActivityResult checks when broadcast listening is off.
        sendPaySuccessBroadcast(activity);
        activity.setResult(RESULT_CODE);
        activity.finish();
    }

    /**
     * 发送支付成功的广播,
     * 让收银台的上一个页面注册的广播接收器进行相应操作；
     */
    public static final String PAY_SUCCESS_FEEDBACK = "PAY_SUCCESS_FEEDBACK";
    private static void sendPaySuccessBroadcast(Context context) {
        Intent intent = new Intent(PAY_SUCCESS_FEEDBACK);
        // LocalBroadcastManager keeps the signal inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** **************************** override+调度 *********************************/
    /**
     * 收银台返回时的回调，仅在不监听跨页面广播时生效
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if(mIsListenMultiPage) {//已通过 LocalBroadcast 监听支付结果
                    return;
                }
                if (mPayCallback == null) {
                    return;
                }
                // Any other result code, such as RESULT_CANCELED from backing out of the cashier,
                // produces no callback, and this path never reports false.
                if (resultCode == RESULT_CODE) {
                    mPayCallback.onPayCallback(true);
                }
                break;
        }
    }

    /**
     * 设置是否监听跨页面的支付回调
     */
    public void setListenMultiPage (boolean isListen) {
        mIsListenMultiPage = isListen;
    }

    /**
     * 由于该fragement是挂载在activity上面的，所以生命周期依赖于activity；
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here, once the fragment is attached to its activity, gives
        // LocalBroadcastManager a non-null context.
        registerPaySuccessReceiver();//注册支付回调后的广播接收器
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPaySuccessReceiver();//解绑广播接受器
    }

    /************************** PayReceiver：注册广播接收器  ***********************************/
    private void registerPaySuccessReceiver() {
        if (mPayReceiver == null) {
            return;
        }
        // The filter is built once and reused on later registrations.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(PAY_SUCCESS_FEEDBACK);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPayReceiver, mIntentFilter);
    }

    private void unregisterPaySuccessReceiver() {
        if (mPayReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPayReceiver);
        }
    }

    /**
     * 广播接收器：
     * 收到支付成功的广播时，回调 mPayCallback；
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires only for the pay-success action, and only after a callback has been stored by
            // gotoCashier or setPayCallback.
            if (intent != null) {
                if (mPayCallback != null) {
                    if (PAY_SUCCESS_FEEDBACK.equals(intent.getAction())) {//单独一个支付成功的方法处理
                        mPayCallback.onPayCallback(true);
                    }
                }
            }
        }
    };

    /************************************************************/
    public interface PayCallback {
        /**
         * Both delivery paths in this class pass only true.
         */
        void onPayCallback(boolean success);
    }
}
