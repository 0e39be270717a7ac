/*
 * Drives the video picker overlay: a button opens a cover holding a RecyclerView of MP4 items,
 * tapping the cover closes it, and tapping an item either switches playback through the video
 * delegate or, for an item that needs payment, pauses and backs out. Setters supply the views,
 * list, delegate and optional callback, and init wires them together once. A status listener keeps
 * mCurrentIndex and the adapter's highlighted row in step with every onSelectStart event the
 * delegate reports, not only with taps in this list.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.szcb.gpsy.R;

import java.util.ArrayList;

public class VideoSelectDelegate {

    private View mBtnSelect;
    private View mSelectCover;
    private TextView mTvTitle;
    private RecyclerView mRvVideoList;

    private ArrayList<MP4> mMp4List;
    /**
     * Index of the item now playing; a tapped position equal to it is ignored.
     */
    private int mCurrentIndex = 0;

    private BaseVideoDelegate mVideoDelegate;

    private OnSelectedCallback mOnSelectedCallback;

    public interface OnSelectedCallback {
        // 选中视频回调
        void onSelected(int index);

        // 显示选择浮窗回调
        void onShowSelectCover();
    }

    public void setMp4List(ArrayList<MP4> mp4List) {
        mMp4List = mp4List;
    }

    public void setBtnSelect(View btnSelect) {
        mBtnSelect = btnSelect;
    }

    public void setSelectCover(View selectCover) {
        mSelectCover = selectCover;
    }

    public void setTvTitle(TextView tvTitle) {
        mTvTitle = tvTitle;
    }

    public void setRvVideoList(RecyclerView rvVideoList) {
        mRvVideoList = rvVideoList;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void setOnSelectedCallback(OnSelectedCallback onSelectedCallback) {
        mOnSelectedCallback = onSelectedCallback;
    }

    /**
     * Every setter except setOnSelectedCallback must be called first, since init dereferences the
     * views, list and delegate directly. currentIndex seeds both the field and the adapter
     * highlight before any status event arrives.
     */
    public void init(int currentIndex, String title) {
        mCurrentIndex = currentIndex;
        mTvTitle.setText(title);

        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectCover.setVisibility(View.VISIBLE);
                if (mOnSelectedCallback != null) {
                    mOnSelectedCallback.onShowSelectCover();
                }
                // Scrolls to the index the delegate reports, so the list opens on the item it is
                // playing.
                mRvVideoList.scrollToPosition(mVideoDelegate.getCurrentMp4Index());
            }
        });
        mSelectCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectCover.setVisibility(View.GONE);
            }
        });

        final VideoSelectListAdapter videoSelectListAdapter = new VideoSelectListAdapter(mMp4List);
        mRvVideoList.setAdapter(videoSelectListAdapter);
        videoSelectListAdapter.setCurrentIndex(currentIndex);

        videoSelectListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row already playing does nothing: with mCurrentIndex 2, tapping
                // position 2 returns here without touching the player.
                if (mCurrentIndex == position) {
                    return;
                }
                if (mMp4List.get(position).bookChapter.needPay()) {
                    mVideoDelegate.pauseVideo();
                    ToastPresenter.show(mRvVideoList.getContext(), R.string.toast_video_need_pay);
                    mSelectCover.setVisibility(View.GONE);
                    ((Activity)mSelectCover.getContext()).onBackPressed();
                } else {
                    // mCurrentIndex and the highlight are updated only in the onSelectStart
                    // listener below, not here.
                    mVideoDelegate.selectVideo(position);
                    mSelectCover.setVisibility(View.GONE);
                }
            }
        });

        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectStart(int index) {
                mCurrentIndex = index;
                videoSelectListAdapter.setCurrentIndex(index);
            }
        });
    }

    /**
     * Returns true when the back press was consumed by closing an open picker; false means the
     * picker was already hidden and the caller should handle it.
     */
    public boolean onBackPressed() {
        if (mSelectCover.getVisibility() == View.VISIBLE) {
            mSelectCover.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

}
