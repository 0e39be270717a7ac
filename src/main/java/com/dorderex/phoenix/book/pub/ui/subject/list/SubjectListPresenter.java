/*
 * Owns the subject list adapter for a screen. The first page builds a fresh adapter with its click
 * and load-more handlers, later pages are appended through loadMoreData, and clear empties the
 * list on a tab change. showSubjectListAfterGetData must run before loadMoreData, which uses
 * mAdapter directly.
 */
package com.dorderex.phoenix.book.pub.ui.subject.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectListPresenter {
	private BaseActivity       mActivity;

	private RecyclerView       mRvSubject;

	private SubjectListAdapter mAdapter;

	public SubjectListPresenter(BaseActivity activity) {
		mActivity = activity;
	}

	public void setRvSubject(RecyclerView rvSubject) {
		mRvSubject = rvSubject;
	}

	/**
	 * Before any page has loaded there is no adapter, so this does nothing.
	 */
	public void clear() {
		if (mAdapter != null) {
			mAdapter.replaceData(new ArrayList<Subject>());
		}
	}

	public void showSubjectListAfterGetData(final List<Subject> subjectList, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
		mAdapter = new SubjectListAdapter(subjectList);
		mRvSubject.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Router.gotoSubjectDetail(mActivity, subjectList.get(position).specialId);
			}
		});
		mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvSubject);
		mAdapter.disableLoadMoreIfNotFullPage();
	}

	public void loadMoreData(List<Subject> moreList, int count) {
		mAdapter.addData(moreList);
		// Load-more ends once the loaded rows reach the reported total; for example, 20 shown plus
		// 5 added against a count of 25.
		if (mAdapter.getData().size() >= count) {
			mAdapter.loadMoreEnd(true);
		}else {
			mAdapter.loadMoreComplete();
		}
	}
}
