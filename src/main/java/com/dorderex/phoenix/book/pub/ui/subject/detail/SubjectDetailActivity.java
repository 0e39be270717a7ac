/*
 * Shows one subject page: the subject id comes from the launching intent, and each response fills
 * the header, price bar, favorite state and book list through separate presenters, with further
 * pages fetched when the list asks to load more. mCurrentPage drives the flow: at 1 the next
 * response rebuilds the whole screen, and above 1 it is appended to the list. Login success,
 * payment results and VIP results all call refreshData, so after any of them the screen is rebuilt
 * from page one.
 */
package com.dorderex.phoenix.book.pub.ui.subject.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.SubjectApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.RightsNotifyPresenter;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectDetailResponse;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * 专题详情页
 */
public class SubjectDetailActivity extends BaseSideAudioBarActivity {
	// 当前请求的页码，用于加载更多
	private int mCurrentPage = 1;
	// toolbar presenter
	private ToolbarPresenter mToolbarPresenter;

	/**
	 * Created in onCreate and shared with the bottom bar and the book opener.
	 */
	private CashierEntryPresenter mCashierEntryPresenter;

	private VipEntryPresenter mVipEntryPresenter;
	// login presenter
	private LoginPresenter mLoginPresenter;
	/**
	 * Shared by the cashier, the bottom bar and the book opener, so every payment path ends in
	 * refreshData.
	 */
	private CashierEntryPresenter.PayCallback mPayCallback;
	// 登录成功后回调
	private LoginPresenter.LoginCallback mLoginCallback;
	// RecyclerView
	private RecyclerView mRvBook;
	// 商品列表头包含专题详情
	private View mHeaderView;
	// SubjectDetailTopPresenter
	private SubjectDetailTopPresenter mTopPresenter;
	// SubjectDetailBottomActionBarPresenter
	private SubjectDetailBottomActionBarPresenter mBottomActionBarPresenter;
	/**
	 * Passed to the VIP entry presenter and the bottom bar; a VIP purchase result reloads page
	 * one.
	 */
	private VipEntryPresenter.VipCallback mVipCallback;

	private RightsNotifyPresenter mRightsNotifyPresenter;

	// 专题收藏SubjectFavoritePresenter
	private SubjectFavoritePresenter mFavPresenter;

	// 加载更多回调
	private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
		@Override
		public void onLoadMoreRequested() {
			// By the time load-more fires, mCurrentPage has already moved past the last loaded
			// page, so this fetches the next one.
			requestData();
		}
	};
	// 商品列表的Presenter
	private SubjectBookListPresenter mBookListPresenter;
	// 分享Presenter
	private MixSharePresenter mSharePresenter;
    // 商品打开Presenter
    private BookOpenPresenter mBookOpenPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTitle(R.layout.activity_subject_detail);
		// 获取数据前初始化基础界面
		initViews();
		// Order matters. The login, cashier and VIP presenters and their callbacks must exist
		// before the favorite and bottom-bar setup receive them. initViews must come before the
		// list and top presenters, which read mRvBook and mHeaderView.
		initSharePresenter();
		initLoginPresenter();
		initCashierEntryPresenter();
		initVipEntryPresenter();
		initFavPresenter();
		initBookListPresenter();
		initTopPresenter();
		initBottomActionBarPresenter();
		initRightsNotifyPresenter();
		// 请求数据
		requestData();
	}

	@Override
	protected void initToolbar(ToolbarPresenter toolbarPresenter) {
		mToolbarPresenter = toolbarPresenter;
		toolbarPresenter.setCenterTitle("专题详情");
		toolbarPresenter.showBackButton();
		// The share button starts without a click handler; refreshToolbar replaces it with one
		// bound to the loaded subject.
		toolbarPresenter.setRightImageButton(R.drawable.share, null);
	}

	private void initViews() {
		fitStatusBarBgColor();
		mRvBook = findViewById(R.id.rv);
		mRvBook.setLayoutManager(new LinearLayoutManager(this));
		mRvBook.addItemDecoration(new LineDecoration3());
		// Inflated against the list's parent only to get layout params and left unattached; the
		// list presenter adds it as the adapter header once data arrives, and the top presenter
		// finds its child views in it.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_subject_detail, (ViewGroup) mRvBook.getParent(), false);
	}

	private void initSharePresenter() {
		mSharePresenter = new MixSharePresenter(this);
		mSharePresenter.init();
	}

	private void initLoginPresenter() {
		mLoginPresenter = new LoginPresenter();
		mLoginPresenter.addToActivity(this, "loginPresenter");

		mLoginCallback = new LoginPresenter.LoginCallbackAdapter() {
			@Override
			public void onLoginSuccess(boolean isFromBroadcast) {
				// A login restarts from page one, so the header, prices, purchase state and list
				// are rebuilt for the new user.
				refreshData();
			}
		};
	}

	private void initCashierEntryPresenter() {
		mCashierEntryPresenter = new CashierEntryPresenter();
		mCashierEntryPresenter.addToActivity(this);

		mPayCallback = new CashierEntryPresenter.PayCallback() {
			@Override
			public void onPayCallback(boolean isPaySuccess) {
				refreshData();
			}
		};
		mCashierEntryPresenter.setPayCallback(mPayCallback);
	}
	private void initVipEntryPresenter() {
		mVipEntryPresenter = new VipEntryPresenter();
		mVipEntryPresenter.addToActivity(this);

		mVipCallback = new VipEntryPresenter.VipCallback() {
			@Override
			public void onVipCallback(boolean isPaySuccess) {
				refreshData();
			}
		};
		mVipEntryPresenter.setVipCallback(mVipCallback);
	}

	private void initFavPresenter() {
		mFavPresenter = new SubjectFavoritePresenter(this);
		// Receives whatever initToolbar stored in mToolbarPresenter; that field stays null until
		// initToolbar has been called.
		mFavPresenter.setToolbarPresenter(mToolbarPresenter);
		mFavPresenter.setLoginPresenter(mLoginPresenter);
	}

	private void initBookListPresenter() {
		mBookListPresenter = new SubjectBookListPresenter(this);
		mBookListPresenter.setHeadView(mHeaderView);
		mBookListPresenter.setRvBook(mRvBook);
	}

	private void initTopPresenter() {
		// 专题主图
		ImageView ivSubject = mHeaderView.findViewById(R.id.iv_subject);
		// 专题名称
		TextView tvSubjectName = mHeaderView.findViewById(R.id.tv_subject_name);
		// 专题简介
		TextView tvSubjectInfo = mHeaderView.findViewById(R.id.tv_subject_info);
		// 专题详情
		WebView wv = mHeaderView.findViewById(R.id.wv);

		mTopPresenter = new SubjectDetailTopPresenter(this);
		mTopPresenter.setIvCover(ivSubject);
		mTopPresenter.setTvSubjectName(tvSubjectName);
		mTopPresenter.setTvSubjectInfo(tvSubjectInfo);
		mTopPresenter.setWebView(wv);
	}

	private void initBottomActionBarPresenter() {
		View mLayoutBottomActionBar = findViewById(R.id.layout_bottom_action_bar);
		View mBtnPrice = findViewById(R.id.btn_price);
		View mBtnBuyVip = findViewById(R.id.btn_buy_vip);
		View mLayoutBuyVip = findViewById(R.id.layout_buy_vip);
		TextView mTvPrice = findViewById(R.id.tv_price);
		TextView mTvDiscount = findViewById(R.id.tv_discount);
		TextView mTvVipPrice = findViewById(R.id.tv_vip_price);
		TextView mTvOriginalPrice = findViewById(R.id.tv_original_price);

		mBottomActionBarPresenter = new SubjectDetailBottomActionBarPresenter(this);
		mBottomActionBarPresenter.setLayoutBottomActionBar(mLayoutBottomActionBar);
		mBottomActionBarPresenter.setBtnPrice(mBtnPrice);
		mBottomActionBarPresenter.setBtnBuyVip(mBtnBuyVip);
		mBottomActionBarPresenter.setLayoutBuyVip(mLayoutBuyVip);
		mBottomActionBarPresenter.setTvPrice(mTvPrice);
		mBottomActionBarPresenter.setTvDiscount(mTvDiscount);
		mBottomActionBarPresenter.setTvVipPrice(mTvVipPrice);
		mBottomActionBarPresenter.setTvOriginalPrice(mTvOriginalPrice);

		// Also sets mLoginCallback on the shared login presenter itself, not only on the bottom
		// bar.
		mBottomActionBarPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
		mBottomActionBarPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
		mBottomActionBarPresenter.setVipEntryPresenter(mVipEntryPresenter, mVipCallback);
	}

	private void initRightsNotifyPresenter() {
		mRightsNotifyPresenter = new RightsNotifyPresenter(this);
		View layoutRightsNotify = findViewById(R.id.layout_rights_notify);
		TextView tvRightsNotify = findViewById(R.id.tv_rights_notify);
		mRightsNotifyPresenter.setLayoutRightsNotify(layoutRightsNotify);
		mRightsNotifyPresenter.setTvRightsNotify(tvRightsNotify);
		mRightsNotifyPresenter.setPageType(2);
		mRightsNotifyPresenter.init();
	}


	@Override
	protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
		super.onGetAudioDelegate(audioDelegate);
        // The book opener needs the audio delegate, so it is built here rather than in onCreate;
        // onDestroy releases it only if this has run.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);
        mBookOpenPresenter.setLoginPresenter(mLoginPresenter, mLoginCallback);
		mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, mPayCallback);
		// Uses the one-argument setter because login was already wired onto the opener just above.
		mBookListPresenter.setBookOpenPresenter(mBookOpenPresenter);
        fitForRecyclerView(mRvBook);
	}

    private void showErrorView() {
	}

	private void refreshData() {
		// Resetting to 1 sends the next success down the first-page branch, which rebuilds the
		// header, the price bar and a new list adapter instead of appending.
		mCurrentPage = 1;
		requestData();
	}

	private void requestData() {
		// A missing extra yields -1, so no request is made and no loading dialog is shown.
		final long subjectId = getIntent().getLongExtra("subjectId", -1);
		if (subjectId < 0) {
			return;
		}
		showLoadingDialog();

		SubjectApi api = new SubjectApi();
		api.getSubjectDetail(subjectId, mCurrentPage)
				.subscribe(new BaseApi.PubObserver<GetSubjectDetailResponse>(this) {
					@Override
					public void onSuccess(GetSubjectDetailResponse response) {
						super.onSuccess(response);
						// Page numbers above 1 come only from the load-more path; an empty later
						// page leaves mCurrentPage unchanged and does not touch the adapter.
						if (mCurrentPage > 1) {
							if (!response.isEmpty()) {
								// Advanced before appending so the next load-more asks for the
								// following page; for example, after pages 1 and 2 have loaded,
								// mCurrentPage is 3.
								++ mCurrentPage;
								mBookListPresenter.loadMoreData(response.data.bookList, response.count);
							}
						} else {
							if (!response.isEmpty()) {
								refreshToolbar(response.data.specialVo);
								mFavPresenter.showFavStatusAfterGetData(response.data.specialVo);
								// Made visible only once a non-empty first page arrives.
								mHeaderView.setVisibility(View.VISIBLE);
								mTopPresenter.showSubjectDetailAfterGetData(response.data.specialVo);
								mBottomActionBarPresenter.showPriceAfterGetData(false, response.data.specialVo);
								mRightsNotifyPresenter.requestRightsNotify(subjectId);
								// 统计
								StatisticsSetPresenter.subject.setContentExposureEvent(subjectId);
								// With more than one page the counter moves to 2 and the load-more
								// listener is passed. Otherwise null is passed, so scrolling
								// cannot trigger requestData.
								if (response.hasMoreThanOnePage()) {
									++ mCurrentPage;
									mBookListPresenter.showBookListAfterGetData(response.data.bookList, mRequestLoadMoreListener);
								} else {
                                    mBookListPresenter.showBookListAfterGetData(response.data.bookList, null);
								}
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						// Errors on later pages keep the list already shown and mark load-more as failed.
						if (mCurrentPage <= 1) {
							showErrorView();
						} else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
							((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// mBookOpenPresenter is null if onGetAudioDelegate never ran.
		if (mBookOpenPresenter != null) {
			mBookOpenPresenter.release();
		}
		super.onDestroy();
	}

	private void refreshToolbar(final Subject subject) {
		// Replaces the placeholder share button from initToolbar with one bound to the subject
		// just loaded; each first-page load binds it again.
		mToolbarPresenter.setRightImageButton(R.drawable.share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享
				mSharePresenter.showShareSubjectDialog(subject);
			}
		});
	}

	/**
	 * 将页面回调结果转发给分享Presenter
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSharePresenter.onActivityResult(requestCode, resultCode, data);
	}
}
