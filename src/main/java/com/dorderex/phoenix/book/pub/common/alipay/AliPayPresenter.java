/*
 * Runs an Alipay payment for an order and then confirms it with the server. pay() checks that the
 * Alipay app is installed, fetches the payment request string for the order id, hands it to the
 * Alipay SDK on an IO thread, and back on the main thread either reports failure or starts polling
 * the order status. Polling repeats at a fixed interval while the server says the order is in
 * progress, up to a limit. It ends by hiding the activity's loading dialog and calling the stored
 * callback with true or false. The order id and callback are kept in fields, so a new pay() call
 * replaces those of any earlier one.
 */
package com.dorderex.phoenix.book.pub.common.alipay;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetAliPayReqResponse;
import com.dorderex.phoenix.book.pub.model.response.GetOrderStatusResponse;
import com.szcb.gpsy.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AliPayPresenter {
    private static final String TAG = "AliPayPresenter";
    /**
     * Polling limit: requestCheckOrderStatus stops once the counter exceeds it, so with the
     * counter reset to 0 up to 21 status queries are sent.
     */
    private static final int CHECK_ING_MAX_COUNT = 20;
    private static final long CHECK_ING_INTERVAL = 1000; // 两次查询的间隔（毫秒）
    private AliPayCallback mAliPayCallback;
    private String mOrderId;
    private int mCheckIngCount = 0;// 查询支付结果的累积次数


    private BaseActivity mActivity;

    public AliPayPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * If Alipay is not installed, only a toast is shown and the callback is never called.
     */
    public void pay(String orderId, AliPayCallback callback) {
        // 先检测是否安装支付宝
        if (!isZfbInstalled()) {
            ToastPresenter.show(PubApplication.getApp(), R.string.toast_zfb_pay_not_install);
            return;
        }
        mOrderId = orderId;
        mAliPayCallback = callback;

        // Because of the observeOn before it, the map runs on an IO thread, so the SDK call in
        // requestPay stays off the main thread; the second observeOn brings the result back to the
        // main thread for onNext.
        SystemApi systemApi = new SystemApi();
        systemApi.getAliPayReq(orderId)
                .observeOn(Schedulers.io())
                .map(new Function<GetAliPayReqResponse, PayResult>() {
                    @Override
                    public PayResult apply(GetAliPayReqResponse apiResponse) throws Exception {
                        PayResult result = null;
                        if (apiResponse.isEmpty()) {
                            // 请求握手失败
                            result = null;
                        } else {
                            result = requestPay(apiResponse.data);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApi.ObserverAdapter<PayResult>() {

                    @Override
                    public void onNext(PayResult result) {
                        if (result == null) {
                            payFail();
                        } else {
                            onPayCompleted(result);
                        }
                    }
                });
    }

    /**
     * 检测支付宝是否安装, 安装了才去唤起支付宝
     * @return 支付宝安装返回true,否则false
     */
    public boolean isZfbInstalled() {
        // Scans every installed package for the Alipay app's package name; returns false when the
        // list is null or has no match.
        PackageManager packageManager = PubApplication.getApp().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.eg.android.AlipayGphone")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a PayTask bound to the activity and wraps the map returned by payV2 in a PayResult.
     */
    private PayResult requestPay(final String orderStr) {
        PayTask payTask = new PayTask(mActivity);

        return new PayResult(payTask.payV2(orderStr, true));

    }

    /**
     * A client-side success only starts server confirmation; the order is reported successful only
     * after the server agrees. Resetting the counter gives each confirmation run the full polling
     * budget.
     */
    private void onPayCompleted(PayResult result) {
        boolean isSuccess = result.isSuccess();
        L.w(TAG, "支付宝支付返回isPaySuccess----->" + isSuccess);
        if(isSuccess) {
            mCheckIngCount = 0;
            requestCheckOrderStatus();
        } else {
            payFail();
        }
    }

    /**
     * 请求服务器支付订单状态
     */
    private void requestCheckOrderStatus() {
        // Counter values 0 through 20 each allow one query; at 21 the loop gives up with a toast
        // and hides the dialog without calling the callback.
        if (mCheckIngCount > CHECK_ING_MAX_COUNT) {
            mActivity.hideLoadingDialog();
            ToastPresenter.show(mActivity, R.string.toast_wx_pay_order_query_fail);
            return;
        }
        // Incremented before the request, so each delayed retry from checkOrderStatus counts
        // toward the limit.
        mCheckIngCount++;

        // The dialog stays shown across retries; payCancel, payFail and paySuccess each hide it.
        mActivity.showLoadingDialog();
        SystemApi systemApi = new SystemApi();
        systemApi.getOrderStatus(mOrderId)
                .subscribe(new BaseApi.ObserverAdapter<GetOrderStatusResponse>() {
                    @Override
                    public void onNext(GetOrderStatusResponse apiResponse) {
                        checkOrderStatus(apiResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error ends polling as a failure instead of retrying.
                        payFail();
                    }
                });

    }


    /**
     * A null reply or a false state counts as failure, and the latter also toasts the server
     * message. Otherwise cancel, fail, in-progress and success are checked in that order, so the
     * first matching check decides.
     */
    private void checkOrderStatus(GetOrderStatusResponse apiResponse) {
        if (apiResponse == null) {
            // 网络异常...
            payFail();
        } else if (!apiResponse.state) {
            // 查询失败...
            ToastPresenter.show(mActivity, apiResponse.msg);
            payFail();
        } else {
            // 查询成功，检测订单状态
            if (apiResponse.isCancel()) {
                // 订单取消
                payCancel();
            } else if (apiResponse.isFail()) {
                // 订单失败
                payFail();
            } else if (apiResponse.isIng()) {
                // 订单进行中，稍后继续向服务器请求支付状态
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCheckOrderStatus();
                    }
                }, CHECK_ING_INTERVAL);
            } else if (apiResponse.isSuccess()) {
                // 支付成功
                paySuccess();
            }
        }
    }



    /**
     * Reports false just as payFail does, so callers cannot tell a cancelled order from a failed
     * one.
     */
    private void payCancel() {
        mActivity.hideLoadingDialog();
        if (mAliPayCallback != null) {
            mAliPayCallback.onPayCallback(false);
        }
    }

    private void payFail() {
        mActivity.hideLoadingDialog();
        if (mAliPayCallback != null) {
            mAliPayCallback.onPayCallback(false);
        }
    }

    /**
     * 支付成功的回调
     */
    private void paySuccess() {
        mActivity.hideLoadingDialog();
        if (mAliPayCallback != null) {
            mAliPayCallback.onPayCallback(true);
        }
    }

    /**
     * Receives true only after the server confirms payment, false for cancel, failure or request
     * errors.
     */
    public interface AliPayCallback {
        void onPayCallback(boolean isSuccess);
    }
}
