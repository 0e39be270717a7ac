/*
 * Lets the user choose which book video plays from a grid shown in a selection dialog. The setters
 * only store the book list, select button and video delegate, and init reads all three at once, so
 * they must be set before init runs. The dialog presenter is created in the constructor, and the
 * adapter built in init is handed both to the dialog and to the item click listener. Tapping the
 * button opens the dialog; tapping an item closes it and asks the delegate to play that position;
 * the delegate's select-end callback shows the button again and marks the playing item in the
 * adapter.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.presenter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.video.delegate.BaseVideoDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.video_reading.adapter.VideoReadingBookGridAdapter;

import java.util.List;

public class VideoReadingPlayerSelectPresenter {

    private List<Book> mBookList;
    private View mBtnSelect;
    private BaseVideoDelegate mVideoDelegate;
    private VideoReadingPlayerSelectDialogPresenter mSelectDialogPresenter;
    private BaseActivity mActivity;
    private VideoReadingBookGridAdapter mAdapter;

    public VideoReadingPlayerSelectPresenter(BaseActivity activity) {
        mActivity = activity;
        mSelectDialogPresenter = new VideoReadingPlayerSelectDialogPresenter(activity);
    }

    public void setBookList(List<Book> bookList) {
        mBookList = bookList;
    }

    public void setBtnSelect(View btnSelect) {
        mBtnSelect = btnSelect;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    /**
     * Precondition: setBookList, setBtnSelect and setVideoDelegate must have been called, or the
     * first statements here fail on null fields.
     */
    public void init(int currentPlayIndex) {
        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialogPresenter.show();
            }
        });

        mAdapter = new VideoReadingBookGridAdapter(mBookList, VideoReadingBookGridAdapter.STYLE_PLAYER_SELECT);
        mSelectDialogPresenter.loadPlayList(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid position is passed unchanged as the video index, so the adapter's order
                // must match the delegate's play order.
                mSelectDialogPresenter.dismiss();
                mVideoDelegate.selectVideo(position);
            }
        });
        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectEnd(int index, int total) {
                // The callback's index, not the tapped position, decides which item is marked, so
                // the highlight follows whatever the delegate reports.
                mBtnSelect.setVisibility(View.VISIBLE);
                mAdapter.setCurrentPlayIndex(index);
            }
        });
    }

}
