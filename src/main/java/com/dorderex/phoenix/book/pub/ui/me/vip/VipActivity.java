/*
 * Shows the VIP purchase screen for two tiers, a major one and a kid one, each with three goods
 * cards, a status line and a pay button. onCreate wires the views and presenters, requests goods
 * and loads the two intro web pages, and onResume refreshes the user's VIP status. The field
 * mCurrentVipType is set by the tab indicator and decides three things: which tier's goods are
 * requested, which layout is shown, and which selected goods a payment uses. A pay button opens a
 * payment-type dialog, and the chosen index creates an order and hands its code to one of three
 * pay presenters. payCallback then either shows a success dialog and refreshes the status, or
 * shows a failure toast.
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.XiaoPuPayPresenter;
import com.dorderex.phoenix.book.pub.common.alipay.AliPayPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.payment.PaySuccessDialogPresenter;
import com.dorderex.phoenix.book.pub.common.payment.PaymentTypeDialogPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPayPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CreateOrderForPayResponse;
import com.dorderex.phoenix.book.pub.model.response.GetServiceGoodsResponse;
import com.dorderex.phoenix.book.pub.model.response.GetVipInfoResponse;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

/**
 * Extends the audio-service-bound base so that onGetAudioDelegate can supply the delegate used
 * after the success dialog closes.
 */
public class VipActivity extends BaseBindAudioServiceActivity {
    /**
     * Intent extra key read in initVipTypePresenter: true starts the indicator at index 1, and
     * false or absent starts it at 0.
     */
    public static final String IS_KID_VIP = "isKid";

    private TextView mTvVipInfo;
    private TextView mTvKidVipInfo;
    private TextView mBtnPay;
    private TextView mBtnKidPay;
    private View mLayoutContent;
    private View mLayoutMajor;
    private View mLayoutKid;

    private MagicIndicator mMagicIndicator;
    private VipCardPresenter mVipCardPresenter;
    private VipCardPresenter mKidVipCardPresenter;
    private ImageView mIvHead;
    private TextView mTvName;
    /**
     * Goods last selected on the major cards, set by mVipCardPresenter's listener. It stays null
     * until a goods list has arrived for that tier; while null, the pay paths return early and
     * switching to that tab fetches goods again.
     */
    private ServiceGoods mVipGoods;
    /**
     * Kid-tier counterpart of mVipGoods, filled by mKidVipCardPresenter's listener.
     */
    private ServiceGoods mKidVipGoods;
    private BaseAudioDelegate mAudioDelegate;

    private WxPayPresenter mWxPayPresenter;
    private AliPayPresenter mAliPayPresenter;
    private XiaoPuPayPresenter mXiaoPuPayPresenter;
    private PaySuccessDialogPresenter mPaySuccessDialogPresenter;
    private PaymentTypeDialogPresenter mPaymentTypeDialogPresenter;
    private EmptyPresenter mEmptyPresenter;
    private ViewGroup mLayoutParent;
    private NestedScrollView mSvContent;

    /**
     * Tier index shared by the indicator callback, requestVipGoods and the pay paths, starting at
     * 0 until the indicator reports a selection. The value 1 means major. requestVipGoods shows
     * the kid layout only for 2, while the pay paths treat any value other than 1 as kid.
     */
    private int mCurrentVipType;

    /**
     * Runs when the pay-success dialog is closed: it hands off to VipEntryPresenter.vipSuccess and
     * then asks the audio delegate to exit after a delay of 1000. mAudioDelegate is assigned only
     * in onGetAudioDelegate, so it must have arrived before the dialog closes.
     */
    private PaySuccessDialogPresenter.OnDialogCloseListener mOnDialogCloseListener = new PaySuccessDialogPresenter.OnDialogCloseListener() {
        @Override
        public void onClose() {
            VipEntryPresenter.vipSuccess(VipActivity.this);
            mAudioDelegate.exitDelay(true, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_vip);
        // The order matters here. Views must be found before the card and dialog presenters use
        // them, the pay buttons get their listeners in initPaymentTypeDialogPresenter, and
        // mEmptyPresenter must exist before requestVipGoods can show an error.
        initViews();
        initVipCardPresenter();
        initKidVipCardPresenter();
        initWxPayPresenter();
        initAliPayPresenter();
        initXiaoPuPayPresenter();
        initPaySuccessDialogPresenter();
        initPaymentTypeDialogPresenter();
        initEmptyPresenter();
        initVipTypePresenter();
        requestVipGoods();
        showVipWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so coming back from an outside pay
        // flow or web page refreshes the status lines and button labels.
        requestVipInfo();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("VIP会员", -1);
        toolbarPresenter.setLeftButton(R.drawable.back_white);
    }

    /**
     * Finds the header, status, pay and layout views, fills the avatar and nickname from the
     * stored User, and makes both protocol buttons open the same H5 page through Router.
     */
    private void initViews() {
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);

        mTvVipInfo = findViewById(R.id.tv_vip_info);
        mTvKidVipInfo = findViewById(R.id.tv_kid_vip_info);
        mBtnPay = findViewById(R.id.btn_pay);
        mBtnKidPay = findViewById(R.id.btn_kid_pay);
        mLayoutContent = findViewById(R.id.layout_vip_content);

        mLayoutMajor = findViewById(R.id.layout_vip_major);
        mLayoutKid = findViewById(R.id.layout_vip_kid);

        mMagicIndicator = findViewById(R.id.magic_indicator);

        // The User is read once here, so the VIP flags that requestVipInfo writes later do not
        // change the name or avatar shown.
        User user = User.readUser();
        ImageLoader.loadHead(this, mIvHead, user.picture);
        mTvName.setText(user.nickName);

        findViewById(R.id.btn_protocol_major).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoH5(VipActivity.this, "https://h5.vendor.example/H5bookGarden/privacy-vip");
            }
        });
        findViewById(R.id.btn_protocol_kid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoH5(VipActivity.this, "https://h5.vendor.example/H5bookGarden/privacy-vip");
            }
        });
    }

    /**
     * Binds the three major cards to a VipCardPresenter. Its listener stores each selection in
     * mVipGoods, which the pay paths read when mCurrentVipType is 1.
     */
    private void initVipCardPresenter() {
        View btn1 = findViewById(R.id.btn_vip_goods_1);
        View btn2 = findViewById(R.id.btn_vip_goods_2);
        View btn3 = findViewById(R.id.btn_vip_goods_3);

        TextView tvName1 = findViewById(R.id.tv_vip_goods_name_1);
        TextView tvName2 = findViewById(R.id.tv_vip_goods_name_2);
        TextView tvName3 = findViewById(R.id.tv_vip_goods_name_3);

        TextView tvPrice1 = findViewById(R.id.tv_vip_goods_price_1);
        TextView tvPrice2 = findViewById(R.id.tv_vip_goods_price_2);
        TextView tvPrice3 = findViewById(R.id.tv_vip_goods_price_3);

        mVipCardPresenter = new VipCardPresenter();

        mVipCardPresenter.setBtn1(btn1);
        mVipCardPresenter.setBtn2(btn2);
        mVipCardPresenter.setBtn3(btn3);

        mVipCardPresenter.setTvName1(tvName1);
        mVipCardPresenter.setTvName2(tvName2);
        mVipCardPresenter.setTvName3(tvName3);

        mVipCardPresenter.setTvPrice1(tvPrice1);
        mVipCardPresenter.setTvPrice2(tvPrice2);
        mVipCardPresenter.setTvPrice3(tvPrice3);
        mVipCardPresenter.setOnTypeSelectedListener(new VipCardPresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(ServiceGoods serviceGoods) {
                mVipGoods = serviceGoods;
            }
        });
    }

    /**
     * Same wiring as initVipCardPresenter for the kid cards. setKid(true) makes the cards use the
     * kid styling, and selections land in mKidVipGoods.
     */
    private void initKidVipCardPresenter() {
        View btn1 = findViewById(R.id.btn_kid_vip_goods_1);
        View btn2 = findViewById(R.id.btn_kid_vip_goods_2);
        View btn3 = findViewById(R.id.btn_kid_vip_goods_3);

        TextView tvName1 = findViewById(R.id.tv_kid_vip_goods_name_1);
        TextView tvName2 = findViewById(R.id.tv_kid_vip_goods_name_2);
        TextView tvName3 = findViewById(R.id.tv_kid_vip_goods_name_3);

        TextView tvPrice1 = findViewById(R.id.tv_kid_vip_goods_price_1);
        TextView tvPrice2 = findViewById(R.id.tv_kid_vip_goods_price_2);
        TextView tvPrice3 = findViewById(R.id.tv_kid_vip_goods_price_3);

        mKidVipCardPresenter = new VipCardPresenter();
        mKidVipCardPresenter.setKid(true);

        mKidVipCardPresenter.setBtn1(btn1);
        mKidVipCardPresenter.setBtn2(btn2);
        mKidVipCardPresenter.setBtn3(btn3);

        mKidVipCardPresenter.setTvName1(tvName1);
        mKidVipCardPresenter.setTvName2(tvName2);
        mKidVipCardPresenter.setTvName3(tvName3);

        mKidVipCardPresenter.setTvPrice1(tvPrice1);
        mKidVipCardPresenter.setTvPrice2(tvPrice2);
        mKidVipCardPresenter.setTvPrice3(tvPrice3);
        mKidVipCardPresenter.setOnTypeSelectedListener(new VipCardPresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(ServiceGoods serviceGoods) {
                mKidVipGoods = serviceGoods;
            }
        });
    }

    /**
     * WxPayPresenter and XiaoPuPayPresenter attach through addToActivity, while AliPayPresenter
     * receives the activity in its constructor.
     */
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

    /**
     * Both pay buttons open the same dialog and differ only in the statistics event they record.
     * The dialog index picks the method: 0 is Wx, 1 is Ali, 2 is XiaoPu, and any other index does
     * nothing.
     */
    private void initPaymentTypeDialogPresenter() {
        mPaymentTypeDialogPresenter = new PaymentTypeDialogPresenter(this);
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaymentTypeDialogPresenter.show();
                StatisticsSetPresenter.vip.setVipClickEvent();
            }
        });
        mBtnKidPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaymentTypeDialogPresenter.show();
                StatisticsSetPresenter.vip.setKidVipClickEvent();
            }
        });
        mPaymentTypeDialogPresenter.setOnItemClickListener(new PaymentTypeDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 0) {
                    gotoWxPay();
                } else if (index == 1) {
                    gotoAliPay();
                } else if (index == 2) {
                    gotoXiaoPuPay();
                }
            }
        });
    }

    /**
     * Finds the scroll view and parent that mEmptyPresenter swaps between content and the error
     * view. These must be set before any request can fail.
     */
    private void initEmptyPresenter() {
        mSvContent = findViewById(R.id.sv_content);
        mLayoutParent = findViewById(R.id.layout_parent);
        mEmptyPresenter = new EmptyPresenter(this);
        mEmptyPresenter.onFindViews();
    }

    /**
     * The indicator starts at index 1 for a kid entry and at 0 otherwise. Each selection becomes
     * mCurrentVipType. Position 1 shows the major layout and any other position shows the kid
     * layout, then scrolls the content back to the top. If that tier has no selected goods yet,
     * goods are requested instead, and the layouts are then set in requestVipGoods' success
     * handler.
     */
    private void initVipTypePresenter() {
        boolean isKid = getIntent().getBooleanExtra(IS_KID_VIP, false);
        TypePresenter.createTypePresenter(this, TypePresenter.Type.VIP, mMagicIndicator, null, isKid ? 1 : 0, new TypePresenter.OnMagicIndicatorChangerListener() {
            @Override
            public void onSelected(int position) {
                mCurrentVipType = position;
                if (position == 1) {
                    if (mVipGoods == null) {
                        requestVipGoods();
                    } else {
                        mLayoutMajor.setVisibility(View.VISIBLE);
                        mLayoutKid.setVisibility(View.GONE);
                        mSvContent.scrollTo(0, 0);
                    }
                } else {
                    if (mKidVipGoods == null) {
                        requestVipGoods();
                    } else {
                        mLayoutMajor.setVisibility(View.GONE);
                        mLayoutKid.setVisibility(View.VISIBLE);
                        mSvContent.scrollTo(0, 0);
                    }
                }
            }
        });
    }

    /**
     * Fetches goods for mCurrentVipType behind a loading dialog. On success it hides the error
     * view, shows the content and reveals the tier's layout: major for 1, kid for 2, neither for
     * any other value.
     */
    private void requestVipGoods() {
        showLoadingDialog();
        new SystemApi().getVipGoods(mCurrentVipType)
                .subscribe(new BaseApi.PubObserver<GetServiceGoodsResponse>(this) {
                    @Override
                    public void onSuccess(GetServiceGoodsResponse data) {
                        super.onSuccess(data);
                        mEmptyPresenter.hideEmptyView(mLayoutParent, mSvContent);
                        mLayoutContent.setVisibility(View.VISIBLE);
                        mLayoutMajor.setVisibility(mCurrentVipType == 1 ? View.VISIBLE : View.GONE);
                        mLayoutKid.setVisibility(mCurrentVipType == 2 ? View.VISIBLE : View.GONE);
                        // An empty list leaves the cards untouched, so that tier's selected goods
                        // stay null and payment stays blocked.
                        if (!data.isEmpty()) {
                            if (mCurrentVipType == 1) {
                                // setVipGoodsList selects the first card, which fills mVipGoods
                                // here or mKidVipGoods in the else branch. The else branch covers
                                // every type other than 1, including 0.
                                mVipCardPresenter.setVipGoodsList(data.data);
                            } else {
                                mKidVipCardPresenter.setVipGoodsList(data.data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On failure the content is hidden and replaced with a retry view.
                        showErrorView();
                    }
                });
    }

    /**
     * Sets up both WebViews with their own WebViewSettingsPresenter and loads each tier's intro
     * page. Both load once at creation, whichever tier is selected.
     */
    private void showVipWebView() {
        WebView wvMajor = findViewById(R.id.wv_major);
        WebViewSettingsPresenter webViewSettingsPresenterMajor = new WebViewSettingsPresenter(this);
        webViewSettingsPresenterMajor.setWebView(wvMajor);
        webViewSettingsPresenterMajor.initWebViewSettings();
        wvMajor.loadUrl("http://h5.vendor.example/H5bookGarden/rights-introduct?rightsType=popular");

        WebView wvKid = findViewById(R.id.wv_kid);
        WebViewSettingsPresenter webViewSettingsPresenterKid = new WebViewSettingsPresenter(this);
        webViewSettingsPresenterKid.setWebView(wvKid);
        webViewSettingsPresenterKid.initWebViewSettings();
        wvKid.loadUrl("http://h5.vendor.example/H5bookGarden/rights-introduct?rightsType=kid");
    }

    /**
     * Refreshes VIP status. The stored User's isVip and isKidVip flags are updated and saved
     * first. Then each tier's status line shows either its valid-until date or a not-opened text,
     * with an on or off icon, and each pay button switches between a renew label and an open
     * label. There is no onError override, so failures are left to PubObserver's own handling.
     */
    private void requestVipInfo() {
        showLoadingDialog();
        new SystemApi().getVipInfo()
                .subscribe(new BaseApi.PubObserver<GetVipInfoResponse>(this) {
                    @Override
                    public void onSuccess(GetVipInfoResponse data) {
                        super.onSuccess(data);
                        User user = User.readUser();
                        user.isVip = data.data.isVip;
                        user.isKidVip = data.data.isKidVip;
                        user.writeUser();
                        mTvVipInfo.setText(data.data.isVip ? "大众VIP有效期至：" + data.data.validDate : "大众VIP：暂未开通");
                        mTvKidVipInfo.setText(data.data.isKidVip ? "童书馆VIP有效期至：" + data.data.kidValidDate : "童书馆VIP：暂未开通");
                        int resMajor = data.data.isVip ? R.drawable.me_rights_vip_major_on : R.drawable.me_rights_vip_major_off;
                        int resKid = data.data.isKidVip ? R.drawable.me_rights_vip_kid_on : R.drawable.me_rights_vip_kid_off;
                        mTvVipInfo.setCompoundDrawablesWithIntrinsicBounds(resMajor, 0, 0, 0);
                        mTvKidVipInfo.setCompoundDrawablesWithIntrinsicBounds(resKid, 0, 0, 0);
                        mBtnPay.setText(data.data.isVip ? "确认协议并立即续费" : "确认协议并立即开通");
                        mBtnKidPay.setText(data.data.isKidVip ? "确认协议并立即续费" : "确认协议并立即开通");
                    }
                });
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate delegate) {
        super.onGetAudioDelegate(delegate);
        // Stored for mOnDialogCloseListener, which uses it once a purchase succeeds.
        mAudioDelegate = delegate;
    }

    private void gotoWxPay() {
        // Uses the goods chosen for the active type. If no card has been selected for that tier
        // yet, nothing is started. The same lookup appears in the other two pay paths.
        ServiceGoods goods = mCurrentVipType == 1 ? mVipGoods : mKidVipGoods;
        if (goods == null) {
            return;
        }
        showLoadingDialog();
        long vipId = goods.id;
        // The selected goods id is sent to create an order, and the returned orderCode is passed
        // to startWxPay.
        new SystemApi().createVipOrderForPay(vipId)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse data) {
                        super.onSuccess(data);
                        startWxPay(data.data.orderCode);
                    }
                });
    }

    /**
     * Same steps as gotoWxPay, except the order code goes to AliPayPresenter.
     */
    private void gotoAliPay() {
        ServiceGoods goods = mCurrentVipType == 1 ? mVipGoods : mKidVipGoods;
        if (goods == null) {
            return;
        }
        showLoadingDialog();
        long vipId = goods.id;
        new SystemApi().createVipOrderForPay(vipId)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse data) {
                        super.onSuccess(data);
                        startAliPay(data.data.orderCode);
                    }
                });
    }

    /**
     * Same steps as gotoWxPay, except the order code goes to XiaoPuPayPresenter.
     */
    private void gotoXiaoPuPay() {
        ServiceGoods goods = mCurrentVipType == 1 ? mVipGoods : mKidVipGoods;
        if (goods == null) {
            return;
        }
        showLoadingDialog();
        long vipId = goods.id;
        new SystemApi().createVipOrderForPay(vipId)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse data) {
                        super.onSuccess(data);
                        startXiaoPuPay(data.data.orderCode);
                    }
                });
    }

    /**
     * Each start method passes the order code to its presenter and routes the result into
     * payCallback, so all three payment methods end the same way.
     */
    private void startWxPay(String orderCode) {
        mWxPayPresenter.pay(orderCode, new WxPayPresenter.WxPayCallback() {
            @Override
            public void onPayCallback(boolean isSuccess) {
                payCallback(isSuccess);
            }
        });
    }

    private void startAliPay(String orderCode) {
        mAliPayPresenter.pay(orderCode, new AliPayPresenter.AliPayCallback() {
            @Override
            public void onPayCallback(boolean isSuccess) {
                payCallback(isSuccess);
            }
        });
    }

    private void startXiaoPuPay(String orderCode) {
        mXiaoPuPayPresenter.pay(orderCode, new XiaoPuPayPresenter.XiaoPuPayCallback() {
            @Override
            public void onPayCallback(boolean isSuccess) {
                payCallback(isSuccess);
            }
        });
    }

    /**
     * On success it shows the success dialog, whose close listener runs the post-purchase step,
     * and refetches status so the labels switch to renew. On failure it shows only a toast
     * reporting that the payment failed.
     */
    private void payCallback(boolean isSuccess) {
        if (isSuccess) {
            mPaySuccessDialogPresenter.show(mOnDialogCloseListener);
            requestVipInfo();
        } else {
            ToastPresenter.show(this, "支付失败");
        }
    }

    /**
     * Its retry refetches both the status and the goods for the current mCurrentVipType.
     */
    private void showErrorView() {
        mLayoutContent.setVisibility(View.GONE);
        mEmptyPresenter.showErrorView(mLayoutParent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVipInfo();
                requestVipGoods();
            }
        });
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }
}
