/*
 * Drives an editable book list in a RecyclerView. The host supplies the view, a BookOpenPresenter,
 * a delete callback and display options through setters, then calls showBookListAfterGetData to
 * build a BookEditListAdapter and wire its clicks. Row taps lead to the detail page. The read
 * button goes to the chapter download list, to a server check for offline books, or straight to
 * the reader. The delete button hands the row to OnDeleteCallback. deleteBook and clear work on
 * the adapter from the last show call and do nothing before one exists.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.CheckDownloadBookCanReadResponse;
import com.dorderex.phoenix.book.pub.ui.book_list.adapter.BookEditListAdapter;
import com.dorderex.phoenix.book.pub.util.NetworkUtils;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class BookEditListPresenter {

    private BaseActivity mActivity;
    private RecyclerView mRvBook;
    private BookEditListAdapter mAdapter;
    private BookOpenPresenter mBookOpenPresenter;
    private OnDeleteCallback mOnDeleteCallback;
    private String mDeleteButtonText;
    /**
     * Defaults to true and is copied into the adapter only when showBookListAfterGetData runs, so
     * changing it afterwards does not affect a list already shown.
     */
    private boolean mShowPrice = true;

    public BookEditListPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setRvBook(RecyclerView rvBook) {
        this.mRvBook = rvBook;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        this.mBookOpenPresenter = bookOpenPresenter;
    }

    public void setOnDeleteCallback(OnDeleteCallback onDeleteCallback) {
        this.mOnDeleteCallback = onDeleteCallback;
    }

    public void setDeleteButtonText(String deleteButtonText) {
        this.mDeleteButtonText = deleteButtonText;
    }

    public void setShowPrice(boolean showPrice) {
        mShowPrice = showPrice;
    }

    /**
     * 删除书籍
     */
    public void deleteBook(int position) {
        // Removes one row and notifies only that position, so RecyclerView animates the removal
        // instead of rebinding the whole list; position must be a valid index into the adapter
        // data.
        if (mAdapter != null) {
            mAdapter.getData().remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * 清空书籍列表
     */
    public void clear() {
        if (mAdapter != null) {
            // Empties the list through the adapter so no rows are shown, while keeping the adapter
            // for later deleteBook calls.
            mAdapter.replaceData(new ArrayList<>());
        }
    }

    /**
     * 展示列表
     */
    public void showBookListAfterGetData(final List<Book> bookList) {

        // Every call builds a new adapter, so it needs setRvBook to have run first, and options
        // set afterwards reach the list only when it is shown again.
        mAdapter = new BookEditListAdapter(bookList);
        mAdapter.setActivity(mActivity);
        mAdapter.setShowPrice(mShowPrice);
        // Only a non-empty text overrides the adapter's own delete label; null leaves it as it is.
        if (!TextUtils.isEmpty(mDeleteButtonText)) {
            mAdapter.setDeleteButtonText(mDeleteButtonText);
        }

        mRvBook.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row itself opens the detail page for the book at that position in
                // the list captured by this call.
                Router.gotoBookDetail(mActivity, bookList.get(position));
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                Book book = bookList.get(position);
                // A tap on the item layout opens the detail page only for books not in offline
                // mode; offline books ignore it.
                if (view.getId() == R.id.layout_item) {
                    if (!book.isOffLineMode) {
                        Router.gotoBookDetail(mActivity, book);
                    }
                } else if (view.getId() == R.id.btn_open_book) {
                    // 阅读按钮
                    if (book.isOffLineMode && !book.isEpub() && !book.isAllChapterDownloaded) {
                        // 离线模式且不是EPUB且章节未下完，则前往章节列表
                        String bookName = book.isSuggest() ? book.title : book.name;
                        // Example: an offline non-EPUB book with chapters still missing goes to
                        // the chapter download list, named by title if it is a suggested book and
                        // by name otherwise.
                        Router.gotoDownloadChapterList(mActivity, bookName, book.mediumId);
                    } else if (book.isOffLineMode) {
                        // 离线模式
                        interceptOfflineModeBookCanNotRead(book, position);
                    } else {
                        // 直接打开阅读器
                        mBookOpenPresenter.openBook(book);
                    }

                } else if (view.getId() == R.id.btn_delete) {
                    // 删除按钮
                    if (mOnDeleteCallback != null) {
                        // Nothing is removed here; the callback gets the row, the book and the
                        // last adapter index (5 items give 4) and decides how to delete.
                        mOnDeleteCallback.onDelete(position, book, mAdapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * 离线模式书籍判断能否阅读
     */
    private void interceptOfflineModeBookCanNotRead(final Book book, final int position) {
        // Without a connection the server check is skipped and the reader is opened directly.
        if (!NetworkUtils.isNetConnected(mActivity)) {
            mBookOpenPresenter.openBook(book);
            return;
        }
        new UserApi().checkDownloadBookCanRead(book.mediumId)
                .subscribe(new BaseApi.PubObserver<CheckDownloadBookCanReadResponse>(mActivity) {
                    @Override
                    public void onSuccess(CheckDownloadBookCanReadResponse response) {
                        super.onSuccess(response);
                        // A refusal shows the server's reason and sends the row through the same
                        // delete callback as the delete button, using the position captured at
                        // click time.
                        if (response.canNotRead()) {
                            // 无法阅读
                            ToastPresenter.show(mActivity, response.getCanNotReadReason());
                            if (mOnDeleteCallback != null) {
                                mOnDeleteCallback.onDelete(position, book, mAdapter.getItemCount() - 1);
                            }
                        } else {
                            // 可以阅读
                            mBookOpenPresenter.openBook(book);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed check does not block reading: after the base observer handles
                        // the error, the book is opened anyway.
                        mBookOpenPresenter.openBook(book);
                    }
                });
    }

    public interface OnDeleteCallback {
        void onDelete(int position, Book book, int lastPosition);
    }
}
