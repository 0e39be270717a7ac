/*
 * Shows a paged subject search result in a RecyclerView using a BaseQuickAdapter subclass.
 * setRvSubject must come first. showSubjectListAfterGetData then builds a new adapter for the
 * first page and attaches click and load-more handling. loadMoreData appends later pages and needs
 * that adapter to exist. clear empties the current adapter and does nothing before the first page
 * is shown.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.ui.search.adapter.SearchSubjectListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSubjectListPresenter {

    private BaseActivity mActivity;

    private SearchSubjectListAdapter mAdapter;
    private RecyclerView mRvSubject;

    public SearchSubjectListPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setRvSubject(RecyclerView rvSubject) {
        mRvSubject = rvSubject;
    }

    public void clear() {
        // The null check lets clear run before any data has been shown.
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<Subject>());
        }
    }

    public void showSubjectListAfterGetData(final List<Subject> subjectList,
                                            BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        // Every first-page call replaces the adapter, which resets the items and the load-more
        // state held by the previous one.
        mAdapter = new SearchSubjectListAdapter(subjectList);
        mRvSubject.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Subject subject = subjectList.get(position);
                if (subject.isKid()) {
                    Router.gotoKidSubjectDetail(mActivity, subject.specialId);
                } else {
                    Router.gotoSubjectDetail(mActivity, subject.specialId);
                }
            }
        });

        // The load-more listener is bound together with the RecyclerView it watches for scrolling
        // to the end.
        mAdapter.setOnLoadMoreListener(loadMoreListener, mRvSubject);
        // If the first page does not fill the screen, load more is switched off, so no next page
        // is requested right away.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    public void loadMoreData(List<Subject> subjectList, int total) {
        mAdapter.addData(subjectList);

        // Paging stops once the shown count reaches the total. With total 45 and pages of 20,
        // after 40 items loadMoreComplete allows another request; after 45, loadMoreEnd(true) ends
        // paging.
        if (mAdapter.getData().size() >= total) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

}
