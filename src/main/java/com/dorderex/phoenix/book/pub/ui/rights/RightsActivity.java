/*
 * Screen for buying and viewing an e-book membership. onCreate binds the views and builds the
 * presenters, then requests the purchasable membership cards. onResume requests the user's
 * membership state, so the status view is redrawn every time the screen returns. The user picks a
 * card through RightsCardPresenter and taps a pay button, then picks a payment type in a dialog.
 * That choice creates a server order for the card, and the order code goes to the WeChat, Alipay
 * or XiaoPu presenter. A successful payment shows a result dialog and refreshes the membership
 * state.
 */
package com.dorderex.phoenix.book.pub.ui.rights;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CreateOrderForPayResponse;
import com.dorderex.phoenix.book.pub.model.response.GetRightsInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.GetRightsRecordListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetServiceGoodsResponse;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

/**
 * 电子书会员
 */
public class RightsActivity extends BaseBindAudioServiceActivity {

    /**
     * 会员类型：电子书会员
     */
    private static final int RIGHTS_TYPE_DZ = 6;

    /**
     * 权益类型
     */
    public static final String RIGHTS_TYPE = "rightsType";
    /**
     * Starts as RIGHTS_TYPE_DZ and is not reassigned in this class. It controls whether the e-book
     * block is visible and is sent as the type for the records request.
     */
    private int mCurrentRightsType = RIGHTS_TYPE_DZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters. initViews must run before initPaymentTypeDialogPresenter, which
        // attaches listeners to the pay buttons. The card and empty presenters must exist before
        // requestRightsGoods, whose callbacks use them.
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_rights);
        initViews();
        initVipEntryPresenter();
        initRightsCardPresenter();
        initWxPayPresenter();
        initAliPayPresenter();
        initXiaoPuPayPresenter();
        initPaySuccessDialogPresenter();
        initPaymentTypeDialogPresenter();
        initRecordListDialogPresenter();
        initEmptyPresenter();
        initRightsTypePresenter();
        requestRightsGoods();
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first display and again whenever the user comes back, for example
        // from the VIP screen, so the membership state shown is re-fetched each time.
        requestRightsInfo();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbar) {
        toolbar.setCenterTitle("电子书会员", -1);
        toolbar.setLeftButton(R.drawable.back_white);
        toolbar.setRightTextButton("开通VIP", -1, 14.0F, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's right text button opens the VIP entry flow through the presenter
                // created in initVipEntryPresenter, with both arguments null.
                mVipEntryPresenter.gotoVip(null, null);
            }
        });
    }

    /**
     * 开通VIP
     */
    private VipEntryPresenter mVipEntryPresenter;

    /**
     * 微信支付
     */
    private WxPayPresenter mWxPayPresenter;

    /**
     * 支付宝支付
     */
    private AliPayPresenter mAliPayPresenter;

    /**
     * 小蒲支付
     */
    private XiaoPuPayPresenter mXiaoPuPayPresenter;

    /**
     * 支付结果弹窗
     */
    private PaySuccessDialogPresenter mPaySuccessDialogPresenter;

    /**
     * 支付方式弹窗
     */
    private PaymentTypeDialogPresenter mPaymentTypeDialogPresenter;

    /**
     * 权益记录弹窗
     */
    private RightsRecordListDialogPresenter mRecordListDialogPresenter;

    /**
     * 空列表Presenter
     */
    private EmptyPresenter mEmptyPresenter;

    /**
     * 音频播放
     */
    private BaseAudioDelegate mAudioDelegate;

    /**
     * views
     */
    private View mLayoutRightsOn;
    private View mLayoutRightsOff;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvRightsInfo;
    private TextView mBtnPay;
    private TextView mBtnPayOn;
    private TextView mBtnPayOff;
    private View mLayoutContent;
    private View mLayoutEBook;
    private NestedScrollView mSvContent;
    private ViewGroup mLayoutParent;

    private void initViews() {
        mLayoutRightsOn = findViewById(R.id.layout_rights_info_on);
        mLayoutRightsOff = findViewById(R.id.layout_rights_info_off);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mTvRightsInfo = findViewById(R.id.tv_rights_info);
        mBtnPay = findViewById(R.id.btn_pay);
        mBtnPayOn = findViewById(R.id.btn_pay_on);
        mBtnPayOff = findViewById(R.id.btn_pay_off);
        mLayoutContent = findViewById(R.id.layout_rights_content);
        mLayoutEBook = findViewById(R.id.layout_rights_e_book);
        // Avatar and nickname are read from the stored user only once, at creation. onResume does
        // not refresh them.
        ImageLoader.loadHead(this, mIvHead, User.readUser().picture);
        mTvName.setText(User.readUser().nickName);
        findViewById(R.id.btn_rights_record)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRightsRecordList();
                    }
                });
        findViewById(R.id.btn_protocol)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoProtocol(RightsActivity.this);
                    }
                });
        findViewById(R.id.btn_privacy)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoPrivacy(RightsActivity.this);
                    }
                });
    }

    /**
     * 开通VIP
     */
    private void initVipEntryPresenter() {
        mVipEntryPresenter = new VipEntryPresenter();
        mVipEntryPresenter.addToActivity(this);
    }

    /**
     * 会员卡
     */
    private RightsCardPresenter mRightsCardPresenter;
    /**
     * Card the user last selected. It stays null until RightsCardPresenter reports a selection,
     * and payment choices are ignored while it is null.
     */
    private ServiceGoods mRightsGoods;

    private void initRightsCardPresenter() {
        View btnGoods1 = findViewById(R.id.btn_rights_goods_1);
        View btnGoods2 = findViewById(R.id.btn_rights_goods_2);
        TextView tvGoodsName1 = findViewById(R.id.tv_rights_goods_name_1);
        TextView tvGoodsName2 = findViewById(R.id.tv_rights_goods_name_2);
        TextView tvGoodsDesc1 = findViewById(R.id.tv_rights_goods_desc_1);
        TextView tvGoodsDesc2 = findViewById(R.id.tv_rights_goods_desc_2);
        TextView tvGoodsPrice1 = findViewById(R.id.tv_rights_goods_price_1);
        TextView tvGoodsPrice2 = findViewById(R.id.tv_rights_goods_price_2);
        mRightsCardPresenter = new RightsCardPresenter();
        mRightsCardPresenter.setBtn1(btnGoods1);
        mRightsCardPresenter.setBtn2(btnGoods2);
        mRightsCardPresenter.setTvName1(tvGoodsName1);
        mRightsCardPresenter.setTvName2(tvGoodsName2);
        mRightsCardPresenter.setTvDesc1(tvGoodsDesc1);
        mRightsCardPresenter.setTvDesc2(tvGoodsDesc2);
        mRightsCardPresenter.setTvPrice1(tvGoodsPrice1);
        mRightsCardPresenter.setTvPrice2(tvGoodsPrice2);
        mRightsCardPresenter.setOnTypeSelectedListener(new RightsCardPresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(ServiceGoods type) {
                mRightsGoods = type;
            }
        });
    }

    /**
     * 微信支付
     */
    private void initWxPayPresenter() {
        mWxPayPresenter = new WxPayPresenter();
        mWxPayPresenter.addToActivity(this);
    }

    /**
     * 支付宝支付
     */
    private void initAliPayPresenter() {
        mAliPayPresenter = new AliPayPresenter(this);
    }

    /**
     * 小蒲支付
     */
    private void initXiaoPuPayPresenter() {
        mXiaoPuPayPresenter = new XiaoPuPayPresenter();
        mXiaoPuPayPresenter.addToActivity(this);
    }

    /**
     * 支付结果弹窗
     */
    private void initPaySuccessDialogPresenter() {
        mPaySuccessDialogPresenter = new PaySuccessDialogPresenter(this);
    }

    /**
     * 支付方式弹窗
     */
    private void initPaymentTypeDialogPresenter() {
        mPaymentTypeDialogPresenter = new PaymentTypeDialogPresenter(this);
        // The three pay buttons all open the same payment-type dialog. Only the chosen card and
        // payment type decide what is bought.
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaymentTypeDialogPresenter.show();
            }
        });
        mBtnPayOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaymentTypeDialogPresenter.show();
            }
        });
        mBtnPayOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaymentTypeDialogPresenter.show();
            }
        });
        mPaymentTypeDialogPresenter.setOnItemClickListener(new PaymentTypeDialogPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Without a selected card there is no goods id to order, so the choice is dropped
                // silently.
                if (mRightsGoods == null) {
                    return;
                }
                // Dialog positions map 0 to WeChat, 1 to Alipay and 2 to XiaoPu. Any other
                // position does nothing.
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
     * 权益记录弹窗
     */
    private void initRecordListDialogPresenter() {
        mRecordListDialogPresenter = new RightsRecordListDialogPresenter(this);
    }

    /**
     * 空列表Presenter
     */
    private void initEmptyPresenter() {
        mSvContent = findViewById(R.id.sv_content);
        mLayoutParent = findViewById(R.id.layout_parent);
        mEmptyPresenter = new EmptyPresenter(this);
        // The views used by the empty and error views are looked up here. The goods request
        // callbacks pass them to EmptyPresenter to swap the content.
        mEmptyPresenter.onFindViews();
    }

    private void initRightsTypePresenter() {

    }

    /**
     * 获取权益信息 - 是否开通、按钮文案
     */
    private void requestRightsInfo() {
        showLoadingDialog();
        new SystemApi().getEBookRightsInfo()
                .subscribe(new BaseApi.PubObserver<GetRightsInfoResponse>(this) {
                    @Override
                    public void onSuccess(GetRightsInfoResponse response) {
                        super.onSuccess(response);
                        User user = User.readUser();
                        // Saves the membership flag into the stored user, so screens that later
                        // read User see the new state without another request.
                        user.isDzCard = response.data.isEBookRights();
                        user.writeUser();
                        // State picks the layout. Example: state 1 or lower shows the "off"
                        // layout. State 2 shows the "on" layout with btn_pay_on hidden. State 3
                        // shows the "on" layout with btn_pay_on visible.
                        if (response.data.state > 1) {
                            mLayoutRightsOn.setVisibility(View.VISIBLE);
                            mLayoutRightsOff.setVisibility(View.GONE);
                            // btn_pay_on is only updated in the "on" branch, so in the "off"
                            // branch it keeps its earlier visibility.
                            mBtnPayOn.setVisibility(response.data.state == 3 ? View.VISIBLE : View.GONE);
                        } else {
                            mLayoutRightsOn.setVisibility(View.GONE);
                            mLayoutRightsOff.setVisibility(View.VISIBLE);
                        }
                        // The subtitle and the btn_pay text come from the response in both
                        // branches.
                        mTvRightsInfo.setText(response.data.getSubTitle2());
                        mBtnPay.setText(response.data.getBtnText2());
                    }
                });
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mAudioDelegate = audioDelegate;
    }

    /**
     * 获取权益商品信息 - 会员卡集合
     */
    private void requestRightsGoods() {
        showLoadingDialog();
        new SystemApi().getEBookRightsGoods()
                .subscribe(new BaseApi.PubObserver<GetServiceGoodsResponse>(this) {
                    @Override
                    public void onSuccess(GetServiceGoodsResponse response) {
                        super.onSuccess(response);
                        // A successful load clears any error view left by an earlier failure and
                        // shows the content. The e-book block is visible only when the current
                        // type is RIGHTS_TYPE_DZ, which holds for the default.
                        mEmptyPresenter.hideEmptyView(mLayoutParent, mSvContent);
                        mLayoutContent.setVisibility(View.VISIBLE);
                        mLayoutEBook.setVisibility(mCurrentRightsType == RIGHTS_TYPE_DZ ? View.VISIBLE : View.GONE);
                        // Cards are filled only when the response has data. With an empty list the
                        // content stays visible, but the card views are left untouched.
                        if (!response.isEmpty()) {
                            mRightsCardPresenter.setVipGoodsList(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a failed goods request replaces the page with the error view. A
                        // failed rights info request leaves the page as it is.
                        super.onError(e);
                        showErrorView();
                    }
                });
    }

    /**
     * 继续支付 - 微信
     */
    private void gotoWxPay() {
        showLoadingDialog();
        // Creates a server order for the selected card and passes its orderCode to the WeChat
        // flow. gotoAliPay and gotoXiaoPuPay repeat this and differ only in which start method
        // gets the code.
        new SystemApi().createEBookRightsOrderForPay(mRightsGoods.id)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse response) {
                        super.onSuccess(response);
                        startWxPay(response.data.orderCode);
                    }
                });
    }

    /**
     * 继续支付 - 支付宝
     */
    private void gotoAliPay() {
        showLoadingDialog();
        new SystemApi().createEBookRightsOrderForPay(mRightsGoods.id)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse response) {
                        super.onSuccess(response);
                        startAliPay(response.data.orderCode);
                    }
                });
    }

    /**
     * 继续支付 - 小蒲
     */
    private void gotoXiaoPuPay() {
        showLoadingDialog();
        new SystemApi().createEBookRightsOrderForPay(mRightsGoods.id)
                .subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
                    @Override
                    public void onSuccess(CreateOrderForPayResponse response) {
                        super.onSuccess(response);
                        startXiaoPuPay(response.data.orderCode);
                    }
                });
    }

    /**
     * 微信支付
     */
    private void startWxPay(String orderCode) {
        // Each pay presenter reports only a success flag, and all three flows share payCallback.
        mWxPayPresenter.pay(orderCode, new WxPayPresenter.WxPayCallback() {
            @Override
            public void onPayCallback(boolean success) {
                payCallback(success);
            }
        });
    }

    /**
     * 支付宝支付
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
     * 小蒲支付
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
     * 支付结果回调
     */
    private void payCallback(boolean success) {
        // On success, the result dialog opens and the membership state is re-requested at once, so
        // the status view updates behind the dialog. On failure, only a toast appears and the
        // selected card is kept, so the user can try again.
        if (success) {
            mPaySuccessDialogPresenter.show(mOnDialogCloseListener);
            requestRightsInfo();
        } else {
            ToastPresenter.show(RightsActivity.this, "支付失败");
        }
    }

    /**
     * 支付结果弹窗
     */
    private PaySuccessDialogPresenter.OnDialogCloseListener mOnDialogCloseListener
            = new PaySuccessDialogPresenter.OnDialogCloseListener() {
        @Override
        public void onClose() {
            // Closing the result dialog, not the payment itself, calls
            // RightsEntryPresenter.rightsSuccess with this activity.
            RightsEntryPresenter.rightsSuccess(RightsActivity.this);
        }
    };

    /**
     * 显示错误页
     */
    private void showErrorView() {
        // The content is hidden before the error view appears. The retry button runs both requests
        // again, so both the card list and the membership state reload.
        mLayoutContent.setVisibility(View.GONE);
        mEmptyPresenter.showErrorView(mLayoutParent, mSvContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRightsInfo();
                requestRightsGoods();
            }
        });
    }

    /**
     * 获取权益记录列表
     */
    private void requestRightsRecordList() {
        showLoadingDialog();
        // The records dialog asks for the current rights type and opens with whatever list the
        // server returns, through the presenter created in initRecordListDialogPresenter.
        new SystemApi().getRightsRecordList(mCurrentRightsType)
                .subscribe(new BaseApi.PubObserver<GetRightsRecordListResponse>(this) {
                    @Override
                    public void onSuccess(GetRightsRecordListResponse response) {
                        super.onSuccess(response);
                        mRecordListDialogPresenter.show(response.data);
                    }
                });
    }

}
