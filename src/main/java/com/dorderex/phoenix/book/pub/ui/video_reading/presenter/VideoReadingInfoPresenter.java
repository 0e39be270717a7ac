/*
 * Fills the info panel under the video from the current book. The column logo, column name and
 * column button action are set once when the list arrives. The title, introduction and
 * related-book card follow each selection reported by the video delegate. mCurrentIndex, updated
 * by the selection listener, is the position both refresh methods read. The list must hold
 * VideoReadingMP4 items, and the view setters must run before setMp4List because it populates
 * views at once.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.video.delegate.BaseVideoDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.video_reading.model.VideoReadingMP4;

import java.util.ArrayList;

public class VideoReadingInfoPresenter {

    private BaseActivity mActivity;
    private BaseVideoDelegate mVideoDelegate;

    private View mBtnColumn;
    private TextView mTvName;
    private ImageView mIvColumnLogo;
    private TextView mTvColumnName;
    private TextView mTvIntroduction;
    private View mLayoutRelatedBook;
    private ImageView mIvRelatedBook;

    /**
     * When true, the column button closes this screen instead of opening the column page.
     */
    private boolean mIsFromColumn;

    private ArrayList<? extends MP4> mMp4List;

    /**
     * Starts at 0, so the column info set in setMp4List comes from the first item unless a
     * selection has already arrived.
     */
    private int mCurrentIndex = 0;

    public VideoReadingInfoPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setBtnColumn(View mBtnColumn) {
        this.mBtnColumn = mBtnColumn;
    }

    public void setIvColumnLogo(ImageView mIvColumnLogo) {
        this.mIvColumnLogo = mIvColumnLogo;
    }

    public void setTvColumnName(TextView mTvColumnName) {
        this.mTvColumnName = mTvColumnName;
    }

    public void setTvName(TextView mTvName) {
        this.mTvName = mTvName;
    }

    public void setTvIntroduction(TextView mTvIntroduction) {
        this.mTvIntroduction = mTvIntroduction;
    }

    public void setLayoutRelatedBook(View mLayoutRelatedBook) {
        this.mLayoutRelatedBook = mLayoutRelatedBook;
    }

    public void setIvRelatedBook(ImageView mIvRelatedBook) {
        this.mIvRelatedBook = mIvRelatedBook;
    }

    public void setFromColumn(boolean isFromColumn) {
        this.mIsFromColumn = isFromColumn;
    }

    /**
     * Calls refreshColumnInfo immediately, so the list must be non-empty and the column views and
     * button already set.
     */
    public void setMp4List(ArrayList<? extends MP4> mMp4List) {
        this.mMp4List = mMp4List;
        refreshColumnInfo();
    }

    public void setVideoDelegate(BaseVideoDelegate mVideoDelegate) {
        this.mVideoDelegate = mVideoDelegate;
    }

    /**
     * Requires setVideoDelegate to have been called first.
     */
    public void init() {
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectEnd(int currentIndex, int previousIndex) {
                mCurrentIndex = currentIndex;
                refreshInfo();
            }
        });
    }

    private void refreshColumnInfo() {
        // Column info is read from one item only and is not refreshed on later selections.
        final Book book = ((VideoReadingMP4) mMp4List.get(mCurrentIndex)).videoReadingBook;

        mBtnColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromColumn) {
                    mActivity.finish();
                } else {
                    // Uses the book that was current when the list was set.
                    Router.gotoVideoReadingColumn(mActivity, book.columnId);
                }
            }
        });
        ImageLoader.loadCircleImage(mActivity, mIvColumnLogo, book.columnIconUrl);
        mTvColumnName.setText(book.columnName);
    }

    private void refreshInfo() {
        final Book book = ((VideoReadingMP4) mMp4List.get(mCurrentIndex)).videoReadingBook;

        // The column button is made visible only on a selection; refreshColumnInfo only sets its
        // click action.
        mBtnColumn.setVisibility(View.VISIBLE);
        mTvName.setText(book.name);
        mTvIntroduction.setText(book.introduction);

        // The related-book layout is hidden again when the next item has none.
        if (book.book != null) {
            mLayoutRelatedBook.setVisibility(View.VISIBLE);
            ImageLoader.loadSmallImage(mIvRelatedBook.getContext(), mIvRelatedBook, book.book.coverUrl);
            mLayoutRelatedBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the book captured for this selection; the click listener is replaced on
                    // every refresh.
                    Router.gotoBookDetail(mActivity, book.book);
                }
            });
        } else {
            mLayoutRelatedBook.setVisibility(View.GONE);
        }
    }
}
