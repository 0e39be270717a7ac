/*
 * Owns the book list under the subject header. The activity supplies the RecyclerView, the header
 * view and the book opener. Each first-page result then builds a fresh BookListAdapter with the
 * header on top, and later pages are appended through loadMoreData. Tapping an item opens that
 * book's detail page, and tapping a child view hands the book to the opener. mAdapter stays null
 * until showBookListAfterGetData first runs, so clear does nothing before then and loadMoreData
 * must come after it.
 */
package com.dorderex.phoenix.book.pub.ui.subject.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubjectBookListPresenter {
	// 所在Activity
	private BaseActivity mActivity;
	// 书列表的头部嵌套一个View
	private View mHeadView;
	private RecyclerView mRvBook;
	// 书列表Adapter
	private BookListAdapter mAdapter;
	// 打开书Presenter
	private BookOpenPresenter mBookOpenPresenter;


	public SubjectBookListPresenter(BaseActivity activity) {
		mActivity = activity;
	}

	public void setHeadView(View headView) {
		mHeadView = headView;
	}

	public void setRvBook(RecyclerView rvBook) {
		mRvBook = rvBook;
	}

	public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
		mBookOpenPresenter = bookOpenPresenter;
	}

	/**
	 * Also registers the login presenter and its callback on the opener, so a book opened from the
	 * list can ask for login and report success to that callback.
	 */
	public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter, LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
		mBookOpenPresenter = bookOpenPresenter;
		mBookOpenPresenter.setLoginPresenter(loginPresenter, loginCallback);
	}

	/**
	 * Empties the list but keeps the current adapter and header; before any list has been shown
	 * there is no adapter and nothing happens.
	 */
	public void clear() {
		if (mAdapter != null) {
			mAdapter.replaceData(new ArrayList<>());
		}
	}

	/**
	 * 获取到首屏数据后展示列表
	 *
	 * @param requestLoadMoreListener 加载更多回调事件，可能为空
	 */
	public void showBookListAfterGetData(final List<Book> bookList, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
		// A view can have only one parent. After a refresh the header still sits in the previous
		// adapter's header layout, so it must be detached before the new adapter adds it again.
		if (mHeadView.getParent() != null) {
			ViewGroup vg = (ViewGroup) mHeadView.getParent();
			vg.removeView(mHeadView);
		}
		mAdapter = new BookListAdapter(bookList);
		mAdapter.setActivity(mActivity);
		mAdapter.addHeaderView(mHeadView);
		mRvBook.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Router.gotoBookDetailFromSubjectDetail(mActivity, bookList.get(position));
			}
		});
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				mBookOpenPresenter.openBook(bookList.get(position));
			}
		});
		mAdapter.setOnLoadMoreListener(requestLoadMoreListener, mRvBook);
		// 首屏数据不满一页时禁用加载更多功能
		mAdapter.disableLoadMoreIfNotFullPage();
	}

	/**
	 * 加载更多
	 *
	 * @param total 数据总数，用于判断是否加载完毕
	 */
	public void loadMoreData(List<Book> bookList, int total) {
		mAdapter.addData(bookList);
		// Compares the items accumulated so far with the server total. With total 25, 20 items
		// shown and 5 more added, the count reaches 25 and paging ends; with 3 added it would be
		// 23 and only this round finishes.
		if (mAdapter.getData().size() >= total) {
			mAdapter.loadMoreEnd(true);
		} else {
			mAdapter.loadMoreComplete();
		}
	}
}
