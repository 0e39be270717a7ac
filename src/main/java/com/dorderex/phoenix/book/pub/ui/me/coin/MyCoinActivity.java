/*
 * Coin screen that shows the user's coin balance and a six-package grid, and buys the chosen
 * package through one of three payment channels. onCreate wires the views and presenters and then
 * starts two requests: one for the balance and one for the goods list. When the goods list arrives
 * it fills the grid, whose selection callback stores the chosen package in mCoinGoods and shows
 * its price. The pay button opens a payment-type dialog. The chosen type creates a recharge order
 * for mCoinGoods.id and passes the returned order code to the matching pay presenter. Every
 * channel reports back through payCallback, which on success shows a dialog and reloads the
 * balance.
 */
package com.dorderex.phoenix.book.pub.ui.me.coin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.XiaoPuPayPresenter;
import com.dorderex.phoenix.book.pub.common.alipay.AliPayPresenter;
import com.dorderex.phoenix.book.pub.common.payment.PaySuccessDialogPresenter;
import com.dorderex.phoenix.book.pub.common.payment.PaymentTypeDialogPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPayPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;
import com.dorderex.phoenix.book.pub.model.response.CreateOrderForPayResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMyCoinsResponse;
import com.dorderex.phoenix.book.pub.model.response.GetServiceGoodsResponse;
import com.szcb.gpsy.R;

public class MyCoinActivity extends BaseActivity {

    private View mLayoutContent;
    private TextView mTvCoinCount;
    private TextView mTvSelectedCoinGoodsPrice;
    private ServiceGoods mCoinGoods;
    private CoinGridPresenter mCoinGridPresenter;
    private WxPayPresenter mWxPayPresenter;
    private AliPayPresenter mAliPayPresenter;
    private XiaoPuPayPresenter mXiaoPuPayPresenter;
    private PaySuccessDialogPresenter mPaySuccessDialogPresenter;
    private PaymentTypeDialogPresenter mPaymentTypeDialogPresenter;
    private NestedScrollView mSvContent;
    private ViewGroup mLayoutParent;
    private EmptyPresenter mEmptyPresenter;

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("我的书币", -1);
        toolbarPresenter.setLeftButton(R.drawable.back_white);
    }

    /**
     * All presenters and listeners are set up before the two requests start, so a fast response
     * always finds the grid presenter and its selection listener ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated first, because every init step below looks its views up
        // with findViewById.
        setContentViewWithTitle(R.layout.activity_my_coin);
        initViews();
        initCoinGridPresenter();
        initWxPayPresenter();
        initAliPayPresenter();
        initXiaoPuPayPresenter();
        initPaySuccessDialogPresenter();
        initPaymentTypeDialogPresenter();
        initEmptyPresenter();
        requestCoinCount();
        requestCoinGoods();
    }

    private void initViews() {
        mLayoutContent = findViewById(R.id.layout_my_coin_content);
        mTvCoinCount = findViewById(R.id.tv_coin_count);
        mTvSelectedCoinGoodsPrice = findViewById(R.id.tv_coin_goods_price);
    }

    /**
     * The grid listener is the only place mCoinGoods is set. It stays null until a goods list has
     * reached the grid and selected its first package.
     */
    private void initCoinGridPresenter() {
        mCoinGridPresenter = new CoinGridPresenter(this);
        mCoinGridPresenter.setOnTypeSelectedListener(new CoinGridPresenter.OnTypeSelectedListener() {
            @Override public void onTypeSelected(ServiceGoods goods) {
                mCoinGoods = goods;
                Render.getInstance().setPriceBig(mTvSelectedCoinGoodsPrice, goods.price);
            }
        });
    }

    private void initWxPayPresenter() {
        mWxPayPresenter = new WxPayPresenter();
        mWxPayPresenter.addToActivity(this);
    }

    private void initAliPayPresenter() {
        mAliPayPresenter = new AliPayPresenter(this);
    }

    private void initXiaoPuPayPresenter() {
        mXiaoPuPayPresenter = new XiaoPuPayPresenter();
        mXiaoPuPayPresenter.addToActivity(this);
    }

    private void initPaySuccessDialogPresenter() {
        mPaySuccessDialogPresenter = new PaySuccessDialogPresenter(this);
    }

    private void initPaymentTypeDialogPresenter() {
        mPaymentTypeDialogPresenter = new PaymentTypeDialogPresenter(this);
        // The click only opens the payment-type dialog and records a statistics event. The actual
        // purchase starts from the dialog's item callback.
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mPaymentTypeDialogPresenter.show();
                StatisticsSetPresenter.my_coin.setBuyCoinClickEvent();
            }
        });
        mPaymentTypeDialogPresenter.setOnItemClickListener(new PaymentTypeDialogPresenter.OnItemClickListener() {
            // Any pay type other than 0, 1 or 2 is ignored without feedback.
            @Override public void onItemClick(int payType) {
                // 0: WeChat Pay, 1: Alipay, 2: XiaoPu Pay
                if (payType == 0) {
                    gotoWxPay();
                } else if (payType == 1) {
                    gotoAliPay();
                } else if (payType == 2) {
                    gotoXiaoPuPay();
                }
            }
        });
    }

    /**
     * The scroll view and parent layout are kept as fields because the empty presenter is given
     * both each time it shows or hides the error view.
     */
    private void initEmptyPresenter() {
        mSvContent = findViewById(R.id.sv_content);
        mLayoutParent = findViewById(R.id.layout_parent);
        mEmptyPresenter = new EmptyPresenter(this);
        mEmptyPresenter.onFindViews();
    }

    /**
     * The balance label is updated only when the response is not empty. Otherwise it keeps
     * whatever it showed before.
     */
    private void requestCoinCount() {
        showLoadingDialog();
        new SystemApi().getMyCoins()
                .subscribe(new BaseApi.PubObserver<GetMyCoinsResponse>(this) {
                    @Override public void onSuccess(GetMyCoinsResponse response) {
                        super.onSuccess(response);
                        if (!response.isEmpty()) {
                            mTvCoinCount.setText(response.data.balance);
                        }
                    }
                });
    }

    /**
     * On success the error view is hidden and the content shown even if the response is empty. In
     * that case the grid is never filled, and mCoinGoods stays unset.
     */
    private void requestCoinGoods() {
        showLoadingDialog();
        new SystemApi().getCoinGoods()
                .subscribe(new BaseApi.PubObserver<GetServiceGoodsResponse>(this) {
                    @Override public void onSuccess(GetServiceGoodsResponse response) {
                        super.onSuccess(response);
                        mEmptyPresenter.hideEmptyView(mLayoutParent, mSvContent);
                        mLayoutContent.setVisibility(View.VISIBLE);
                        if (!response.isEmpty()) {
                            mCoinGridPresenter.setCoinGoodsList(response.data);
                        }
                    }
                    // A failed goods request replaces the content with the error view, whose retry
                    // reloads both balance and goods.
                    @Override public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showErrorView();
                    }
                });
    }

    /**
     * The three goto methods differ only in the pay presenter they hand the order code to. Each
     * one reads mCoinGoods.id, so it relies on a package having been selected first.
     */
    private void gotoWxPay() {
        showLoadingDialog();
        new SystemApi().createRechargeOrderForPay(mCoinGoods.id)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override public void onSuccess(CreateOrderForPayResponse response) {
                        super.onSuccess(response);
                        startWxPay(response.data.orderCode);
                    }
                });
    }

    private void gotoAliPay() {
        showLoadingDialog();
        new SystemApi().createRechargeOrderForPay(mCoinGoods.id)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override public void onSuccess(CreateOrderForPayResponse response) {
                        super.onSuccess(response);
                        startAliPay(response.data.orderCode);
                    }
                });
    }

    private void gotoXiaoPuPay() {
        showLoadingDialog();
        new SystemApi().createRechargeOrderForPay(mCoinGoods.id)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override public void onSuccess(CreateOrderForPayResponse response) {
                        super.onSuccess(response);
                        startXiaoPuPay(response.data.orderCode);
                    }
                });
    }

    /**
     * The WeChat, Alipay and XiaoPu callbacks all forward to payCallback, so success and failure
     * are handled the same way for every channel.
     */
    private void startWxPay(String orderCode) {
        mWxPayPresenter.pay(orderCode, new WxPayPresenter.WxPayCallback() {
            @Override public void onPayCallback(boolean isSuccess) {
                payCallback(isSuccess);
            }
        });
    }

    private void startAliPay(String orderCode) {
        mAliPayPresenter.pay(orderCode, new AliPayPresenter.AliPayCallback() {
            @Override public void onPayCallback(boolean isSuccess) {
                payCallback(isSuccess);
            }
        });
    }

    private void startXiaoPuPay(String orderCode) {
        mXiaoPuPayPresenter.pay(orderCode, new XiaoPuPayPresenter.XiaoPuPayCallback() {
            @Override public void onPayCallback(boolean isSuccess) {
                payCallback(isSuccess);
            }
        });
    }

    /**
     * After a successful payment only the balance is requested again. The goods grid and the
     * current selection are left as they are.
     */
    private void payCallback(boolean isSuccess) {
        if (isSuccess) {
            mPaySuccessDialogPresenter.show(null);
            requestCoinCount();
        } else {
            ToastPresenter.show(this, "支付失败");
        }
    }

    /**
     * The content layout is hidden before the error view is shown. The retry click runs both
     * requests again, and a later goods success makes the content visible again.
     */
    private void showErrorView() {
        mLayoutContent.setVisibility(View.GONE);
        mEmptyPresenter.showErrorView(mLayoutParent, mSvContent, new View.OnClickListener() {
            @Override public void onClick(View view) {
                requestCoinCount();
                requestCoinGoods();
            }
        });
    }
}
