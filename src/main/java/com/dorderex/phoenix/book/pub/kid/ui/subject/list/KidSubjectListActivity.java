/*
 * Shows the kid subject list as a paged RecyclerView. onCreate builds the view, hands the
 * RecyclerView to a KidSubjectListPresenter and requests page 1. Each response either fills a new
 * adapter (first page) or is appended to the existing one (later pages). mCurrentPage moves
 * forward only after a non-empty page arrives, so it always names the next page to fetch. The
 * load-more listener calls back into requestData, so the first load and later paging share one
 * request path and one page counter.
 */
package com.dorderex.phoenix.book.pub.kid.ui.subject.list;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.SubjectApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectListResponse;
import com.szcb.gpsy.R;

public class KidSubjectListActivity extends BaseSideAudioBarActivity {

    /**
     * Page number sent with the next request. It starts at 1; once it is above 1 it also marks
     * that the first page has already been shown.
     */
    private int mCurrentPage = 1;
    private RecyclerView mRvBook;
    private KidSubjectListPresenter mSubjectListPresenter;

    /**
     * Handed to the presenter only when the first page reports more pages. The adapter fires it
     * when the list is scrolled to its end, which fetches page mCurrentPage.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_kid_subject_list);
        initViews();
        // Must run after initViews, because setRvSubject needs mRvBook already found, and before
        // requestData, because onSuccess calls the presenter.
        initSubjectListPresenter();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("精选专题");
        toolbarPresenter.setLeftButton(R.drawable.back_kid);
    }

    private void initViews() {
        fitStatusBarBgColor();
        mRvBook = findViewById(R.id.rv);
        mRvBook.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initSubjectListPresenter() {
        mSubjectListPresenter = new KidSubjectListPresenter(this);
        mSubjectListPresenter.setRvSubject(mRvBook);
    }

    private void requestData() {
        showLoadingDialog();
        new SubjectApi().getKidSubjectList(mCurrentPage).subscribe(new BaseApi.PubObserver<GetSubjectListResponse>(this) {
            @Override
            public void onSuccess(GetSubjectListResponse response) {
                super.onSuccess(response);
                // A counter above 1 means this is a load-more response. A non-empty page is
                // appended and the counter advances; an empty page changes nothing here.
                if (mCurrentPage > 1) {
                    if (!response.isEmpty()) {
                        ++mCurrentPage;
                        mSubjectListPresenter.loadMoreData(response.data, response.count);
                    }
                } else if (!response.isEmpty()) {
                    // With more pages, the counter moves to 2 and the load-more listener is
                    // attached. With a single page, null is passed, so paging stays off.
                    if (response.hasMoreThanOnePage()) {
                        ++mCurrentPage;
                        mSubjectListPresenter.showSubjectListAfterGetData(response.data, mRequestLoadMoreListener);
                    } else {
                        mSubjectListPresenter.showSubjectListAfterGetData(response.data, null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failure on the first page goes to the error view. A later-page failure tells
                // the adapter its load-more failed; the counter is unchanged, so a retry asks for
                // the same page again.
                if (mCurrentPage <= 1) {
                    showErrorView();
                } else if (mRvBook.getAdapter() instanceof BaseQuickAdapter) {
                    ((BaseQuickAdapter) mRvBook.getAdapter()).loadMoreFail();
                }
            }
        });
    }

    private void showErrorView() {
    }

}
