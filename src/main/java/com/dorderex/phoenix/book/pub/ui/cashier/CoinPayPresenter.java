/*
 * Pays an existing order from the user's coin balance by calling payByCoin with the order code,
 * and reports true to the callback when the request succeeds.
 */
package com.dorderex.phoenix.book.pub.ui.cashier;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 描述:书币支付
 */

public class CoinPayPresenter {

    /**
     * 记录当前页面
     */
    private BaseActivity mActivity;

    public CoinPayPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void pay(String orderCode, final CoinPayCallback payCallback) {
        // Only onSuccess is overridden, so this class never calls back with false; errors are left
        // to PubObserver.
        new SystemApi().payByCoin(orderCode).subscribe(new BaseApi.PubObserver<BaseResponse>(mActivity) {
            @Override
            public void onSuccess(BaseResponse response) {
                payCallback.onPayCallback(true);
            }
        });
    }

    public interface CoinPayCallback {
        void onPayCallback(boolean payResult);
    }
}
