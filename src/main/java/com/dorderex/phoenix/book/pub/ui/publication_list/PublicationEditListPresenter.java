/*
 * Builds and drives the edit-mode publication list. It holds the activity, the RecyclerView, a
 * book opener, a delete callback and display options. On showBookListAfterGetData it creates a
 * fresh PublicationEditListAdapter, copies the options into it and attaches it. Row taps open a
 * subject, a headline chapter or a book detail page, the open button opens the content, and the
 * delete button reports to the callback. The setters must run before showBookListAfterGetData,
 * since the options are copied only when the adapter is created. deletePublication and clear act
 * on the most recent adapter and do nothing before the first one exists.
 */
package com.dorderex.phoenix.book.pub.ui.publication_list;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Publication;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 出版物列表 - 编辑模式
 */
public class PublicationEditListPresenter {

    private BaseActivity mActivity;
    /**
     * Needed for opening headline chapters and books. It is used without a null check, so it must
     * be set before such taps.
     */
    private BookOpenPresenter mBookOpenPresenter;
    private String mDeleteButtonText;
    private boolean mShowPrice = true;

    private RecyclerView mRvPublication;
    /**
     * Replaced on every showBookListAfterGetData call, and null until the first one.
     */
    private PublicationEditListAdapter mAdapter;

    // 回调
    private OnDeleteCallback mOnDeleteCallback;

    public PublicationEditListPresenter(BaseActivity activity) {
        mActivity = activity;
    }

// View Set >>>>>>>>>>>>>>>>>>>>>>>>>>

    public void setRvPublication(RecyclerView rvPublication) {
        mRvPublication = rvPublication;
    }

    public void setBookOpenPresenter(BookOpenPresenter bookOpenPresenter) {
        mBookOpenPresenter = bookOpenPresenter;
    }

    public void setOnDeleteCallback(OnDeleteCallback onDeleteCallback) {
        mOnDeleteCallback = onDeleteCallback;
    }

    public void setDeleteButtonText(String deleteButtonText) {
        mDeleteButtonText = deleteButtonText;
    }

    public void setShowPrice(boolean showPrice) {
        mShowPrice = showPrice;
    }

// View Set <<<<<<<<<<<<<<<<<<<<<<<<<<

// Control >>>>>>>>>>>>>>>>>>>>>>>>>>

    public void deletePublication(int position) {
        if (mAdapter != null) {
            // The position must be a valid index in the adapter's data. Notifying at the same
            // index lets the RecyclerView animate only that row.
            mAdapter.getData().remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    public void clear() {
        if (mAdapter != null) {
            // Empties the list shown by the current adapter, and does nothing before the first
            // show.
            mAdapter.replaceData(new ArrayList<Publication>());
        }
    }

// Control <<<<<<<<<<<<<<<<<<<<<<<<<<

// Rendering >>>>>>>>>>>>>>>>>>>>>>>>>>

    public void showBookListAfterGetData(final List<Publication> publicationList) {

        // A new adapter is created on each call, so the listeners and options bound to an older
        // one go with it.
        mAdapter = new PublicationEditListAdapter(publicationList);
        mAdapter.setActivity(mActivity);
        mAdapter.setShowPrice(mShowPrice);

        if (!TextUtils.isEmpty(mDeleteButtonText)) {
            mAdapter.setDeleteButtonText(mDeleteButtonText);
        }

        // mRvPublication must already be set through setRvPublication.
        mRvPublication.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // 跳转到专题
                Publication publication = publicationList.get(position);
                // The clicked position is looked up in the list passed to this call. Subjects and
                // headlines in sale state 1 are ignored, while books always open their detail
                // page.
                if (publication.isSubject()) {
                    if (publication.special.onSaleState == 1)
                        return;
                    // Kid subjects have their own detail page.
                    if (publication.special.isKid()) {
                        Router.gotoKidSubjectDetail(mActivity, publication.special.specialId);
                    } else {
                        Router.gotoSubjectDetail(mActivity, publication.special.specialId);
                    }
                    // 跳转到单篇类章节
                } else if (publication.isHeadline()) {
                    if (publication.headline.onSaleState == 1)
                        return;
                    mBookOpenPresenter.openHeadlineChapter(publication.headline);

                // 跳转到图书详情页
                } else if (publication.isBook()) {
                    Router.gotoBookDetail(mActivity, publication.book);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Publication publication = publicationList.get(position);

                // A tap on layout_item is routed exactly like a whole-row tap.
                if (view.getId() == R.id.layout_item) {

                    // 跳转到专题
                    if (publication.isSubject()) {
                        if (publication.special.onSaleState == 1)
                            return;
                        if (publication.special.isKid()) {
                            Router.gotoKidSubjectDetail(mActivity, publication.special.specialId);
                        } else {
                            Router.gotoSubjectDetail(mActivity, publication.special.specialId);
                        }
                        // 跳转到单篇类章节
                    } else if (publication.isHeadline()) {
                        if (publication.headline.onSaleState == 1)
                            return;
                        mBookOpenPresenter.openHeadlineChapter(publication.headline);

                    // 跳转到图书详情页
                    } else if (publication.isBook()) {
                        Router.gotoBookDetail(mActivity, publication.book);
                    }

                    // 点击打开图书
                } else if (view.getId() == R.id.btn_open_book) {

                    // Subjects have no action on the open button.
                    if (publication.isHeadline()) {
                        if (publication.headline.onSaleState == 1)
                            return;
                        // 是头条单篇内容
                        mBookOpenPresenter.openHeadlineChapter(publication.headline);
                    } else if (publication.isBook()) {
                        // 是普通图书
                        mBookOpenPresenter.openBook(publication.book);
                    }

                    // 删除图书
                } else if (view.getId() == R.id.btn_delete) {
                    if (mOnDeleteCallback != null) {
                        // The deletion is only reported here, with maxPosition set to the adapter
                        // item count minus one, so 5 items give 4. Removing the row is a separate
                        // call to deletePublication.
                        mOnDeleteCallback.onDelete(position, publication, mAdapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

// Rendering <<<<<<<<<<<<<<<<<<<<<<<<<<

// Class >>>>>>>>>>>>>>>>>>>>>>>>>>

    public interface OnDeleteCallback {

        /**
         * Receives the tapped position, its publication, and the item count minus one.
         */
        void onDelete(int position, Publication publication, int maxPosition);

    }

// Class <<<<<<<<<<<<<<<<<<<<<<<<<<

}
