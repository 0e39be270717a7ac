/*
 * Fills the kid home "new arrivals" grid from a list of books. The fragment sets the block, the
 * "more" button and the RecyclerView before showNewArrivalListAfterGetData runs. That method hides
 * the block for a null or empty list, or else binds a fresh BookGridAdapter. Tapping a book either
 * opens it directly through a lazily created BookOpenPresenter or goes to its detail page. The
 * "more" button's target depends on which fragment hosts the presenter.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.ui.home.KidHomeFragment;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookGridAdapter;

import java.util.List;

/**
 * Description: 儿童学习首页 的 新书上架
 */
public class KidHomeNewBookListPresenter {
    private BaseFragment mFragment;
    private View mLayoutNewArrival;
    private View mBtnNewArrivalList;
    private RecyclerView mRvNewArrival;
    private BookGridAdapter mAdapter;

    public KidHomeNewBookListPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutNewArrival(View layoutNewArrival) {
        mLayoutNewArrival = layoutNewArrival;
    }

    public void setBtnNewArrivalList(View btnNewArrivalList) {
        mBtnNewArrivalList = btnNewArrivalList;
    }

    public void setRvNewArrival(RecyclerView rvNewArrival) {
        mRvNewArrival = rvNewArrival;
    }

    public void showNewArrivalListAfterGetData(final List<Book> bookList) {
        if (bookList == null || bookList.isEmpty()) {
            mLayoutNewArrival.setVisibility(View.GONE);
        } else {
            mLayoutNewArrival.setVisibility(View.VISIBLE);

            //显示新书上架列表
            //显示更多
            mBtnNewArrivalList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //儿童学习模块进入的跳转新书上架
                    if (mFragment instanceof KidHomeFragment) {
                        Router.gotoKidNewBookList(mFragment);
                    } else {
                        // Any other host fragment is sent to the kid home page instead of the
                        // new-book list.
                        Router.gotoKidHome(mFragment);
                    }
                }
            });

            // A new adapter replaces the old one on each call, so the grid always shows the latest
            // list.
            mAdapter = new BookGridAdapter(bookList);
            mRvNewArrival.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position comes from the adapter built on this same list, so it indexes
                    // bookList directly.
                    openOrGotoDetail(bookList.get(position));
                }
            });
        }
    }

    private BookOpenPresenter mBookOpenPresenter;

    /**
     * Only kid walkman books open directly. The BookOpenPresenter is built on first need with the
     * shared audio delegate and then reused. The cast requires the host activity to be a
     * BaseActivity.
     */
    private void openOrGotoDetail(Book book) {
        if (book.isKidWalkman()) {
            if (null == mBookOpenPresenter) {
                mBookOpenPresenter = new BookOpenPresenter((BaseActivity) mFragment.getActivity(), AudioPlayerService.getAudioDelegate());
            }
            mBookOpenPresenter.openBook(book);
        } else {
            Router.gotoBookDetail(mFragment, book);
        }

    }

}
