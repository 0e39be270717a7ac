/*
 * Shows and toggles the like state and count for the current video. A selection listener stores
 * the resource id of the selected VideoReadingMP4 and fetches its liked flag and count. Clicks
 * call like or unlike depending on mIsLiked, and each success updates the flag, count and icon
 * locally without re-fetching. mResId, mIsLiked and mLikeCount are shared by the selection, the
 * fetch and the clicks. The setters must run before init.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.presenter;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.video.delegate.BaseVideoDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.model.response.ResLikeResponse;
import com.dorderex.phoenix.book.pub.ui.video_reading.model.VideoReadingMP4;
import com.szcb.gpsy.R;

import java.util.ArrayList;

public class VideoReadingLikePresenter {
    public interface OnLikeChangedListener {
        void onLikeChanged(boolean isLiked);
    }

    private BaseActivity mActivity;

    /**
     * Decides whether the next click sends like or unlike, and is changed only by successful
     * responses.
     */
    private boolean mIsLiked = false;
    /**
     * A local copy of the server count, adjusted by one on each successful like or unlike.
     */
    private int mLikeCount;
    private TextView mBtnLike;
    private ArrayList<? extends MP4> mMp4List;
    private BaseVideoDelegate mVideoDelegate;

    private int mResId;

    public VideoReadingLikePresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setBtnLike(TextView mBtnLike) {
        this.mBtnLike = mBtnLike;
    }

    public void setMp4List(ArrayList<? extends MP4> mMp4List) {
        this.mMp4List = mMp4List;
    }

    public void setVideoDelegate(BaseVideoDelegate mVideoDelegate) {
        this.mVideoDelegate = mVideoDelegate;
    }

    public void init() {

        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectEnd(int currentIndex, int previousIndex) {
                mBtnLike.setVisibility(View.VISIBLE);
                // The list element must be a VideoReadingMP4, and currentIndex must be in range.
                mResId = ((VideoReadingMP4) mMp4List.get(currentIndex)).videoReadingBook.resId;
                refreshLikeInfo();
            }
        });

        mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLiked) {
                    unlike();
                } else {
                    like();
                }
            }
        });
    }

    /**
     * Reads the current mResId, so it should run after a selection has set it.
     */
    public void refreshLikeInfo() {
        new UserContentApi().getResLikedInfo(mResId)
                .subscribe(new BaseApi.PubServiceObserver<ResLikeResponse>() {
                    @Override
                    public void onSuccess(ResLikeResponse response) {
                        super.onSuccess(response);
                        // Server values replace the local ones, which discards any local drift
                        // from earlier clicks.
                        mIsLiked = response.data.likedState;
                        mLikeCount = response.data.liked;

                        int likeBtnIconRes = mIsLiked ? R.drawable.video_reading_like : R.drawable.video_reading_unlike;

                        mBtnLike.setCompoundDrawablesWithIntrinsicBounds(0, likeBtnIconRes, 0, 0);
                        mBtnLike.setText(mLikeCount + "");
                    }
                });
    }

    private void like() {
        new UserContentApi().like(mResId)
                .subscribe(new BaseApi.PubServiceObserver<ResLikeResponse>() {
                    @Override
                    public void onSuccess(ResLikeResponse response) {
                        super.onSuccess(response);
                        mIsLiked = true;
                        // The count is bumped locally rather than taken from the response; for
                        // example, 12 becomes 13 and the button shows "13".
                        mLikeCount++;
                        mBtnLike.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.video_reading_like, 0, 0);
                        mBtnLike.setText(mLikeCount + "");
                    }
                });
    }

    private void unlike() {
        new UserContentApi().unlike(mResId)
                .subscribe(new BaseApi.PubServiceObserver<ResLikeResponse>() {
                    @Override
                    public void onSuccess(ResLikeResponse response) {
                        super.onSuccess(response);
                        mIsLiked = false;
                        // This guard keeps the count from going below zero when the local value is
                        // already 0.
                        if (mLikeCount > 0) {
                            mLikeCount--;
                        }
                        mBtnLike.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.video_reading_unlike, 0, 0);
                        mBtnLike.setText(mLikeCount + "");
                    }
                });
    }
}
