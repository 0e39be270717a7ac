/*
 * Drives the book detail page's bottom action bar. The activity hands in its views and its
 * collaborating presenters with their callbacks through the setters, then calls
 * showDataAfterGetData with a loaded book. That call shows either the discount layout, with a
 * discount price, a struck-through original price and a countdown, or the normal layout, whose
 * open, trial, buy and VIP buttons depend on the book's sale settings and the user's VIP rights.
 * The views and presenters must be set before showDataAfterGetData runs, because they are used
 * without null checks; only the rights presenter is checked. pauseCountDown stops the countdown,
 * and refreshCountDown restarts it from a server request.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetDiscountActiveTimeRemainingResponse;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.discount.DiscountCountDownPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.rights.RightsEntryPresenter;
import com.szcb.gpsy.R;

import java.util.ArrayList;

/**
 * 书籍详情页底部操作栏逻辑
 */
public class BottomActionBarPresenter {

    /**
     * Used for colour resources and as the context for statistics events.
     */
    private BaseActivity mActivity;
    private LoginPresenter mLoginPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private RightsEntryPresenter mRightsEntryPresenter;
    private VipEntryPresenter mVipEntryPresenter;
    private BookOpenPresenter mBookOpenPresenter;

    private CashierEntryPresenter.PayCallback mPayCallback;
    private RightsEntryPresenter.RightsCallback mRightsCallback;
    private VipEntryPresenter.VipCallback mVipCallback;
    private OnDiscountActiveCountDownFinishCallback mCountDownFinishCallback;

    private View mLayoutBottomActionBar;
    private View mLayoutBottomActionBarNormal;
    private View mBtnTrial;
    private View mBtnPrice;
    private TextView mBtnOpenBook;
    private View mBtnOpenBookVip;
    private TextView mTvTrial;
    private TextView mTvPriceTitle;
    private TextView mTvPrice;
    private TextView mTvVipPrice;

    private View mLayoutBottomActionBarDiscount;
    private View mBtnDiscountTrial;
    private View mBtnDiscountPrice;
    private View mLayoutDiscountPrice;
    private TextView mTvDiscountTrial;
    private TextView mTvDiscountPrice;
    private TextView mTvDiscountOriginalPrice;
    private TextView mTvDiscountCountDownDays;
    private TextView mTvDiscountCountDownHours;
    private TextView mTvDiscountCountDownMinutes;
    private TextView mTvDiscountCountDownSeconds;
    /**
     * Set by showDataAfterGetData when a bar is shown; refreshCountDown only queries the server
     * while it is true.
     */
    private boolean mIsInDiscount;
    /**
     * Copied from the shown book for statistics events; mBookMediumId also keys the remaining-time
     * request, which is skipped while it is 0 or less.
     */
    private long mBookId;
    private long mBookMediumId;

    // 限时折扣活动倒计时模块
    private final DiscountCountDownPresenter mDiscountCountDownPresenter;

    /**
     * The countdown presenter is created here, but its tick callback writes into the four
     * countdown TextViews, so those setters must be called before any countdown starts.
     */
    public BottomActionBarPresenter(BaseActivity activity) {
        this.mActivity = activity;
        mDiscountCountDownPresenter = new DiscountCountDownPresenter(activity);
        mDiscountCountDownPresenter.setOnCountDownCallback(new DiscountCountDownPresenter.OnCountDownCallback() {
            // dhms carries days, hours, minutes and seconds as display strings in indices 0 to 3;
            // total is not used here.
            @Override
            public void onTick(int total, String[] dhms) {
                // 日
                mTvDiscountCountDownDays.setText(dhms[0]);
                // 时
                mTvDiscountCountDownHours.setText(dhms[1]);
                // 分
                mTvDiscountCountDownMinutes.setText(dhms[2]);
                // 秒
                mTvDiscountCountDownSeconds.setText(dhms[3]);
            }

            // When the discount ends, the page is told through its callback so it can react;
            // nothing happens if no callback was set.
            @Override
            public void onFinish(int total) {
                if (mCountDownFinishCallback != null) {
                    mCountDownFinishCallback.onDiscountActiveCountDownFinished();
                }
            }
        });
    }

    public void setLayoutBottomActionBar(View view) {
        this.mLayoutBottomActionBar = view;
    }

    public void setLayoutBottomActionBarNormal(View view) {
        this.mLayoutBottomActionBarNormal = view;
    }

    public void setBtnTrial(View view) {
        this.mBtnTrial = view;
    }

    public void setBtnPrice(View view) {
        this.mBtnPrice = view;
    }

    public void setBtnOpenBook(TextView view) {
        this.mBtnOpenBook = view;
    }

    public void setBtnOpenBookVip(View view) {
        this.mBtnOpenBookVip = view;
    }

    public void setTvTrial(TextView view) {
        this.mTvTrial = view;
    }

    public void setTvPriceTitle(TextView view) {
        this.mTvPriceTitle = view;
    }

    public void setTvPrice(TextView view) {
        this.mTvPrice = view;
    }

    public void setTvVipPrice(TextView view) {
        this.mTvVipPrice = view;
    }

    public void setTvVipPriceTitle(TextView view) {
    }

    public void setLayoutBottomActionBarDiscount(View view) {
        this.mLayoutBottomActionBarDiscount = view;
    }

    public void setBtnDiscountTrial(View view) {
        this.mBtnDiscountTrial = view;
    }

    public void setBtnDiscountPrice(View view) {
        this.mBtnDiscountPrice = view;
    }

    public void setLayoutDiscountPrice(View view) {
        this.mLayoutDiscountPrice = view;
    }

    public void setTvDiscountTrial(TextView view) {
        this.mTvDiscountTrial = view;
    }

    public void setTvDiscountPrice(TextView view) {
        this.mTvDiscountPrice = view;
    }

    public void setTvDiscountOriginalPrice(TextView view) {
        this.mTvDiscountOriginalPrice = view;
    }

    public void setTvDiscountCountDownDays(TextView view) {
        this.mTvDiscountCountDownDays = view;
    }

    public void setTvDiscountCountDownHours(TextView view) {
        this.mTvDiscountCountDownHours = view;
    }

    public void setTvDiscountCountDownMinutes(TextView view) {
        this.mTvDiscountCountDownMinutes = view;
    }

    public void setTvDiscountCountDownSeconds(TextView view) {
        this.mTvDiscountCountDownSeconds = view;
    }

    /**
     * Unlike the other presenter setters, the login callback is registered on the login presenter
     * itself; cashier, rights and VIP callbacks are kept here and passed on each navigation call.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        this.mLoginPresenter = loginPresenter;
        mLoginPresenter.setLoginCallback(loginCallback);
    }

    public void setCashierEntryPresenter(CashierEntryPresenter cashierEntryPresenter, CashierEntryPresenter.PayCallback payCallback) {
        this.mCashierEntryPresenter = cashierEntryPresenter;
        this.mPayCallback = payCallback;
    }

    public void setRightsEntryPresenter(RightsEntryPresenter rightsEntryPresenter, RightsEntryPresenter.RightsCallback rightsCallback) {
        this.mRightsEntryPresenter = rightsEntryPresenter;
        this.mRightsCallback = rightsCallback;
    }

    public void setVipEntryPresenter(VipEntryPresenter vipEntryPresenter, VipEntryPresenter.VipCallback vipCallback) {
        this.mVipEntryPresenter = vipEntryPresenter;
        this.mVipCallback = vipCallback;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
    }

    public void setCountDownFinishCallback(OnDiscountActiveCountDownFinishCallback countDownFinishCallback) {
        this.mCountDownFinishCallback = countDownFinishCallback;
    }

    /**
     * A null, suggested or agent book hides the whole bar and returns early, so mBookId,
     * mBookMediumId and mIsInDiscount keep whatever the previous call left.
     */
    public void showDataAfterGetData(final Book book) {
        // ---------------------------------------- 是否显示底部操作栏 ---------------------------------------------
        if (book != null && !book.isSuggest() && !book.isAgent()) {
            mLayoutBottomActionBar.setVisibility(View.VISIBLE);
        } else {
            mLayoutBottomActionBar.setVisibility(View.GONE);
            return;
        }
        mBookId = book.bookId;
        mBookMediumId = book.mediumId;
        // ---------------------------------------- 隐藏所有按钮 ---------------------------------------------
        mLayoutBottomActionBarNormal.setVisibility(View.GONE);
        // Both layouts and every button start hidden, so calling again with a changed book never
        // leaves buttons from the earlier state visible; the chosen branch then reveals only what
        // it needs.
        mLayoutBottomActionBarDiscount.setVisibility(View.GONE);
        mBtnTrial.setVisibility(View.GONE);
        mBtnPrice.setVisibility(View.GONE);
        mBtnOpenBook.setVisibility(View.GONE);
        mBtnOpenBookVip.setVisibility(View.GONE);
        mBtnDiscountTrial.setVisibility(View.GONE);
        // ---------------------------------------- 用户拥有的权益 ---------------------------------------------
        // 有IAB Vip
        // 且是IAB Kid书籍或IAB 数图书
        boolean iabVipShare = (book.isKid() ? User.isKidVip() : User.isVip());
        // 且是数图书
        // 且开通了阅星球数图书权益
        boolean eBookVipDoNotShare = (book.isEBook() && User.isEBookVip());
        // 是vipsale
        boolean isVipSale = book.vipSaleSetting == 1;
        // ----------------------------------------限时折扣模块---------------------------------------
        mIsInDiscount = book.saleSetting != 1 && !book.isPurchased && !(isVipSale && (iabVipShare || eBookVipDoNotShare)) && book.isDiscountBook();
        if (mIsInDiscount) {
            showDataWhenDiscount(book);
        } else {
            showDataWhenNormal(book);
        }
    }

    /**
     * The trial button is shown without a price button, so no layout weight is changed in this
     * layout.
     */
    private void showDataWhenDiscount(final Book book) {
        mLayoutBottomActionBarDiscount.setVisibility(View.VISIBLE);
        // 试读按钮
        showButtonTrial(mBtnDiscountTrial, null, mTvDiscountTrial, book);
        // 限时折扣价格按钮
        mTvDiscountPrice.setText("限时折扣：" + book.discountPrice + "书币");
        mTvDiscountOriginalPrice.setText("原价：" + book.price + "书币");
        // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing on the
        // original price.
        mTvDiscountOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The discount buy button opens the cashier for the book's medium id; unlike the normal
        // buy button it logs no statistics event.
        mBtnDiscountPrice.setOnClickListener(view -> mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback));
        // 开始倒计时
        mDiscountCountDownPresenter.startCountDown(new ArrayList<Long>(1) {{
            add(book.timeRemaining);
        }});
    }

    private void showDataWhenNormal(final Book book) {
        mLayoutBottomActionBarNormal.setVisibility(View.VISIBLE);
        // A free or already purchased book only gets the open button; trial, price and VIP buttons
        // stay hidden.
        if (book.saleSetting == 1 || book.isPurchased) {
            // ---------------------------------------- 打开按钮 ---------------------------------------------
            // 免费或购买后，显示打开按钮
            mBtnOpenBook.setVisibility(View.VISIBLE);
            book.setDetailOpenButtonText(mBtnOpenBook);
            // Opening the book and logging the open click happen together on each tap.
            mBtnOpenBook.setOnClickListener(view -> {
                mBookOpenPresenter.openBook(book);
                StatisticsSetPresenter.book_detail.setBottomOpenClickEvent(mActivity, mBookId, mBookMediumId);
            });
        } else {
            // 试读按钮
            showButtonTrial(mBtnTrial, mBtnPrice, mTvTrial, book);
            // 有IAB Vip
            // 且是IAB Kid书籍或IAB 数图书
            boolean iabVipShare = (book.isKid() ? User.isKidVip() : User.isVip());
            // 且是数图书
            // 且开通了阅星球数图书权益
            boolean eBookVipDoNotShare = (book.isEBook() && User.isEBookVip());
            // 是vipsale
            boolean isVipSale = book.vipSaleSetting == 1;
            // 显示书币
            boolean showPrice = !(iabVipShare || eBookVipDoNotShare);
            // 购买按钮
            mBtnPrice.setVisibility(View.VISIBLE);
            // The price text is always filled in; showPrice only decides whether it is styled as
            // active and clickable.
            mTvPrice.setText(book.price + "书币");
            // When the user's VIP already covers this book type, the title and price are greyed
            // and struck through, and the listener is cleared so a tap does nothing.
            if (!showPrice) {
                mTvPriceTitle.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_unable));
                mTvPriceTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mTvPrice.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_unable));
                mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mBtnPrice.setOnClickListener(null);
            } else {
                mTvPriceTitle.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_middle_black));
                // Setting flags to 0 removes strike-through left from an earlier call with
                // different rights, since the same views are reused.
                mTvPriceTitle.getPaint().setFlags(0);
                mTvPrice.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_primary));
                mTvPrice.getPaint().setFlags(0);
                mBtnPrice.setOnClickListener(view -> {
                    // 跳转购买页面
                    mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
                    StatisticsSetPresenter.book_detail.setBottomBuyClickEvent(mActivity, mBookId, mBookMediumId);
                });
            }
            // 订阅按钮
            mBtnOpenBookVip.setVisibility(View.VISIBLE);
            // 默认vip按钮背景
            if (book.isKid()) {
                // Kid books always use the kid background and dark text, whatever the sale
                // settings or VIP state.
                mTvVipPrice.setBackgroundResource(R.drawable.bg_btn_open_book_vip_kid);
                mTvVipPrice.setTextColor(0xFF6B2604);
            } else if (isVipSale && book.isEBook() && !iabVipShare) {
                // 未开通vip 且 是vipSale书籍
                mTvVipPrice.setBackgroundResource(R.drawable.bg_btn_open_book_vip_e_book);
                mTvVipPrice.setTextColor(0xFF6B2604);
            } else {
                mTvVipPrice.setBackgroundResource(R.drawable.bg_btn_open_book_vip);
                mTvVipPrice.setTextColor(0xFFFFE3BB);
            }
            // Three label cases: a VIP-sale book covered by the user's VIP gets free-reading text
            // and the trial button is hidden; a book that is not VIP-sale shows its VIP price, for
            // example vipPrice 30 gives "VIP价格 30书币"; a VIP-sale book without covering VIP gets
            // the buy-VIP text.
            if (isVipSale && (iabVipShare || eBookVipDoNotShare)) {
                // VIP用户免费阅读，隐藏试读按钮
                mBtnTrial.setVisibility(View.GONE);
                // 不显示价格
                book.setDetailOpenButtonVipFreeText(mTvVipPrice);
            } else if (!isVipSale) {
                mTvVipPrice.setText("VIP价格 " + book.vipPrice + "书币");
            } else {
                book.setDetailOpenButtonBuyVipText(mTvVipPrice);
            }

            // The branches are checked in order and the conditions are captured from the time of
            // display: covered VIP-sale books open; users with covering VIP on a non-VIP-sale book
            // go to the cashier; uncovered VIP-sale e-books go to the e-book rights page, only if
            // a rights presenter was set; everyone else goes to the kid or general VIP purchase
            // page.
            mBtnOpenBookVip.setOnClickListener(view -> {
                if (isVipSale && (iabVipShare || eBookVipDoNotShare)) {
                    mBookOpenPresenter.openBook(book);
                    StatisticsSetPresenter.book_detail.setBottomOpenClickEvent(mActivity, mBookId, mBookMediumId);
                } else if (iabVipShare || eBookVipDoNotShare) {
                    mCashierEntryPresenter.gotoCashier(book.mediumId, mLoginPresenter, mPayCallback);
                    StatisticsSetPresenter.book_detail.setBottomBuyClickEvent(mActivity, mBookId, mBookMediumId);
                } else if (isVipSale && book.isEBook()) {
                    // 跳转数图书权益
                    if (mRightsEntryPresenter != null) {
                        mRightsEntryPresenter.gotoEBookRights(mLoginPresenter, mRightsCallback);
                        StatisticsSetPresenter.book_detail.setBottomRightsClickEvent(mActivity, mBookId, mBookMediumId);
                    }
                } else {
                    // 购买vip
                    if (book.isKid()) {
                        mVipEntryPresenter.gotoKidVip(mLoginPresenter, mVipCallback);
                    } else {
                        mVipEntryPresenter.gotoVip(mLoginPresenter, mVipCallback);
                    }
                    StatisticsSetPresenter.book_detail.setBottomVipClickEvent(mActivity, mBookId, mBookMediumId);
                }
            });
        }
    }

    /**
     * Does nothing when the book has no trial, so the trial button keeps the hidden state set
     * earlier. The cast expects the price button to sit in a LinearLayout, and its weight is set
     * to 18 only when a price button is passed.
     */
    private void showButtonTrial(View layout, View btnPrice, TextView tvTrial, final Book book) {
        if (book.trialAllow) {
            layout.setVisibility(View.VISIBLE);
            if (btnPrice != null) {
                LinearLayout.LayoutParams layoutParamsPrice = (LinearLayout.LayoutParams) btnPrice.getLayoutParams();
                layoutParamsPrice.weight = 18f;
            }
            layout.setOnClickListener(view -> mBookOpenPresenter.openBook(book));
            // 按书籍类型设置试读文字
            if (book.isEpub()) {
                tvTrial.setText("试读");
            } else if (book.isVideo()) {
                tvTrial.setText("试看");
            } else {
                tvTrial.setText("试听");
            }
        }
    }

    /**
     * Only stops ticking; mIsInDiscount is untouched, so a later refreshCountDown can restart the
     * countdown.
     */
    public void pauseCountDown() {
        mDiscountCountDownPresenter.stop();
    }

    /**
     * Asks the server for the remaining discount time rather than resuming the local count. A
     * positive result restarts the countdown with that value; zero or a negative result reports
     * the discount as finished through the same callback that onFinish uses.
     */
    public void refreshCountDown() {
        if (mBookMediumId > 0 && mIsInDiscount) {
            // 请求倒计时接口
            new BookApi().getDiscountActiveTimeRemaining(mBookMediumId).subscribe(new BaseApi.PubServiceObserver<GetDiscountActiveTimeRemainingResponse>() {
                @Override
                public void onSuccess(GetDiscountActiveTimeRemainingResponse response) {
                    super.onSuccess(response);
                    if (response.data > 0) {
                        mDiscountCountDownPresenter.startCountDown(new ArrayList<Long>(1) {{
                            add(response.data);
                        }});
                    } else {
                        if (mCountDownFinishCallback != null) {
                            mCountDownFinishCallback.onDiscountActiveCountDownFinished();
                        }
                    }
                }
            });
        }
    }

    /**
     * Implemented by the page to learn that the limited-time discount has ended, either when the
     * countdown runs out or when the server reports no remaining time.
     */
    public interface OnDiscountActiveCountDownFinishCallback {
        void onDiscountActiveCountDownFinished();
    }
}
