/*
 * Owns the subject adapter for a RecyclerView that is supplied through setRvSubject; that call
 * must come before showSubjectListAfterGetData. The first page replaces any adapter with a new one
 * and wires item clicks and optional load-more. Later pages arrive through loadMoreData, which
 * compares the shown count with the server's total to decide when paging ends.
 */
package com.dorderex.phoenix.book.pub.kid.ui.subject.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.ArrayList;
import java.util.List;

public class KidSubjectListPresenter {

    private KidSubjectListAdapter mAdapter;
    private RecyclerView mRvSubject;
    private BaseActivity mActivity;

    public KidSubjectListPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setRvSubject(RecyclerView rvSubject) {
        mRvSubject = rvSubject;
    }

    /**
     * Does nothing if no page has been shown yet.
     */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.replaceData(new ArrayList<Subject>());
        }
    }

    public void showSubjectListAfterGetData(final List<Subject> subjectList, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
        // A new adapter is built on every call, so earlier items and load-more state are dropped.
        mAdapter = new KidSubjectListAdapter(subjectList);
        mRvSubject.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the clicked item by position in subjectList, the list passed to this
                // call.
                Router.gotoKidSubjectDetail(mActivity, subjectList.get(position).specialId);
            }
        });
        // A null listener leaves load-more switched off.
        mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvSubject);
        // Turns load-more off again when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Needs showSubjectListAfterGetData to have run first; mAdapter is null until then.
     */
    public void loadMoreData(List<Subject> response, int totalCount) {
        mAdapter.addData(response);
        // For example, with a total of 25, 20 items shown and 5 more added, 25 ≥ 25, so
        // loadMoreEnd(true) stops paging and hides the end footer. Otherwise the adapter is told
        // the load finished and more can be requested.
        if (mAdapter.getData().size() >= totalCount) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

}
