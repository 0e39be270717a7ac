/*
 * Shows a discounted VIP purchase page with adult and kid goods fetched from the active API, plus
 * a transparent web view of VIP benefits. Choosing an adult goods item, or tapping the kid pay
 * button, records which type is being bought and opens the payment-type dialog. The position
 * picked in that dialog selects WxPayPresenter, AliPayPresenter or XiaoPuPayPresenter. Each route
 * creates a server order for the selected goods id, passes the returned order code to its pay
 * presenter, and ends in payCallback. On success the success dialog shows, VIP info is refreshed,
 * and closing the dialog reports success through VipEntryPresenter, while mCurrentVipType,
 * mVipGoods and mKidVipGoods carry the choice from selection to payment.
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dorderex.phoenix.book.pub.api.ActiveApi;
import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.XiaoPuPayPresenter;
import com.dorderex.phoenix.book.pub.common.alipay.AliPayPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.payment.PaySuccessDialogPresenter;
import com.dorderex.phoenix.book.pub.common.payment.PaymentTypeDialogPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPayPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CreateOrderForPayResponse;
import com.dorderex.phoenix.book.pub.model.response.GetVipDiscountActiveResponse;
import com.dorderex.phoenix.book.pub.model.response.GetVipInfoResponse;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.szcb.gpsy.R;

/**
 * <b>function:</b> 优惠开通VIP界面
 * <p>
 */

public class VipDiscountActivity extends BaseBindAudioServiceActivity {
    /**
     * Assigned in initEmptyPresenter rather than initViews; the goods response scrolls it back to
     * the top once content is shown.
     */
    private NestedScrollView mSvContent;
    private ToolbarPresenter mToolbarPresenter;
    private MajorVipDiscountCardPresenter mVipCardPresenter; // 大人VIP套餐展示
    private KidVipDiscountCardPresenter mKidVipCardPresenter; // 儿童VIP套餐展示
    private ServiceGoods mVipGoods; // 用户当前选择的VIP套餐
    private ServiceGoods mKidVipGoods; // 用户当前选择的儿童VIP套餐
    /**
     * Holds 1 for adult or 2 for kid; every goto*Pay method reads mVipGoods when it is 1 and
     * mKidVipGoods otherwise.
     */
    private int mCurrentVipType = 1; // 当前选择的VIP类型，成人or儿童，默认为成人
    private ImageView mIvHead;
    /**
     * Starts the kid purchase: its click sets type 2 and opens the payment dialog, and
     * requestVipInfo switches its label between the renew and open texts.
     */
    private TextView mBtnKidPay;
    /**
     * WxPayPresenter and XiaoPuPayPresenter attach themselves with addToActivity, while
     * AliPayPresenter only takes the activity in its constructor.
     */
    private WxPayPresenter mWxPayPresenter;
    private AliPayPresenter mAliPayPresenter;
    private XiaoPuPayPresenter mXiaoPuPayPresenter;
    private PaySuccessDialogPresenter mPaySuccessDialogPresenter; // 支付成功弹窗
    /**
     * One dialog is shared by the adult card and the kid button; the item position it reports
     * selects the pay channel.
     */
    private PaymentTypeDialogPresenter mPaymentTypeDialogPresenter;
    private EmptyPresenter mEmptyPresenter; // 空视图处理
    /**
     * Made visible 100 ms after a non-empty goods response, and given the background color from
     * that response.
     */
    private View mLayoutContent;
    /**
     * Null until the base class hands over a delegate through onGetAudioDelegate; the success
     * dialog's close listener calls it.
     */
    private BaseAudioDelegate mAudioDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_vip_discount);
        initViews();
        initVipCardPresenter();
        initKidVipCardPresenter();
        initWxPayPresenter();
        initAliPayPresenter();
        initXiaoPuPayPresenter();
        initPaySuccessDialogPresenter();
        initPaymentTypeDialogPresenter();
        initEmptyPresenter();
        requestDiscountVipGoods();
        showVipWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestVipInfo();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        // Kept so the goods response can later set the page title.
        mToolbarPresenter = toolbarPresenter;
        mToolbarPresenter.showBackButton();
    }

    private void initViews() {
        mLayoutContent = findViewById(R.id.layout_content);
        mIvHead = findViewById(R.id.iv_vip_head_bg);
        mBtnKidPay = findViewById(R.id.btn_kid_pay);
    }

    /**
     * <b>function:</b> 初始化大人VIP goods card
     */
    private void initVipCardPresenter() {
        View btnVipGoods1 = this.findViewById(R.id.btn_vip_goods_1);
        View btnVipGoods2 = this.findViewById(R.id.btn_vip_goods_2);
        View btnVipGoods3 = this.findViewById(R.id.btn_vip_goods_3);
        TextView tvVipGoodsName1 = findViewById(R.id.tv_vip_goods_name_1);
        TextView tvVipGoodsName2 = findViewById(R.id.tv_vip_goods_name_2);
        TextView tvVipGoodsName3 = findViewById(R.id.tv_vip_goods_name_3);
        TextView tvVipGoodsPrice1 = findViewById(R.id.tv_vip_goods_price_1);
        TextView tvVipGoodsPrice2 = findViewById(R.id.tv_vip_goods_price_2);
        TextView tvVipGoodsPrice3 = findViewById(R.id.tv_vip_goods_price_3);
        TextView tvVipGoodsOriginalPrice1 = findViewById(R.id.tv_vip_goods_original_price_1);
        TextView tvVipGoodsOriginalPrice2 = findViewById(R.id.tv_vip_goods_original_price_2);
        TextView tvVipGoodsOriginalPrice3 = findViewById(R.id.tv_vip_goods_original_price_3);


        mVipCardPresenter = new MajorVipDiscountCardPresenter();
        mVipCardPresenter.setBtn1(btnVipGoods1);
        mVipCardPresenter.setBtn2(btnVipGoods2);
        mVipCardPresenter.setBtn3(btnVipGoods3);
        mVipCardPresenter.setTvName1(tvVipGoodsName1);
        mVipCardPresenter.setTvName2(tvVipGoodsName2);
        mVipCardPresenter.setTvName3(tvVipGoodsName3);
        mVipCardPresenter.setTvPrice1(tvVipGoodsPrice1);
        mVipCardPresenter.setTvPrice2(tvVipGoodsPrice2);
        mVipCardPresenter.setTvPrice3(tvVipGoodsPrice3);
        mVipCardPresenter.setTvPriceOriginal1(tvVipGoodsOriginalPrice1);
        mVipCardPresenter.setTvPriceOriginal2(tvVipGoodsOriginalPrice2);
        mVipCardPresenter.setTvPriceOriginal3(tvVipGoodsOriginalPrice3);
        mVipCardPresenter.setOnTypeSelectedListener(new MajorVipDiscountCardPresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(ServiceGoods vipType) {
                mVipGoods = vipType;
                mCurrentVipType = 1;
                mPaymentTypeDialogPresenter.show();
            }
        });
    }

    /**
     * <b>function:</b> 初始化儿童VIP goods card
     */
    private void initKidVipCardPresenter() {
        View btnKidVipGoods1 = this.findViewById(R.id.btn_kid_vip_goods_1);
        View btnKidVipGoods2 = this.findViewById(R.id.btn_kid_vip_goods_2);
        View btnKidVipGoods3 = this.findViewById(R.id.btn_kid_vip_goods_3);
        TextView tvKidVipGoodsName1 = findViewById(R.id.tv_kid_vip_goods_name_1);
        TextView tvKidVipGoodsName2 = findViewById(R.id.tv_kid_vip_goods_name_2);
        TextView tvKidVipGoodsName3 = findViewById(R.id.tv_kid_vip_goods_name_3);
        TextView tvKidVipGoodsPrice1 = findViewById(R.id.tv_kid_vip_goods_price_1);
        TextView tvKidVipGoodsPrice2 = findViewById(R.id.tv_kid_vip_goods_price_2);
        TextView tvKidVipGoodsPrice3 = findViewById(R.id.tv_kid_vip_goods_price_3);
        TextView tvKidVipGoodsOriginalPrice1 = findViewById(R.id.tv_kid_vip_goods_original_price_1);
        TextView tvKidVipGoodsOriginalPrice2 = findViewById(R.id.tv_kid_vip_goods_original_price_2);
        TextView tvKidVipGoodsOriginalPrice3 = findViewById(R.id.tv_kid_vip_goods_original_price_3);

        mKidVipCardPresenter = new KidVipDiscountCardPresenter();
        mKidVipCardPresenter.setBtn1(btnKidVipGoods1);
        mKidVipCardPresenter.setBtn2(btnKidVipGoods2);
        mKidVipCardPresenter.setBtn3(btnKidVipGoods3);
        mKidVipCardPresenter.setTvName1(tvKidVipGoodsName1);
        mKidVipCardPresenter.setTvName2(tvKidVipGoodsName2);
        mKidVipCardPresenter.setTvName3(tvKidVipGoodsName3);
        mKidVipCardPresenter.setTvPrice1(tvKidVipGoodsPrice1);
        mKidVipCardPresenter.setTvPrice2(tvKidVipGoodsPrice2);
        mKidVipCardPresenter.setTvPrice3(tvKidVipGoodsPrice3);
        mKidVipCardPresenter.setTvPriceOriginal1(tvKidVipGoodsOriginalPrice1);
        mKidVipCardPresenter.setTvPriceOriginal2(tvKidVipGoodsOriginalPrice2);
        mKidVipCardPresenter.setTvPriceOriginal3(tvKidVipGoodsOriginalPrice3);
        mKidVipCardPresenter.setOnTypeSelectedListener(new KidVipDiscountCardPresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(ServiceGoods vipType) {
                // No dialog opens here, so repeated picks just overwrite the choice and the last
                // one is what the kid button pays for.
                mKidVipGoods = vipType;
            }
        });
    }

    /**
     * <b>function:</b> 初始化微信支付Presenter
     */
    private void initWxPayPresenter() {
        mWxPayPresenter = new WxPayPresenter();
        mWxPayPresenter.addToActivity(this);
    }

    /**
     * <b>function:</b> 初始化支付宝支付Presenter
     */
    private void initAliPayPresenter() {
        mAliPayPresenter = new AliPayPresenter(this);
    }

    /**
     * <b>function:</b> 初始化小朴支付Presenter
     */
    private void initXiaoPuPayPresenter() {
        mXiaoPuPayPresenter = new XiaoPuPayPresenter();
        mXiaoPuPayPresenter.addToActivity(this);
    }

    /**
     * <b>function:</b> 初始化支付成功弹框
     */
    private void initPaySuccessDialogPresenter() {
        mPaySuccessDialogPresenter = new PaySuccessDialogPresenter(this);
    }

    /**
     * <b>function:</b> 初始化支付方式选择弹窗
     */
    private void initPaymentTypeDialogPresenter() {
        // Requires mBtnKidPay, which initViews assigns.
        mPaymentTypeDialogPresenter = new PaymentTypeDialogPresenter(this);
        mBtnKidPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 makes the goto*Pay methods read mKidVipGoods, which holds the last kid
                // pick from the card presenter.
                mCurrentVipType = 2;
                mPaymentTypeDialogPresenter.show();
            }
        });
        mPaymentTypeDialogPresenter.setOnItemClickListener(new PaymentTypeDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 goes to WxPayPresenter, 1 to AliPayPresenter and 2 to
                // XiaoPuPayPresenter; any other position does nothing.
                if (position == 0) {
                    gotoWxPay();
                } else if (position == 1) {
                    gotoAliPay();
                } else if (position == 2) {
                    gotoXiaoPuPay();
                }
            }
        });
    }

    /**
     * <b>function:</b> 初始化空视图
     */
    private void initEmptyPresenter() {
        mSvContent = findViewById(R.id.sv_content);
        mEmptyPresenter = new EmptyPresenter(this);
        mEmptyPresenter.onFindViews();
    }

    /**
     * <b>function:</b> 请求优惠VIP商品
     */
    private void requestDiscountVipGoods() {
        showLoadingDialog();
        new ActiveApi().getVipDiscountActive()
                .subscribe(new BaseApi.PubObserver<GetVipDiscountActiveResponse>(this) {
                    @Override
                    public void onSuccess(GetVipDiscountActiveResponse rsp) {
                        super.onSuccess(rsp);
                        if (rsp.isEmpty()) {
                            return;
                        }
                        // 延迟显示内容，并让NestedScrollView回到顶部
                        mSvContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutContent.setVisibility(View.VISIBLE);
                                mSvContent.scrollTo(0, 0);
                            }
                        }, 100);

                        mToolbarPresenter.setCenterTitle(rsp.data.title);
                        rsp.data.setHeadImage(mIvHead);
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                        // throws IllegalArgumentException on an unknown string; for example
                        // "#FFF0E0" gives an opaque color.
                        mLayoutContent.setBackgroundColor(Color.parseColor(rsp.data.backgroundColor));
                        // Each list feeds the three slots of its card presenter, and the chosen
                        // item comes back through the listeners set in initVipCardPresenter and
                        // initKidVipCardPresenter.
                        mVipCardPresenter.setVipGoodsList(rsp.data.vipDiscountVoList);
                        mKidVipCardPresenter.setVipGoodsList(rsp.data.kidVipDiscountVoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorView();
                    }
                });
    }

    private void showErrorView() {
    }

    /**
     * <b>function:</b> 以透明背景加载VIP权益网页
     */
    private void showVipWebView() {
        WebView webView = findViewById(R.id.wv_vip);
        WebViewSettingsPresenter settingsPresenter = new WebViewSettingsPresenter(this);
        settingsPresenter.setWebView(webView);
        settingsPresenter.initWebViewSettings();
        // 0 is an ARGB color with alpha 0, that is fully transparent.
        webView.setBackgroundColor(0);
        Drawable background = webView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        webView.loadUrl("https://h5.vendor.example/H5bookGarden/vipInterests-page");
    }

    /**
     * Reads the stored User, overwrites isVip and isKidVip from the server and writes it back, so
     * other screens reading User see the new status. The kid button shows the renew text when the
     * user is already a kid VIP and the open text otherwise.
     */
    private void requestVipInfo() {
        showLoadingDialog();
        new SystemApi().getVipInfo()
                .subscribe(new BaseApi.PubObserver<GetVipInfoResponse>(this) {
                    @Override
                    public void onSuccess(GetVipInfoResponse rsp) {
                        super.onSuccess(rsp);
                        // VIP信息
                        User currentUser = User.readUser();
                        currentUser.isVip = rsp.data.isVip;
                        currentUser.isKidVip = rsp.data.isKidVip;
                        currentUser.writeUser();
                        mBtnKidPay.setText(rsp.data.isKidVip ? "立即续费" : "立即开通");
                    }
                });
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        // Stored for the success dialog's close listener, which calls exitDelay on it.
        mAudioDelegate = delegate;
    }

    /**
     * <b>function:</b> 前往支付（微信支付）
     */
    private void gotoWxPay() {
        showLoadingDialog();
        long goodsId = mCurrentVipType == 1 ? mVipGoods.id : mKidVipGoods.id;
        new SystemApi().createVipOrderForPay(goodsId)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse rsp) {
                        super.onSuccess(rsp);
                        startWxPay(rsp.data.orderCode);
                    }
                });
    }

    /**
     * <b>function:</b> 前往支付（支付宝支付）
     */
    private void gotoAliPay() {
        showLoadingDialog();
        long goodsId = mCurrentVipType == 1 ? mVipGoods.id : mKidVipGoods.id;

        new SystemApi().createVipOrderForPay(goodsId)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse rsp) {
                        super.onSuccess(rsp);
                        startAliPay(rsp.data.orderCode);
                    }
                });
    }

    /**
     * <b>function:</b> 前往小朴支付
     */
    private void gotoXiaoPuPay() {
        showLoadingDialog();
        long goodsId = mCurrentVipType == 1 ? mVipGoods.id : mKidVipGoods.id;

        new SystemApi().createVipOrderForPay(goodsId)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse rsp) {
                        super.onSuccess(rsp);
                        startXiaoPuPay(rsp.data.orderCode);
                    }
                });
    }

    /**
     * <b>function:</b> 开始（微信）支付
     */
    private void startWxPay(String orderCode) {
        mWxPayPresenter.pay(orderCode, new WxPayPresenter.WxPayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                payCallback(success);
            }
        });
    }

    /**
     * <b>function:</b> 开始（支付宝）支付
     */
    private void startAliPay(String orderCode) {
        mAliPayPresenter.pay(orderCode, new AliPayPresenter.AliPayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                payCallback(success);
            }
        });
    }

    /**
     * <b>function:</b> 开始支付（小朴支付）
     */
    private void startXiaoPuPay(String orderCode) {
        mXiaoPuPayPresenter.pay(orderCode, new XiaoPuPayPresenter.XiaoPuPayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                payCallback(success);
            }
        });
    }

    /**
     * On success shows the success dialog and refreshes VIP info at the same time, so the stored
     * flags and kid button label update while the dialog is open. On failure a payment-failed
     * toast appears and the selection stays, so the user can pick a channel again.
     */
    private void payCallback(boolean success) {
        if (success) {
            // 修改 VIP 信息
            mPaySuccessDialogPresenter.show(mOnDialogCloseListener);
            requestVipInfo();
        } else {
            ToastPresenter.show(this, "支付失败");
        }
    }

    /**
     * <b>function:</b> 支付成功弹窗关闭的Listener
     */
    private PaySuccessDialogPresenter.OnDialogCloseListener mOnDialogCloseListener = new PaySuccessDialogPresenter.OnDialogCloseListener() {
        @Override
        public void onClose() {
            VipEntryPresenter.vipSuccess(VipDiscountActivity.this);
            mAudioDelegate.exitDelay(true, 1000);
        }
    };
}
