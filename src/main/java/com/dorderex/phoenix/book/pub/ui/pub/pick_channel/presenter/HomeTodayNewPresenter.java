/*
 * Shows the home page's new-today books as a RecyclerView grid. A null or empty list hides the
 * section. Otherwise the header button opens the full new-today list, and tapping an item opens
 * that book's detail page. The RecyclerView and both views must be set before data arrives.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookGridAdapter;

import java.util.List;

/**
 * 主页今日上新列表
 */
public class HomeTodayNewPresenter {

  private BaseFragment mFragment;
  private View mLayoutTodayNew;
  private View mBtnTodayNewList;
  private RecyclerView mRvTodayNew;

  public HomeTodayNewPresenter(BaseFragment fragment) { mFragment = fragment; }

  public void setLayoutTodayNew(View layoutTodayNew) {
    this.mLayoutTodayNew = layoutTodayNew;
  }

  public void setBtnTodayNewList(View btnTodayNewList) {
    this.mBtnTodayNewList = btnTodayNewList;
  }

  public void setRvTodayNew(RecyclerView rvTodayNew) {
    this.mRvTodayNew = rvTodayNew;
  }

  public void showTodayNewListAfterGetData(final List<Book> todayNewList) {
    if (todayNewList == null || todayNewList.isEmpty()) {
      mLayoutTodayNew.setVisibility(View.GONE);
      return;
    }
    mLayoutTodayNew.setVisibility(View.VISIBLE);
    mBtnTodayNewList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.gotoTodayNewList(mFragment);
      }
    });
    // Each call installs a fresh adapter that replaces any earlier one. The click listener is then
    // attached to that new instance, so the cast matches the type just created.
    mRvTodayNew.setAdapter(new BookGridAdapter(todayNewList));
    ((BookGridAdapter) mRvTodayNew.getAdapter()).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the list handed to this adapter, so the tapped cell and the routed book
        // match.
        Router.gotoBookDetail(mFragment, todayNewList.get(position));
      }
    });
  }
}
