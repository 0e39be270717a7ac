/*
 * Decides whether the bottom purchase bar appears for a subject. If it does, this fills the price
 * texts and routes the two buttons to the cashier or to a VIP purchase. The activity injects every
 * view and presenter through the setters, then calls showPriceAfterGetData after each first-page
 * load. Because the method can run again after a login or payment, each branch resets the
 * visibility and click handler an earlier call may have set.
 */
package com.dorderex.phoenix.book.pub.ui.subject.detail;

import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

public class SubjectDetailBottomActionBarPresenter {
	// 所在Activity
	private BaseActivity mActivity;
	// 底部操作栏整个Layout
	private View mLayoutBottomActionBar;
	// 左下角按钮-价格信息
	private View mBtnPrice;
	// 右下角按钮-VIP营销
	private View mBtnBuyVip;
	// VIP购买按钮布局
	private View mLayoutBuyVip;
	// 价格tv
	private TextView mTvPrice;
	// 节省价格Tv
	private TextView mTvDiscount;
	// vip价格tv
	private TextView mTvVipPrice;
	// vip原价提示
	private TextView mTvOriginalPrice;

	// 登陆presenter
	private LoginPresenter mLoginPresenter;
	// 收银台presenter
	private CashierEntryPresenter mCashierEntryPresenter;
	private CashierEntryPresenter.PayCallback mPayCallback;

	private VipEntryPresenter mVipEntryPresenter;
	// VIP回调
	private VipEntryPresenter.VipCallback mVipCallback;

	public SubjectDetailBottomActionBarPresenter(BaseActivity activity) {
		mActivity = activity;
	}

	public void setLayoutBottomActionBar(View layoutBottomActionBar) {
		mLayoutBottomActionBar = layoutBottomActionBar;
	}

	public void setBtnPrice(View btnPrice) {
		mBtnPrice = btnPrice;
	}

	public void setBtnBuyVip(View btnBuyVip) {
		mBtnBuyVip = btnBuyVip;
	}

	public void setLayoutBuyVip(View layoutBuyVip) {
		mLayoutBuyVip = layoutBuyVip;
	}

	public void setTvPrice(TextView tvPrice) {
		mTvPrice = tvPrice;
	}

	public void setTvDiscount(TextView tvDiscount) {
		mTvDiscount = tvDiscount;
	}

	public void setTvVipPrice(TextView tvVipPrice) {
		mTvVipPrice = tvVipPrice;
	}

	public void setTvOriginalPrice(TextView tvOriginalPrice) {
		mTvOriginalPrice = tvOriginalPrice;
	}

	public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
		mLoginPresenter = loginPresenter;
		// Also sets the callback on the shared login presenter, not just the reference kept here.
		mLoginPresenter.setLoginCallback(loginCallback);
	}

	public void setCashierEntryPresenter(CashierEntryPresenter cashierEntryPresenter, CashierEntryPresenter.PayCallback payCallback) {
		mCashierEntryPresenter = cashierEntryPresenter;
		mPayCallback = payCallback;
	}

	public void setVipEntryPresenter(VipEntryPresenter vipEntryPresenter, VipEntryPresenter.VipCallback vipCallback) {
		mVipEntryPresenter = vipEntryPresenter;
		mVipCallback = vipCallback;
	}

	/**
	 * 获取到首屏信息后展示价格相关数据
	 */
	public void showPriceAfterGetData(boolean isKidsService, final Subject subject) {
		if (subject == null) {
			mLayoutBottomActionBar.setVisibility(View.GONE);
			return;
		}
		// 是否VIP
		boolean isVip = isKidsService ? User.isKidVip() : User.isVip();
		// 专题是否VIP免费
		boolean vipForSubject =  subject.specialVipSaleSetting == 1;
		// 当前用户是否享有该专题的VIP权益
		boolean show = isVip || User.isEBookVip() && subject.isAllEBook();
		// 是否隐藏底部操作栏
		boolean isPurchased = subject.specialSaleSetting == 1 || subject.isPurchased || (vipForSubject && show);
		// Worked cases: a VIP viewing a subject with specialVipSaleSetting 1 gets show and
		// vipForSubject both true, so isPurchased is true and the bar is hidden. A non-VIP on an
		// unbought subject with specialSaleSetting 0 gets both false and sees the price button.
		// Since && binds tighter than ||, an e-book VIP counts only when the subject is all
		// e-books.
		if (!isPurchased) {
			mLayoutBottomActionBar.setVisibility(View.VISIBLE);
			// 已享VIP权益-不显示左侧价格
			if (show) {
				// 不显示重复购买按钮
				mBtnPrice.setVisibility(View.GONE);
				// 显示原价
				mTvOriginalPrice.setVisibility(View.VISIBLE);
				// Clears any buy handler a previous call set, since the price button is hidden in
				// this branch.
				mBtnPrice.setOnClickListener(null);

				// With the price button gone, the VIP button is widened to the full bar with 20dp
				// side margins.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutBuyVip.getLayoutParams();
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.leftMargin = (int) FidelityApp.getInstance().dp2px(20);
				layoutParams.rightMargin = (int) FidelityApp.getInstance().dp2px(20);

			} else {
				mBtnPrice.setVisibility(View.VISIBLE);
				mTvOriginalPrice.setVisibility(View.GONE);
				// 设置价格
				mTvPrice.setText(subject.specialPrice + "书币");
				mTvDiscount.setText("省" + subject.saveMoney + "书币");
				// 立即购买按钮
				mBtnPrice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCashierEntryPresenter.gotoCashierBySubject(subject.specialId, mLoginPresenter, mPayCallback);
						// 统计
						StatisticsSetPresenter.subject.setBottomBuyClickEvent(subject.specialId);
					}
				});
			}
			// VIP购买按钮
			mBtnBuyVip.setVisibility(View.VISIBLE);
			mLayoutBuyVip.setBackgroundResource(isKidsService ? R.drawable.bg_btn_open_book_vip_kid : R.drawable.bg_btn_open_book_vip);
			// The kids service uses its own background and text colors; each int is an ARGB value
			// with a fully opaque alpha.
			mTvVipPrice.setTextColor(isKidsService ? 0xff6b2604 : 0xffffe3bb );
			mTvOriginalPrice.setTextColor(isKidsService ? 0xffb6895d : 0xff978c88);
			// setFlags replaces all of the paint's flags, so anti-aliasing is set again alongside
			// the strike-through.
			mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			mTvOriginalPrice.setText(subject.originalPrice + "书币");
			if (vipForSubject) {
				mTvVipPrice.setText("加入VIP免费畅听");
			} else {
				mTvVipPrice.setText("VIP价格 " + subject.specialVipPrice + "书币");
			}
			mBtnBuyVip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With VIP rights this button buys the subject through the cashier; without
					// them it opens the kid or the regular VIP purchase. A different statistics
					// event is recorded in each case.
					if (show) {
						mCashierEntryPresenter.gotoCashierBySubject(subject.specialId,mLoginPresenter, mPayCallback);
						// 统计
						StatisticsSetPresenter.subject.setBottomBuyClickEvent(subject.specialId);
					} else {
						if (isKidsService) {
							mVipEntryPresenter.gotoKidVip(mLoginPresenter, mVipCallback);
						} else {
							mVipEntryPresenter.gotoVip(mLoginPresenter, mVipCallback);
						}
						// 统计
						StatisticsSetPresenter.subject.setBottomVipClickEvent(subject.specialId);
					}
				}
			});
		} else {
			// Reached when specialSaleSetting is 1, the subject is bought, or it is VIP-free and
			// the user has VIP rights; the bar is hidden.
			mLayoutBottomActionBar.setVisibility(View.GONE);
		}
	}
}
