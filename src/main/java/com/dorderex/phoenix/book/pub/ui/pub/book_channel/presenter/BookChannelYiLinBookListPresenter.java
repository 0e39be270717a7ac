/*
 * Fills the channel's YiLin book list and lets the user open a book directly from its row. The
 * host sets the views, plus a LoginPresenter and a CashierEntryPresenter or a ready-made
 * BookOpenPresenter, then calls showYiLinBookListAfterGetData with each fetched list. A null or
 * empty list hides the block. Otherwise the list is rebuilt with dividers, a row tap opens the
 * book detail page, and the adapter's open button hands the book to BookOpenPresenter. That
 * presenter is created on first use when none was injected.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter.BookChannelYiLinBookListAdapter;

import java.util.List;

/**
 * 书籍频道译林好书列表Presenter
 */
public class BookChannelYiLinBookListPresenter {
    // <editor-fold defaultstate="collapsed" desc="Variable define">
    private BaseFragment mFragment;
    // 媒体分类
    private int mMediumType;

    private View mLayoutYiLin;
    private View mBtnYiLinList;
    private LinearLayout mLayoutYiLinList;

    private LoginPresenter mLoginPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    /**
     * May be injected; if it is still null when data first arrives, one is built and kept for
     * later calls.
     */
    private BookOpenPresenter mBookOpenPresenter;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructed">
    public BookChannelYiLinBookListPresenter(BaseFragment fragment, int mediumType) {
        this.mFragment = fragment;
        this.mMediumType = mediumType;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initialize">
    public void setLayoutYiLin(View layout) {
        this.mLayoutYiLin = layout;
    }

    public void setBtnYiLinList(View btnYiLinList) {
        this.mBtnYiLinList = btnYiLinList;
    }

    public void setLayoutYiLinList(LinearLayout layout) {
        this.mLayoutYiLinList = layout;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        this.mLoginPresenter = loginPresenter;
    }

    public void setCashierEntryPresenter(CashierEntryPresenter cashierEntryPresenter) {
        this.mCashierEntryPresenter = cashierEntryPresenter;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data update">
    public void showYiLinBookListAfterGetData(final List<Book> bookList) {
        // Requires setLayoutYiLin, setBtnYiLinList and setLayoutYiLinList to have been called
        // first.
        if (bookList == null || bookList.isEmpty()) { // 隐藏列表
            mLayoutYiLin.setVisibility(View.GONE);
            return;
        }


        mLayoutYiLin.setVisibility(View.VISIBLE);
        // Clears rows and dividers from any earlier call before the list is rebuilt.
        mLayoutYiLinList.removeAllViews();

        // 更多
        mBtnYiLinList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoChannelYiLinBookList(mFragment, mMediumType);
            }
        });

        // 打开书籍所需的Presenter
        if (mBookOpenPresenter == null) {
            // Built only once; later calls reuse it. It takes whatever login and cashier
            // presenters are set at that moment, so set them before the first non-empty list
            // arrives.
            BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
            mBookOpenPresenter = new BookOpenPresenter(mFragment.getBaseActivity(), audioDelegate);
            mBookOpenPresenter.setLoginPresenter(mLoginPresenter);
            // Passes null as the second argument to setCashierEntryPresenter.
            mBookOpenPresenter.setCashierEntryPresenter(mCashierEntryPresenter, null);
        }

        BookChannelYiLinBookListAdapter adapter = new BookChannelYiLinBookListAdapter(mLayoutYiLinList.getContext(), bookList);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the index lets each row's listener open its own book.
            final int position = i;
            View view = adapter.getView(i, null, mLayoutYiLinList);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 进入详情
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
            mLayoutYiLinList.addView(view);
            // Dividers go only between rows, never after the last. Three books give book0, line,
            // book1, line, book2.
            if (i != count - 1) { // 非末尾
                // 添加分隔线
                mLayoutYiLinList.addView(Render.getInstance().getItemDividerLine(mLayoutYiLin.getContext(), false));
            }
        }

        // 打开按钮点击监听器
        adapter.setOpenButtonClickListener(new BookChannelYiLinBookListAdapter.OpenButtonClickListener() {
            @Override
            public void onClick(Book book) {
                // Row taps go to the detail page; this open-button path instead opens the book
                // through BookOpenPresenter.
                mBookOpenPresenter.openBook(book);
            }
        });
    }
    // </editor-fold>
}
