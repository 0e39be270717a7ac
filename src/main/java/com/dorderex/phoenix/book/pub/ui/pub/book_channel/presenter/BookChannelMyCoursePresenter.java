/*
 * Shows the user's course section as a grid in a RecyclerView and hides it when the course list is
 * null or empty. The fragment sets the section and list views, then calls
 * showMyCourseListAfterGetData, and each item opens its book's details.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookGridAdapter;

import java.util.List;

public class BookChannelMyCoursePresenter {

    private BaseFragment mFragment;

    private View mLayoutMyCourse;
    private RecyclerView mRvMyCourse;

    public BookChannelMyCoursePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutMyCourse(View layoutMyCourse) {
        mLayoutMyCourse = layoutMyCourse;
    }

    public void setRvMyCourse(RecyclerView rvMyCourse) {
        mRvMyCourse = rvMyCourse;
    }

    /**
     * 数据请求成功后，显示我的课程栏目
     *
     * @param bookList
     */
    public void showMyCourseListAfterGetData(final List<Book> bookList) {
        // An empty result hides the section but leaves any earlier adapter attached to the list.
        if (bookList == null || bookList.isEmpty()) {
            mLayoutMyCourse.setVisibility(View.GONE);
        } else {
            mLayoutMyCourse.setVisibility(View.VISIBLE);
            // A new adapter replaces the old one on each call, and only the RecyclerView holds it.
            BookGridAdapter adapter = new BookGridAdapter(bookList);
            mRvMyCourse.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // 点击书籍
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
        }
    }
}
