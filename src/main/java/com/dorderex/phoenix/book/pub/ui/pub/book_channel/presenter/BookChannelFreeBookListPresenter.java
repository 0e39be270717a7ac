/*
 * Shows a free-books section as a divided vertical list and lets the user swap its contents for a
 * new batch from the server. showFreeBookListAfterGetData draws the first batch and wires the
 * header and change buttons. A tap on the change button calls requestChangeFreeBook, whose success
 * handler passes any non-empty result to changeFreeBookList, which rebuilds the list the same way.
 * Both drawing paths share the container and the BookOpenPresenter, which is either injected or
 * built the first time rows are drawn.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.api.HomeApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter.BookChannelFreeBookListAdapter;

import java.util.List;

public class BookChannelFreeBookListPresenter {

    private BaseFragment mFragment;
    private int mMediumType;
    /**
     * Shared by both drawing paths; it is set once and then used for every tap on an open button.
     */
    private BookOpenPresenter mBookOpenPresenter;

    private View mLayoutFree;
    private View mBtnFreeBookList;
    private LinearLayout mLayoutFreeBookList;
    /**
     * Each tap on this button starts a new server request.
     */
    private View mBtnFreeBookChange;

    public BookChannelFreeBookListPresenter(BaseFragment fragment, int mediumType) {
        mFragment = fragment;
        mMediumType = mediumType;
    }

    public void setLayoutFree(View layoutFree) {
        mLayoutFree = layoutFree;
    }

    public void setBtnFreeBookList(View btnFreeBookList) {
        mBtnFreeBookList = btnFreeBookList;
    }

    public void setLayoutFreeBookList(LinearLayout layoutFreeBookList) {
        mLayoutFreeBookList = layoutFreeBookList;
    }

    public void setBtnFreeBookChange(View btnFreeBookChange) {
        mBtnFreeBookChange = btnFreeBookChange;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    /**
     * 数据请求成功之后，显示免费书籍栏目
     *
     * @param bookList
     */
    public void showFreeBookListAfterGetData(final List<Book> bookList) {
        // Null or empty input hides the section here, while the change path ignores such input
        // instead.
        if (bookList == null || bookList.isEmpty()) {
            mLayoutFree.setVisibility(View.GONE);
        } else {
            mLayoutFree.setVisibility(View.VISIBLE);

            // Rows are cleared before filling so that the list shows only one batch at a time.
            mLayoutFreeBookList.removeAllViews();

            // The free-list route gets 1 when the medium type is 2, and 0 for any other type.
            mBtnFreeBookList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击免费书单
                    Router.gotoFree(mFragment, mMediumType == 2 ? 1 : 0);
                }
            });
            mBtnFreeBookChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击"更换"
                    requestChangeFreeBook();
                }
            });

            // 创建音频播放委托和书籍打开服务
            if (mBookOpenPresenter == null) {
                // Built only if none was injected, from the base activity and the audio delegate
                // taken from AudioPlayerService.
                BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
                mBookOpenPresenter = new BookOpenPresenter(mFragment.getBaseActivity(), audioDelegate);
            }

            BookChannelFreeBookListAdapter adapter = new BookChannelFreeBookListAdapter(mLayoutFreeBookList.getContext(), bookList);
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                final int position = i;
                View view = adapter.getView(i, null, mLayoutFreeBookList);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击书籍
                        Router.gotoBookDetail(mFragment, bookList.get(position));
                    }
                });
                mLayoutFreeBookList.addView(view);
                // Dividers sit only between rows, so n books add n - 1 lines.
                if (i != count - 1) {
                    mLayoutFreeBookList.addView(Render.getInstance().getItemDividerLine(mLayoutFree.getContext(), false));
                }
            }
            // Sends taps on an open button to the shared presenter.
            adapter.setOpenButtonClickListener(new BookChannelFreeBookListAdapter.OpenButtonClickListener() {
                @Override
                public void onClick(Book book) {
                    // 点击打开书籍按钮
                    mBookOpenPresenter.openBook(book);
                }
            });
        }
    }

    /**
     * The request's observer is tied to the fragment, and only a success with a non-empty response
     * reaches changeFreeBookList.
     */
    private void requestChangeFreeBook() {
        new HomeApi().changeAudioBookChannelFreeBook()
                .subscribe(new BaseApi.PubObserver<GetBookListResponse>(mFragment) {
                    @Override
                    public void onSuccess(GetBookListResponse response) {
                        super.onSuccess(response);
                        // An empty response leaves the current batch on screen.
                        if (!response.isEmpty()) {
                            changeFreeBookList(response.data);
                        }
                    }
                });
    }

    private void changeFreeBookList(final List<Book> bookList) {
        // This path returns early on null or empty input and keeps the current rows, rather than
        // hiding the section.
        if (bookList == null || bookList.isEmpty()) {
            return;
        }

        mLayoutFree.setVisibility(View.VISIBLE);

        mLayoutFreeBookList.removeAllViews();

        // Only the change button is bound again here. The header button keeps the listener set by
        // showFreeBookListAfterGetData, if that call had data.
        mBtnFreeBookChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击"更换"
                requestChangeFreeBook();
            }
        });

        // 创建音频播放委托和书籍打开服务
        if (mBookOpenPresenter == null) {
            BaseAudioDelegate audioDelegate = AudioPlayerService.getAudioDelegate();
            mBookOpenPresenter = new BookOpenPresenter(mFragment.getBaseActivity(), audioDelegate);
        }

        // A new adapter is built for the new batch, and the click listeners capture this bookList,
        // so taps index into the latest data.
        BookChannelFreeBookListAdapter adapter = new BookChannelFreeBookListAdapter(mLayoutFreeBookList.getContext(), bookList);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View view = adapter.getView(i, null, mLayoutFreeBookList);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击书籍
                    Router.gotoBookDetail(mFragment, bookList.get(position));
                }
            });
            mLayoutFreeBookList.addView(view);
            if (i != count - 1) {
                mLayoutFreeBookList.addView(Render.getInstance().getItemDividerLine(mLayoutFree.getContext(), false));
            }
        }
        adapter.setOpenButtonClickListener(new BookChannelFreeBookListAdapter.OpenButtonClickListener() {
            @Override
            public void onClick(Book book) {
                // 点击打开书籍按钮
                mBookOpenPresenter.openBook(book);
            }
        });
    }
}
