/*
 * A headless fragment that runs one payment at a time: pay() fetches a pay request from the server
 * for an order code, hands it to the WeChat app, and waits. The outcome comes back as a local
 * broadcast from payComplete, which the fragment's receiver compares with the stored order code.
 * The receiver is registered when the host activity is created and unregistered on destroy. A
 * reported success starts a server status poll that repeats until the order is cancelled, failed
 * or paid, or the attempt limit is passed. The caller gets a boolean through its callback, and the
 * activity's loading dialog is shown and hidden along the way.
 */
package com.dorderex.phoenix.book.pub.common.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetOrderStatusResponse;
import com.dorderex.phoenix.book.pub.model.response.GetWxPayReqResponse;
import com.szcb.gpsy.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 管控微信支付：提供微信支付、支付结果，支付结果确认
 */
public class WxPayPresenter extends Fragment {
    private static final String TAG = "WxPayPresenter";
    private static final String WX_PAY = "WX_PAY";
    private static final String PAY_SUCCESS = "paySuccess";
    private static final String ORDER_ID = "orderId";
    /**
     * Because the poll stops only when the count is strictly greater than this, and the count
     * starts at 0, up to 21 status queries are sent: counts 0 through 20 pass, and the call that
     * finds 21 stops.
     */
    private static final int CHECK_ING_MAX_COUNT = 20;      // 最大校验次数
    private static final long CHECK_ING_INTERVAL = 1000;    // 两次校验的间隔（毫秒）
    private BaseActivity mActivity;
    private BaseFragment mParentFragment;
    private WxPayCallback mWxPayCallback;
    private IntentFilter mIntentFilter;
    /**
     * Incremented before each status query, so it holds the number of queries already sent.
     */
    private int mCheckIngCount = 0;                         // 校验中次数统计
    /**
     * Set by pay(). While it is empty or null the receiver ignores every broadcast.
     */
    private String mOrderCode;                              // 订单号，微信支付返回的标识

    /**
     * Both attach paths set mActivity, which pay() and every result path dereference.
     */
    public void addToActivity(BaseActivity baseActivity) {
        if (baseActivity != null) {
            mActivity = baseActivity;
            // commitNow attaches the fragment synchronously, so its lifecycle and the receiver
            // registration start right away; the AllowingStateLoss variant does not throw if the
            // host has already saved its state.
            baseActivity.getSupportFragmentManager().beginTransaction().add(this, "wxPayPresenter").commitNowAllowingStateLoss();
        }
    }

    public void addToFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            mParentFragment = baseFragment;
            // The host activity is taken from the parent fragment, so the parent must already be
            // attached or pay() has no activity to show its dialog on.
            mActivity = (BaseActivity) baseFragment.getActivity();
            baseFragment.getChildFragmentManager().beginTransaction().add(this, "wxPayPresenter").commitNowAllowingStateLoss();
        }
    }

    /**
     * Posts the outcome as an in-process broadcast; every attached pay presenter receives it, and
     * only the one whose stored order code equals orderId reacts.
     */
    public static void payComplete(Context context, boolean isPaySuccess, String orderId) {
        Intent intent = new Intent(WX_PAY);
        intent.putExtra(PAY_SUCCESS, isPaySuccess);
        intent.putExtra(ORDER_ID, orderId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void pay(final String orderCode, WxPayCallback callback) {
        // 缓存订单号、回调
        mOrderCode = orderCode;
        mWxPayCallback = callback;
        // The dialog is hidden only by the cancel, fail and success paths and by the poll limit.
        mActivity.showLoadingDialog();
        new SystemApi().getWxPayReq(orderCode)
                .subscribe(new BaseApi.PubObserver<GetWxPayReqResponse>(mActivity) {
                    @Override
                    public void onSuccess(GetWxPayReqResponse response) {
                        // An empty response counts as a failure. Otherwise the order code is
                        // copied into the response data before createWxPayReq builds the request
                        // from it.
                        if (response.isEmpty()) {
                            payFail();
                        } else {
                            response.data.orderId = orderCode;
                            sendWxPay(response.data.createWxPayReq());
                        }
                    }
                });
    }

    private void sendWxPay(PayReq payReq) {
        IWXAPI wxApi = WxPresenter.getWxApi();
        // If the app is missing, only a toast is shown and the callback is not invoked.
        if (wxApi.isWXAppInstalled()) {
            wxApi.sendReq(payReq);
        } else {
            ToastPresenter.show(PubApplication.getApp(), R.string.toast_wx_pay_not_install);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册支付结果的receiver
        registerWxPayReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册支付结果的receiver
        unregisterWxPayReceiver();
    }

    /**
     * 注册微信支付结果的receiver
     */
    private void registerWxPayReceiver() {
        if (mWxPayReceiver == null) {
            return;
        }
        // The filter is built once and reused if onActivityCreated runs again.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(WX_PAY);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWxPayReceiver, mIntentFilter);
    }

    /**
     * 取消注册微信支付结果的receiver
     */
    private void unregisterWxPayReceiver() {
        if (mWxPayReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWxPayReceiver);
        }
    }

    /**
     * 微信支付结果的receiver
     */
    private BroadcastReceiver mWxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 尚无待校验订单，直接return
            if (TextUtils.isEmpty(mOrderCode)) {
                return;
            }
            if (intent != null && WX_PAY.equals(intent.getAction())) {
                String receiveOrderId = intent.getStringExtra(ORDER_ID);
                boolean isPaySuccess = intent.getBooleanExtra(PAY_SUCCESS, false);
                L.w(TAG, "微信支付返回orderId----->" + receiveOrderId);
                L.w(TAG, "微信支付返回isPaySuccess----->" + isPaySuccess);
                // 无订单号 || 订单号不同，不关注
                if (!TextUtils.isEmpty(receiveOrderId) && mOrderCode.equals(receiveOrderId)) {
                    if (isPaySuccess) {
                        // Each success broadcast for the current order restarts the count, so a
                        // new poll gets the full query budget.
                        mCheckIngCount = 0;
                        requestCheckOrderStatus();
                    } else {
                        // A failure report from the broadcast skips polling and reports false at
                        // once.
                        payFail();
                    }
                }
            }
        }
    };

    /**
     * 校验订单状态，直到有结果后通知微信支付结果
     */
    private void requestCheckOrderStatus() {
        // Example: after the 21st query answers "ing", the next call finds 21 > 20, hides the
        // dialog and shows a query-failed toast without invoking the callback.
        if (mCheckIngCount > CHECK_ING_MAX_COUNT) {
            mActivity.hideLoadingDialog();
            ToastPresenter.show(mActivity, R.string.toast_wx_pay_order_query_fail);
            return;
        }
        mCheckIngCount++;
        mActivity.showLoadingDialog();
        // A pending status ("ing") calls this method again after CHECK_ING_INTERVAL, so the
        // queries are spread over about 20 seconds.
        new SystemApi().getOrderStatus(mOrderCode)
                .subscribe(new BaseApi.ObserverAdapter<GetOrderStatusResponse>() {
                    @Override
                    public void onNext(GetOrderStatusResponse response) {
                        checkOrderStatus(response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any error from the status request ends the poll at once; only an "ing"
                        // status leads to another query.
                        payFail();
                    }
                });
    }

    /**
     * 订单支付状态结果处理
     *
     * @param response 状态信息
     */
    private void checkOrderStatus(GetOrderStatusResponse response) {
        // The checks run in order: a false state is reported as a failure, with the server message
        // as a toast, before any status predicate is looked at.
        if (response == null) {
            payFail();
        } else if (!response.state) {
            ToastPresenter.show(getContext(), response.msg);
            payFail();
        } else if (response.isCancel()) {
            payCancel();
        } else if (response.isFail()) {
            payFail();
        } else if (response.isIng()) {
            // The next query is posted to the main looper, so it and its dialog calls run on the
            // UI thread. It starts one interval after this response arrives, so the spacing is the
            // interval plus the request time.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestCheckOrderStatus();
                }
            }, CHECK_ING_INTERVAL);
        } else if (response.isSuccess()) {
            paySuccess();
        }
    }

    /**
     * A cancel is reported as false, the same as a failure, so the callback cannot tell the two
     * apart.
     */
    private void payCancel() {
        mActivity.hideLoadingDialog();
        if (mWxPayCallback != null) {
            mWxPayCallback.onPayCallback(false);
        }
    }

    private void payFail() {
        mActivity.hideLoadingDialog();
        if (mWxPayCallback != null) {
            mWxPayCallback.onPayCallback(false);
        }
    }

    private void paySuccess() {
        mActivity.hideLoadingDialog();
        if (mWxPayCallback != null) {
            mWxPayCallback.onPayCallback(true);
        }
    }

    /**
     * true is delivered only after the server status reports success, never straight from the
     * broadcast.
     */
    public interface WxPayCallback {
        void onPayCallback(boolean success);
    }
}
