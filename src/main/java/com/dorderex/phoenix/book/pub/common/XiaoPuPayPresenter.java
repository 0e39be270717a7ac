/*
 * Runs a payment through an H5 web page and then confirms it with the server. The presenter
 * attaches itself as a fragment with no UI to an activity or a parent fragment, so it can start
 * the pay page for a result and receive it in onActivityResult. A success result starts polling
 * the order status once a second, behind a loading dialog. The outcome reaches the caller through
 * XiaoPuPayCallback as true or false. addToActivity or addToFragment must run before pay, because
 * pay uses the intent they build.
 */
package com.dorderex.phoenix.book.pub.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetOrderStatusResponse;
import com.dorderex.phoenix.book.pub.ui.h5.H5Activity;
import com.szcb.gpsy.R;

/**
 * 描述：小普支付，通过H5第三方进行支付
 */
public class XiaoPuPayPresenter extends Fragment {
    private static final String TAG = "XiaoPuPayPresenter";

    private static final Class<? extends Activity> XIAO_PU_PAY_ACTIVITY_CLASS = H5Activity.class;

    private static final int GOTO_PAY_REQUEST_CODE = 1;
    /**
     * These codes are matched in onActivityResult. They differ from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so a page closed with the default canceled code matches neither and no
     * callback runs.
     */
    private static final int PAY_SUCCESS_RESULT_CODE = 1;
    private static final int PAY_FAIL_RESULT_CODE = 2;

    /**
     * The limit is checked as count > 20 before the increment, so counts 0 to 20 send 21 requests,
     * and the 22nd attempt shows the query-fail toast instead.
     */
    private static final int CHECK_ING_MAX_COUNT = 20;
    private static final long CHECK_ING_INTERVAL = 1000; // 两次查询的间隔（毫秒）

    // UI
    private BaseActivity mActivity;
    private BaseFragment mParentFragment;

    /**
     * Reset to 0 on each success result, so every payment gets its own poll budget.
     */
    private int mCheckIngCount = 0;

    // 数据
    private Intent mIntent;
    private String mOrderId;
    private XiaoPuPayCallback mXiaoPuPayCallback;

    public XiaoPuPayPresenter() {

    }

    /**
     * commitNowAllowingStateLoss attaches the fragment at once, so startActivityForResult can be
     * called right after. A null activity leaves the presenter unattached.
     */
    public void addToActivity(BaseActivity activity) {
        if (activity != null) {
            mActivity = activity;
            activity.getSupportFragmentManager().beginTransaction()
                    .add(this, "xiaoPuPayPresenter")
                    .commitNowAllowingStateLoss();
            init(activity);
        }
    }

    public void addToFragment(BaseFragment parentFragment) {
        if (parentFragment != null) {
            mParentFragment = parentFragment;
            // The dialog calls below need mActivity, so the host must be a BaseActivity.
            if (parentFragment.getActivity() instanceof BaseActivity) {
                mActivity = (BaseActivity) parentFragment.getActivity();
            }
            parentFragment.getChildFragmentManager().beginTransaction()
                    .add(this, "xiaoPuPayPresenter")
                    .commitNowAllowingStateLoss();
            init(parentFragment.getActivity());
        }
    }

    /**
     * 支付完成需要执行
     *
     * @param activity
     */
    public static void payComplete(Activity activity, boolean isSuccess) {
        // When the pay page finishes through this method, its code comes back to onActivityResult
        // here.
        int resultCode;
        if (isSuccess) {
            resultCode = PAY_SUCCESS_RESULT_CODE;
        } else {
            resultCode = PAY_FAIL_RESULT_CODE;
        }
        activity.setResult(resultCode);
        activity.finish();
    }

    private void init(Activity activity) {
        mIntent = new Intent(activity, XIAO_PU_PAY_ACTIVITY_CLASS);
    }

    /**
     * 支付
     *
     * @param orderId
     * @param xiaoPuPayCallback
     */
    public void pay(String orderId, XiaoPuPayCallback xiaoPuPayCallback) {

        mOrderId = orderId;
        mXiaoPuPayCallback = xiaoPuPayCallback;

        gotoXiaoPuPayPage();
    }

    /**
     * 跳转到支付页面
     */
    private void gotoXiaoPuPayPage() {
        // The URL is built from the order id and User.getOid(), and both values are appended
        // without URL encoding.
        StringBuilder builder = new StringBuilder();
        builder.append("https://app.bookstore.example");
        builder.append("/api/pay/pufa.do?");
        builder.append("orderCode=" + mOrderId);
        builder.append("&");
        builder.append("oid=" + User.getOid());
        mIntent.putExtra("url", builder.toString());
        // The page is started from this fragment, so the result returns to this fragment's
        // onActivityResult.
        startActivityForResult(mIntent, GOTO_PAY_REQUEST_CODE);
    }

    // 支付结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GOTO_PAY_REQUEST_CODE:
                // A success code only means the page finished, so the order is still confirmed by
                // polling the server.
                if (resultCode == PAY_SUCCESS_RESULT_CODE) {// 支付成功
                    // 订单状态查询
                    mCheckIngCount = 0;
                    requestCheckOrderStatus();
                } else if (resultCode == PAY_FAIL_RESULT_CODE) { // 支付失败
                    // 支付失败
                    payFail();
                }
                break;
        }
    }

    /**
     * 查询订单状态
     */
    private void requestCheckOrderStatus() {

        if (mCheckIngCount > CHECK_ING_MAX_COUNT) { // 已经查询了20次
            // mActivity is set by addToActivity, or by addToFragment from the parent fragment's
            // host activity, and is used for this and the other dialog calls.
            mActivity.hideLoadingDialog();
            ToastPresenter.show(mActivity, R.string.toast_wx_pay_order_query_fail);
            return;
        }
        mCheckIngCount++;

        // The dialog is shown on every poll. The cancel, fail and success paths and the limit
        // check hide it.
        mActivity.showLoadingDialog();

        // Each response goes to checkOrderStatus. Any network or API error ends the payment as
        // failed, with no retry.
        new SystemApi().getOrderStatus(mOrderId).subscribe(new BaseApi.ObserverAdapter<GetOrderStatusResponse>() {
            @Override
            public void onNext(GetOrderStatusResponse getOrderStatusResponse) {
                checkOrderStatus(getOrderStatusResponse);
            }

            @Override
            public void onError(Throwable e) {
                // 网络或者接口报错
                payFail();
            }
        });
    }

    /**
     * 订单状态查询结果
     *
     * @param response
     */
    private void checkOrderStatus(GetOrderStatusResponse response) {
        // 失败
        if (response == null) {
            payFail();
            return;
        }

        // A false state shows the server's message before reporting failure.
        if (!response.state) { // 状态错误
            ToastPresenter.show(getContext(), response.msg);
            payFail();
            return;
        }

        if (response.isCancel()) { // 已取消
            payCancel();
        } else if (response.isFail()) { //已失败
            payFail();
        } else if (response.isIng()) { // 支付中...
            // 稍后重新获取订单状态
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread after one second. It re-enters the limit check,
                    // which bounds how many times this repeats.
                    requestCheckOrderStatus();
                }
            }, CHECK_ING_INTERVAL);
        } else if (response.isSuccess()) { // 已完成
            paySuccess();
        }
    }

    /**
     * 支付取消
     */
    private void payCancel() {
        // Cancel and failure both report false, so callers cannot tell them apart.
        mActivity.hideLoadingDialog();

        if (mXiaoPuPayCallback != null) {
            mXiaoPuPayCallback.onPayCallback(false);
        }
    }

    /**
     * 支付失败
     */
    private void payFail() {
        mActivity.hideLoadingDialog();

        if (mXiaoPuPayCallback != null) {
            mXiaoPuPayCallback.onPayCallback(false);
        }
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        mActivity.hideLoadingDialog();

        if (mXiaoPuPayCallback != null) {
            mXiaoPuPayCallback.onPayCallback(true);
        }
    }

    /**
     * Receives true only when the server reports the order complete.
     */
    public interface XiaoPuPayCallback {
        void onPayCallback(boolean result);
    }

}
