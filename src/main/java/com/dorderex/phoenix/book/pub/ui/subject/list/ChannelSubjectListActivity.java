/*
 * Shows a paged list of subjects for one channel, chosen by the integer mediumType extra. onCreate
 * reads the extra, builds the layout, the collapsing-toolbar colour handling and the header image,
 * hands the RecyclerView to SubjectListPresenter, then requests page one. requestData is the only
 * loader: the first page builds the adapter and, when more pages exist, installs
 * mRequestLoadMoreListener, which calls requestData again as the user scrolls. mCurrentPage is
 * shared by all of these and advances only on a non-empty successful reply.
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
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForWhiteModePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectListResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.presenter.BookListHeaderPresenter;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;
import com.szcb.gpsy.R;

public class ChannelSubjectListActivity extends BaseSideAudioBarActivity {
	private ToolbarPresenter                   mToolbarPresenter;
	private BookListHeaderPresenter            mHeaderPresenter;
	private ToolbarChangeColorForWhiteModePresenter mToolbarChangeColorPresenter;

	private int mMediumType;

	private RecyclerView mRvSubject;

	private SubjectListPresenter mSubjectListPresenter;
	/**
	 * Holds the next page to request, starting at 1; its value also tells onError whether the
	 * first page or a later one failed.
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

		// Runs first so that mMediumType is set before the header and request code read it.
		initData();
		setContentViewWithTitle(R.layout.activity_channel_subject_list);
		initViews();
		initToolbarChangeColorPresenter();
		initHeaderPresenter();
		initSubjectListPresenter();
		requestData();
	}

	private void initData() {
		mMediumType = getIntent().getIntExtra("mediumType", 0);
	}

	@Override
	protected void initToolbar(final ToolbarPresenter toolbarPresenter) {
		mToolbarPresenter = toolbarPresenter;

		// Types 1 and 2 share this title and the header image chosen below; every other value gets
		// the plain title.
		if (mMediumType == 1 || mMediumType == 2) {
			toolbarPresenter.setCenterTitle("精选专题");
		}else {
			toolbarPresenter.setCenterTitle("专题");
		}

		toolbarPresenter.showBackButton();
		toolbarPresenter.setRightImageButton(R.drawable.search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.gotoSearch(ChannelSubjectListActivity.this);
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
		// Uses mToolbarPresenter, which is assigned only in initToolbar, so that callback must
		// already have run.
		mToolbarChangeColorPresenter = new ToolbarChangeColorForWhiteModePresenter(this, mToolbarPresenter);
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);
		mToolbarChangeColorPresenter.fitForAppBarLayout(appBarLayout);
	}

	private void initHeaderPresenter() {
		ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);

		if (mMediumType == 1 || mMediumType == 2) {
			ivHeader.setImageResource(R.drawable.book_list_header_channel_subject_e_book);
		}else if(mMediumType == 4){
			ivHeader.setImageResource(R.drawable.book_list_header_channel_subject);
		}

		mHeaderPresenter = new BookListHeaderPresenter(this);
		mHeaderPresenter.setIvHeader(ivHeader);
		mHeaderPresenter.initHeaderImageHeight();
	}

	private void initSubjectListPresenter() {
		mSubjectListPresenter = new SubjectListPresenter(this);
		mSubjectListPresenter.setRvSubject(mRvSubject);
	}

	private void requestData() {
		// A missing extra reads as 0, so no request is made and the list stays empty.
		if (mMediumType <= 0) {
			return;
		}
		showLoadingDialog();
		new SubjectApi().getChannelSubjectList(mMediumType, mCurrentPage).subscribe(new BaseApi.PubObserver<GetSubjectListResponse>(this){
			@Override
			public void onSuccess(GetSubjectListResponse response) {
				super.onSuccess(response);
				// Paging example: page 1 reports more pages, so the counter becomes 2 and the
				// load-more listener is installed. Scrolling then requests page 2, and a non-empty
				// reply appends it and moves the counter to 3. An empty later page leaves both the
				// counter and the list as they are.
				if (mCurrentPage > 1) {
					if (!response.isEmpty()) {
						mCurrentPage++;
						mSubjectListPresenter.loadMoreData(response.data, response.count);
					}
				}else{
					if (!response.isEmpty()) {
						if (response.hasMoreThanOnePage()) {
							mCurrentPage++;
							mSubjectListPresenter.showSubjectListAfterGetData(response.data, mRequestLoadMoreListener);
						}else {
							// When everything fits on one page, a null listener is passed, so no
							// load-more is offered.
							mSubjectListPresenter.showSubjectListAfterGetData(response.data, null);
						}
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				// The counter advances only on success, so here it still holds the page that
				// failed; for example, a failed page-2 request keeps it at 2 and takes the
				// load-more branch.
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
