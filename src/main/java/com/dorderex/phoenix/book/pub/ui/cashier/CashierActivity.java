/*
 * Drives the checkout screen for one book or subject. It reads the goods id and subject flag from
 * the launching intent and fetches cashier info on every resume. It renders the cover, price, coin
 * balance and payable amount, and lets the user pick a coupon and one of four payment types.
 * Paying first creates an order on the server, then hands the returned order code to the presenter
 * that matches mPayType. All four presenters report back through payCallback, and closing the
 * success dialog finishes the screen through CashierEntryPresenter.
 */
package com.dorderex.phoenix.book.pub.ui.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.SystemApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseBindAudioServiceActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.XiaoPuPayPresenter;
import com.dorderex.phoenix.book.pub.common.alipay.AliPayPresenter;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.payment.PaySuccessDialogPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPayPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.CashierInfo;
import com.dorderex.phoenix.book.pub.model.response.CreateOrderForPayResponse;
import com.dorderex.phoenix.book.pub.model.response.GetCashierInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.GetXiaoPuPaySwitchResponse;
import com.dorderex.phoenix.book.pub.ui.me.coupons.CouponsListToPayActivity;
import com.szcb.gpsy.R;

import io.reactivex.Observable;

/**
 * 描述:收银台；
 */
public class CashierActivity extends BaseBindAudioServiceActivity {
    //=============== request和response ==============
    private static final int RECEIVE_COUPONS_CODE = 1;
    /**
     * Read from the "goodsId" intent extra on each request; it becomes -1 when the extra is
     * missing, which stops requestCashierInfo before any network call.
     */
    private long mGoodsId;//传过来的数据
    /**
     * Read from the "isSubject" extra. It picks the subject or book endpoints, hides the book
     * cover layout, and skips book-only steps such as the pay-click statistic and markLeft.
     */
    private boolean mIsSubject;//是否是专题
    /**
     * Stays null until the first non-empty response; createOrderForPay returns at once while it is
     * null.
     */
    private CashierInfo mCashierInfo;//收银台信息
    /**
     * Stays 0 until the type presenter reports a selection; with 0, no branch in refreshPayInfo or
     * startPay matches.
     */
    private int mPayType = 0;//支付类型：1书币 2微信 3支付宝 4小浦
    /**
     * -1 means no coupon, and only values above 0 show the discount line. It is sent with both the
     * cashier info request and the order request, so the refetch in onResume prices the page with
     * the chosen coupon.
     */
    private long mCouponsId = -1L;//当前使用的优惠券id;

    //================== views =================
    private View mLayoutCover; //封面和书本信息
    private View mLayoutKidCover; //封面和书本信息
    private ImageView mIvCover;
    private ImageView mIvKidCover;
    private TextView mTvMediumType;
    private TextView mTvKidMediumType;
    private TextView mTvName;
    private TextView mTvPrice;//原价的控件以及有效期
    private TextView mTvValidTime;
    private TextView mTvPayInfo;//应付 or 支付金额
    private TextView mTvDiscountMoney;
    private RelativeLayout mBtnCoupons;//优惠券按钮
    private TextView mTvCoupons;//可用优惠券
    private TextView mTvNotUseCouponsTips;//该书不可使用优惠券；
    private TextView mTvCoinCount;
    private TextView mBtnBuyCoin;//立即充值
    private TextView mTvEnough;//数量不足
    //====四种支付方式====
    private PaymentTypePresenter mPaymentTypePresenter;//管理多种支付方式的控制器；
    private CoinPayPresenter mCoinPayPresenter; // 书币支付
    private WxPayPresenter mWxPayPresenter; // 微信支付
    private AliPayPresenter mAliPayPresenter; // 支付宝支付
    private XiaoPuPayPresenter mXiaoPuPayPresenter; // 小浦支付
    //=== 支付成功对话框
    private PaySuccessDialogPresenter mPaySuccessDialogPresenter;
    //======同时管理空页面和内容页的控制器======
    private FrameLayout mLayoutError;
    private View mLayoutContent;
    private EmptyPresenter mEmptyPresenter;
    //== 音频
    private BaseAudioDelegate mAudioDelegate;

    /**
     * The order matters: views are looked up before the presenters that receive them, and the type
     * presenter exists before requestUseXiaoPu, whose response calls into it. Cashier info is
     * requested in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_cashier);
        initViews();
        initPayPresenter();//初始化四种支付方式
        initPaySuccessDialogPresenter();//初始化支付成功对话框
        initPaymentTypePresenter();//初始化管理支付方式的控制器；
        initEmptyPresenter();//初始化错误状态页面；
        requestUseXiaoPu();//请求小浦支付开关

    }

    /**
     * Refetches on every resume, so the page shows current prices and balance after returning from
     * the coupon list or the coin page. onActivityResult runs before onResume, so a newly picked
     * mCouponsId is already in place for this request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestCashierInfo();
    }


    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("收银台");
        presenter.showBackButton();
    }


    private void initViews() {
        fitStatusBarBgColor();
        mLayoutCover = findViewById(R.id.layout_cover);
        mLayoutKidCover = findViewById(R.id.layout_kid_cover);
        mIvCover = findViewById(R.id.iv_cover);
        mIvKidCover = findViewById(R.id.iv_kid_cover);
        mTvMediumType = findViewById(R.id.tv_medium_type);
        mTvKidMediumType = findViewById(R.id.tv_kid_medium_type);
        mTvName = findViewById(R.id.tv_name);
        mTvPrice = findViewById(R.id.tv_price);
        mTvValidTime = findViewById(R.id.tv_valid_time);
        mTvPayInfo = findViewById(R.id.tv_pay_info);
        mTvDiscountMoney = findViewById(R.id.tv_discount_money);
        mBtnCoupons = findViewById(R.id.btn_coupons);
        mTvCoupons = findViewById(R.id.tv_coupons);
        mTvNotUseCouponsTips = findViewById(R.id.tv_not_use_coupons_tips);
        mTvCoinCount = findViewById(R.id.tv_coin_count);
        mBtnBuyCoin = findViewById(R.id.btn_buy_coin);
        mTvEnough = findViewById(R.id.tv_enough);

        //1.支付
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrderForPay();
            }
        });
        //2.购买书币
        mBtnBuyCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoMyCoin(CashierActivity.this);
            }
        });
        //3.使用优惠券
        mBtnCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CashierActivity.this, CouponsListToPayActivity.class);
                // The coupon list tells goods apart by a numeric type: 3 for a subject, 1 for a
                // book.
                intent.putExtra("goodsType", mIsSubject ? 3 : 1);
                intent.putExtra("goodsId", mGoodsId);
                // The chosen coupon comes back in onActivityResult under RECEIVE_COUPONS_CODE.
                startActivityForResult(intent, RECEIVE_COUPONS_CODE);
            }
        });
    }

    private void initPayPresenter() {
        // 书币支付
        mCoinPayPresenter = new CoinPayPresenter(this);

        // 微信支付
        mWxPayPresenter = new WxPayPresenter();
        mWxPayPresenter.addToActivity(this);

        // 支付宝支付
        mAliPayPresenter = new AliPayPresenter(this);

        // 小浦支付
        mXiaoPuPayPresenter = new XiaoPuPayPresenter();
        mXiaoPuPayPresenter.addToActivity(this);
    }

    //===== 支付成功对话框管理器
    private void initPaySuccessDialogPresenter() {
        mPaySuccessDialogPresenter = new PaySuccessDialogPresenter(this);
    }

    private void initPaymentTypePresenter() {
        View btnCoin = findViewById(R.id.btn_coin);
        View btnWx = findViewById(R.id.btn_wx);
        View btnZfb = findViewById(R.id.btn_zfb);
        View btnXiaoPu = findViewById(R.id.btn_xiao_pu);
        View vLineXiaoPu = findViewById(R.id.v_line_xiao_pu);
        ImageView btnCoinChecked = findViewById(R.id.btn_coin_checked);
        ImageView btnWxChecked = findViewById(R.id.btn_wx_checked);
        ImageView btnZfbChecked = findViewById(R.id.btn_zfb_checked);
        ImageView btnXiaoPuChecked = findViewById(R.id.btn_xiao_pu_checked);

        // Slots 1 to 4 map to coin, WeChat, Alipay and XiaoPu, the same numbering that mPayType,
        // refreshPayInfo and startPay use.
        mPaymentTypePresenter = new PaymentTypePresenter();
        mPaymentTypePresenter.setBtn1(btnCoin);
        mPaymentTypePresenter.setBtn2(btnWx);
        mPaymentTypePresenter.setBtn3(btnZfb);
        mPaymentTypePresenter.setBtn4(btnXiaoPu);

        mPaymentTypePresenter.setVLineXiaoPu(vLineXiaoPu);

        mPaymentTypePresenter.setBtnChecked1(btnCoinChecked);
        mPaymentTypePresenter.setBtnChecked2(btnWxChecked);
        mPaymentTypePresenter.setBtnChecked3(btnZfbChecked);
        mPaymentTypePresenter.setBtnChecked4(btnXiaoPuChecked);

        mPaymentTypePresenter.setOnTypeSelectedListener(new PaymentTypePresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int type) {
                // The type is stored before refreshPayInfo because the label it draws is chosen
                // from mPayType.
                mPayType = type;
                refreshPayInfo();
            }
        });
    }

    private void initEmptyPresenter() {
        mLayoutError = findViewById(R.id.layout_error);
        mLayoutContent = findViewById(R.id.layout_content);
        mEmptyPresenter = new EmptyPresenter(this);
        mEmptyPresenter.onFindViews();
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);
        mAudioDelegate = audioDelegate;
    }

    /**
     * 请求小浦支付开关，刷新小浦支付选项；
     */
    private void requestUseXiaoPu() {
        // Runs once from onCreate, unlike cashier info, which is refetched on each resume; its
        // success only calls refreshUseXiaoPu on the type presenter.
        new SystemApi().getXiaoPuPaySwitch().subscribe(new BaseApi.ObserverAdapter<GetXiaoPuPaySwitchResponse>() {
            @Override
            public void onNext(GetXiaoPuPaySwitchResponse response) {
                mPaymentTypePresenter.refreshUseXiaoPu();
            }
        });
    }

    /**
     * 已知：mIsSubject, mGoodsId, mCouponsId
     * */
    private void requestCashierInfo() {
        // 1.得到intent传递的数据
        mGoodsId = getIntent().getLongExtra("goodsId", -1);
        // A missing or negative id returns before the loading dialog is shown and before
        // mIsSubject is read, so the screen stays as laid out.
        if (mGoodsId < 0) {
            return;
        }
        // 2.找到对应的接口方法名;
        showLoadingDialog();
        mIsSubject = getIntent().getBooleanExtra("isSubject", false);
        // Both endpoints take the current coupon id, which is -1 when none is chosen.
        Observable<GetCashierInfoResponse> observable = mIsSubject ?
                new SystemApi().getSubjectCashierInfo(mGoodsId, mCouponsId) :
                new SystemApi().getBookCashierInfo(mGoodsId, mCouponsId);

        observable.subscribe(new BaseApi.PubObserver<GetCashierInfoResponse>(this) {
            @Override
            public void onSuccess(GetCashierInfoResponse response) {
                super.onSuccess(response);
                // Any successful response clears an earlier error view and shows the content, so a
                // retry from showErrorView returns to the normal page.
                mEmptyPresenter.hideEmptyView(mLayoutError);
                mLayoutContent.setVisibility(View.VISIBLE);
                // On an empty response, mCashierInfo keeps its old value (null on the first load)
                // and nothing is re-rendered.
                if (!response.isEmpty()) {
                    mCashierInfo = response.data;
                    showCashierInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showErrorView();
            }
        });
    }

    /**
     * 1.书籍或专题的封面or标题
     * 2.收银台信息
     * 3.支付类型
     * 4.支付金额
     */
    private void showCashierInfo() {
        // Subjects hide the regular cover but never change the kid cover, so it keeps its layout
        // visibility. Books show exactly one of the two covers, chosen by isKid, and load the
        // image and medium type into the visible one.
        if (mIsSubject) {
            mLayoutCover.setVisibility(View.GONE);
            Render.getInstance().setSubjectTitle(mTvName, mCashierInfo.name);
        } else {
            boolean isKid = mCashierInfo.isKid();
            mLayoutCover.setVisibility(isKid ? View.GONE : View.VISIBLE);
            mLayoutKidCover.setVisibility(isKid ? View.VISIBLE : View.GONE);
            ImageLoader.loadSmallImage(this, isKid ? mIvKidCover : mIvCover, mCashierInfo.coverUrl);
            mCashierInfo.showMediumType(isKid ? mTvKidMediumType : mTvMediumType);
            mTvName.setText(mCashierInfo.name);
        }

        mCashierInfo.showOriginalOrDiscountPrice(mTvPrice);
        mCashierInfo.showValidTime(mTvValidTime);
        // Receives whether the coin balance covers the price and whether only coin payment is
        // allowed. Any type it selects comes back through the listener set in
        // initPaymentTypePresenter.
        mPaymentTypePresenter.init(mCashierInfo.isEnough, mCashierInfo.payOnlyByCoin());

        mTvCoinCount.setText("余额：" + mCashierInfo.balance + "书币");
        // The recharge button and the shortfall notice both appear only when isEnough is false.
        mBtnBuyCoin.setVisibility(mCashierInfo.isEnough ? View.GONE : View.VISIBLE);
        mTvEnough.setVisibility(mCashierInfo.isEnough ? View.GONE : View.VISIBLE);
        // The "coupons not usable" tip is shown exactly when canUseCoupon returns false.
        mTvNotUseCouponsTips.setVisibility(mCashierInfo.canUseCoupon() ? View.GONE : View.VISIBLE);

        refreshPayInfo();
    }

    /**
     * 更新支付金额,优惠券抵扣；
     * 已知：* mCouponsId
     */
    private void refreshPayInfo() {
        // 优惠金额处理
        if (mCouponsId > 0) {
            // reduceMoney comes from cashier info that was fetched with the current coupon id, so
            // it matches a newly chosen coupon only after the onResume refetch.
            mTvDiscountMoney.setVisibility(View.VISIBLE);
            mTvDiscountMoney.setText("优惠券抵扣:¥" + mCashierInfo.reduceMoney);
        } else {
            mTvDiscountMoney.setVisibility(View.GONE);
        }

        // 整体金额处理
        if (mPayType == 1) {
            // Coin payment shows price in coins; the other three types show priceRMB. For example,
            // type 3 renders the Alipay label followed by ¥ and priceRMB.
            mTvPayInfo.setText("应付：" + mCashierInfo.price + "书币");
        } else if (mPayType == 2) {
            mTvPayInfo.setText("微信支付:￥" + mCashierInfo.priceRMB);
        } else if (mPayType == 3) {
            mTvPayInfo.setText("支付宝支付:￥" + mCashierInfo.priceRMB);
        } else if (mPayType == 4) {
            mTvPayInfo.setText("小浦支付:￥" + mCashierInfo.priceRMB);
        }
    }

    /**
     * 点击支付按钮，根据情况，创建订单，再进行支付操作；
     */
    private void createOrderForPay() {
        // Ignores taps made before the first cashier info has loaded.
        if (mCashierInfo == null) {
            return;
        }
        showLoadingDialog();
        // Only onSuccess is overridden, so on a failed order request no payment is started.
        createOrderObservable().subscribe(new BaseApi.PubObserver<CreateOrderForPayResponse>(this) {
            @Override
            public void onSuccess(CreateOrderForPayResponse response) {
                super.onSuccess(response);
                startPay(response.data.orderCode);
            }
        });
    }


    /**
     * 已知：
     * * mIsSubject 是否是专题or单行本
     * * mCashierInfo 收银台信息
     * * mCouponsId 优惠券id
     * 作用：获取创建书籍或者专题订单结果
     * */
    private Observable<CreateOrderForPayResponse> createOrderObservable() {
        // Both branches send mCashierInfo.goodsId from the server response, not mGoodsId from the
        // intent. The pay-click statistic is recorded only for books, before the request is built.
        if (mIsSubject) {
            return new SystemApi().createSubjectOrderForPay(mCashierInfo.goodsId, mCouponsId);
        } else {
            StatisticsSetPresenter.cashier.setPayClickEvent(mCashierInfo.bookId, mCashierInfo.mediumId);
            return new SystemApi().createBookOrderForPay(mCashierInfo.goodsId, mCouponsId);
        }
    }

    private void startPay(String orderCode) {
        // Uses the same 1 to 4 numbering as refreshPayInfo; with mPayType 0, no payment presenter
        // is called.
        if (mPayType == 1) {// 书币支付
            startCoinPay(orderCode);
        } else if (mPayType == 2) {// 微信支付
            startWxPay(orderCode);
        } else if (mPayType == 3) {// 支付宝支付
            startAliPay(orderCode);
        } else if (mPayType == 4) {// 小浦支付
            startXiaoPuPay(orderCode);
        }
    }

    // ========================书币支付===============================
    private void startCoinPay(String orderCode) {
        // All four start methods route their result into the shared payCallback, so success and
        // failure handling is the same for every payment type.
        mCoinPayPresenter.pay(orderCode, new CoinPayPresenter.CoinPayCallback() {
            @Override
            public void onPayCallback(boolean payResult) {
                payCallback(payResult);
            }
        });
    }

    // ========================微信支付款===============================
    private void startWxPay(String orderCode) {
        mWxPayPresenter.pay(orderCode, new WxPayPresenter.WxPayCallback() {
            @Override
            public void onPayCallback(boolean payResult) {
                payCallback(payResult);
            }
        });
    }

    //=====支付宝支付======
    private void startAliPay(String orderCode) {
        mAliPayPresenter.pay(orderCode, new AliPayPresenter.AliPayCallback() {
            @Override
            public void onPayCallback(boolean payResult) {
                payCallback(payResult);
            }
        });
    }

    // ========================小浦支付===============================
    private void startXiaoPuPay(String orderCode) {
        mXiaoPuPayPresenter.pay(orderCode, new XiaoPuPayPresenter.XiaoPuPayCallback() {
            @Override
            public void onPayCallback(boolean payResult) {
                payCallback(payResult);
            }
        });
    }

    private void payCallback(boolean payResult) {
        // On success, a book calls markLeft with the intent's goods id, while a subject skips it.
        // On failure, only a toast is shown and the screen stays open for another attempt.
        if (payResult) {
            if (!mIsSubject) {
                MarkLeftPresenter.markLeft(mGoodsId);
            }
            mPaySuccessDialogPresenter.show(mOnDialogCloseListener);
        } else {
            ToastPresenter.show(this, "支付失败");
        }
    }

    /**
     * Closing the success dialog is what finishes this screen: paySuccess broadcasts, sets the
     * result and finishes, then exitDelay is called with true and 1000 ms. mAudioDelegate is set
     * only once onGetAudioDelegate has run.
     */
    private PaySuccessDialogPresenter.OnDialogCloseListener mOnDialogCloseListener = new PaySuccessDialogPresenter.OnDialogCloseListener() {
        @Override
        public void onClose() {
            CashierEntryPresenter.paySuccess(CashierActivity.this);
            mAudioDelegate.exitDelay(true, 1000L);
        }
    };

    /**
     * 显示支付页错误时的页面；
     */
    private void showErrorView() {
        mLayoutContent.setVisibility(View.GONE);
        // The retry click reruns requestCashierInfo, which hides this error view again on success.
        mEmptyPresenter.showErrorView(mLayoutError, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCashierInfo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, only the request code and non-null data. The coupon
        // label and id are replaced, with the id set to -1 when the "id" extra is absent, and
        // onResume then refetches the prices.
        if (requestCode == RECEIVE_COUPONS_CODE) {//优惠券
            if (data != null) {
                mTvCoupons.setText(data.getStringExtra("discount"));
                mCouponsId = data.getLongExtra("id", -1L);
            }
        }
    }
}
