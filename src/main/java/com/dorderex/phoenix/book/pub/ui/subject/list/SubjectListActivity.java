/*
 * Shows a paged list of subjects split into type tabs. onCreate builds the layout, the toolbar
 * colour handling and the header, hands the RecyclerView to SubjectListPresenter and sets up the
 * tab indicator. onCreate makes no request itself; requests come only from the tab callback and
 * from load-more. Each tab selection resets mCurrentPage to 1, stores the tab position as
 * mCurrentType and clears the list before requestData fetches the first page. After that, paging
 * works as in the channel list, with mCurrentPage advancing only on non-empty successful replies.
 */
package com.dorderex.phoenix.book.pub.ui.subject.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dorderex.phoenix.book.pub.api.SubjectApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForBlackModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.TypePresenter;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.szcb.gpsy.R;

public class SubjectListActivity extends BaseSideAudioBarActivity {
	private ToolbarPresenter                   mToolbarPresenter;
	private BookListHeaderPresenter            mHeaderPresenter;
	private ToolbarChangeColorForBlackModePresenter mToolbarChangeColorPresenter;

	/**
	 * Position of the selected tab, sent as the type of each request; it stays 0 until a tab
	 * callback sets it.
	 */
	private int mCurrentType;

	private RecyclerView mRvSubject;

	private SubjectListPresenter mSubjectListPresenter;
	/**
	 * Holds the next page to request; it is reset to 1 on every tab change and read by onError to
	 * tell a first-page failure from a load-more failure.
	 */
	private int                  mCurrentPage             = 1;
	private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
		@Override
		public void onLoadMoreRequested() {
			requestData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewWithTitle(R.layout.activity_subject_list);
		initViews();
		initToolbarChangeColorPresenter();
		initHeaderPresenter();
		initSubjectListPresenter();
		initListTypePresenter();
	}

	@Override
	protected void initToolbar(final ToolbarPresenter toolbarPresenter) {
		mToolbarPresenter = toolbarPresenter;
		toolbarPresenter.setCenterTitle("专题");
		toolbarPresenter.setLeftButton(R.drawable.back_white);
		toolbarPresenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.gotoSearch(SubjectListActivity.this);
			}
		});
	}

	private void initViews() {
		fitStatusBarBgColor();

		LinearLayout llHeader = (LinearLayout) findViewById(R.id.ll_header);
		View space = findViewById(R.id.space);
		BookListHeaderUtil.setBookListHeader(this, llHeader, space);

		mRvSubject = (RecyclerView) findViewById(R.id.rv);
		mRvSubject.setLayoutManager(new LinearLayoutManager(this));
		fitForRecyclerView(mRvSubject);
	}

	private void initToolbarChangeColorPresenter() {
		// Relies on mToolbarPresenter having been stored by initToolbar before this runs.
		mToolbarChangeColorPresenter = new ToolbarChangeColorForBlackModePresenter(this, mToolbarPresenter, true);
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);
		mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout);
	}

	private void initHeaderPresenter() {
		ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);
		mHeaderPresenter = new BookListHeaderPresenter(this);
		mHeaderPresenter.setRec(true);
		mHeaderPresenter.setIvHeader(ivHeader);
		mHeaderPresenter.initHeaderImageHeight();
	}

	private void initSubjectListPresenter() {
		mSubjectListPresenter = new SubjectListPresenter(this);
		mSubjectListPresenter.setRvSubject(mRvSubject);
	}

	private void initListTypePresenter() {
		MagicIndicator tabMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		TypePresenter.createTypePresenter(this, TypePresenter.Type.MAJOR_SUBJECT, tabMagicIndicator, new TypePresenter.OnMagicIndicatorChangerListener() {
			@Override
			public void onSelected(int position) {
				// Order matters here: page and type are reset before requestData reads them. The
				// old tab's rows are cleared, so they are not shown while the new tab loads or if
				// its first page comes back empty.
				mCurrentPage = 1;
				mCurrentType = position;
				mSubjectListPresenter.clear();
				requestData();
			}
		});
	}

	private void requestData() {
		showLoadingDialog();
		new SubjectApi().getMajorSubjectList(mCurrentType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetSubjectListResponse>(this){
			@Override
			public void onSuccess(GetSubjectListResponse response) {
				super.onSuccess(response);
				if (mCurrentPage > 1) {
					if (!response.isEmpty()) {
						// A later page is appended and advances the counter only when it is
						// non-empty; for example, page 2 with rows moves the counter to 3.
						mCurrentPage++;
						mSubjectListPresenter.loadMoreData(response.data, response.count);
					}
				}else{
					// Page 1: a non-empty reply replaces the adapter. With more pages, the counter
					// moves to 2 and load-more is switched on; otherwise no listener is given. An
					// empty first page leaves the list as it was cleared.
					if (!response.isEmpty()) {
						if (response.hasMoreThanOnePage()) {
							mCurrentPage++;
							mSubjectListPresenter.showSubjectListAfterGetData(response.data, mRequestLoadMoreListener);
						}else {
							mSubjectListPresenter.showSubjectListAfterGetData(response.data, null);
						}
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				// mCurrentPage still holds the page that failed, because it only grows on success.
				super.onError(e);
				// Failures after the first page mark load-more as failed; only a first-page
				// failure reaches showErrorView.
				if (mCurrentPage <= 1) {
					showErrorView();
				} else if (mRvSubject.getAdapter() instanceof BaseQuickAdapter) {
					((BaseQuickAdapter) mRvSubject.getAdapter()).loadMoreFail();
				}
			}
		});
	}

	private void showErrorView() {
	}
}
