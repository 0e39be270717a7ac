/*
 * Keeps a like button and count in step with the server for whichever video chapter is selected.
 * Two button-and-count pairs, a main one and a normal one, are updated together with their own
 * drawables. After the setters and init, each onSelectStart from the video delegate stores that
 * chapter's resource id and fetches its liked state and count. A tap on either button then sends
 * like or unlike for that id. Local state and views change only in success callbacks, and only
 * like and unlike notify OnLikeChangedListener.
 */
package com.dorderex.phoenix.book.pub.ui.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.api.UserContentApi;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.common.video.delegate.BaseVideoDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.model.response.ResLikeResponse;
import com.szcb.gpsy.R;

import java.util.ArrayList;

public class VideoLikePresenter {

    /**
     * The main and normal variants are redrawn together, but setLikeEnable shows or hides only the
     * main pair.
     */
    private ImageView mBtnLike;
    private ImageView mBtnLikeNormal;

    private TextView mTvLikeCount;
    private TextView mTvLikeCountNormal;

    private ArrayList<MP4> mMp4List;
    private BaseVideoDelegate mVideoDelegate;
    private OnLikeChangedListener mOnLikeChangedListener;

    /**
     * Resource id of the selected chapter, replaced on each onSelectStart; getLikeInfo, like and
     * unlike all send it.
     */
    private long mResId;
    /**
     * Last liked state known from the server. It decides which request a tap sends.
     */
    private boolean mIsLiked = false;
    /**
     * Count shown in both labels. After like or unlike it is adjusted locally by one rather than
     * read back from the response.
     */
    private int mLikeCount;

    private BaseActivity mActivity;

    public VideoLikePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setBtnLike(ImageView btnLike) {
        mBtnLike = btnLike;
    }

    public void setBtnLikeNormal(ImageView btnLikeNormal) {
        mBtnLikeNormal = btnLikeNormal;
    }

    public void setTvLikeCount(TextView tvLikeCount) {
        mTvLikeCount = tvLikeCount;
    }

    public void setTvLikeCountNormal(TextView tvLikeCountNormal) {
        mTvLikeCountNormal = tvLikeCountNormal;
    }

    public void setMp4List(ArrayList<MP4> mp4List) {
        mMp4List = mp4List;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void setOnLikeChangedListener(OnLikeChangedListener onLikeChangedListener) {
        mOnLikeChangedListener = onLikeChangedListener;
    }

    /**
     * Must run after the setters, because it uses both buttons and the delegate. Like info is
     * fetched only once the delegate reports a selection.
     */
    public void init() {
        mBtnLike.setOnClickListener(mOnLikeClickListener);
        mBtnLikeNormal.setOnClickListener(mOnLikeClickListener);

        mVideoDelegate.addVideoStatusListener(mVideoStatusListener);
    }

    public void setLikeEnable(boolean enable) {
        mBtnLike.setVisibility(enable ? View.VISIBLE : View.GONE);
        mTvLikeCount.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces mIsLiked and mLikeCount with the server's values and redraws both pairs, without
     * calling OnLikeChangedListener.
     */
    private void getLikeInfo() {
        UserContentApi api = new UserContentApi();
        api.getResLikedInfo(mResId)
            .subscribe(new BaseApi.PubServiceObserver<ResLikeResponse>() {
                @Override
                public void onSuccess(ResLikeResponse response) {
                    super.onSuccess(response);
                    mIsLiked = response.data.likedState;
                    mLikeCount = response.data.liked;
                    mBtnLike.setImageResource(mIsLiked ? R.drawable.video_like : R.drawable.video_unlike);
                    mBtnLikeNormal.setImageResource(mIsLiked ? R.drawable.video_like_normal : R.drawable.video_unlike_normal);
                    // Concatenating with an empty string turns the int into text; TextView.setText
                    // given a bare int would treat it as a string resource id.
                    mTvLikeCount.setText("" + mLikeCount);
                    mTvLikeCountNormal.setText("" + mLikeCount);
                }
            });
    }

    private void like() {
        UserContentApi api = new UserContentApi();
        api.like(mResId)
            .subscribe(new BaseApi.PubServiceObserver<ResLikeResponse>() {
                @Override
                public void onSuccess(ResLikeResponse response) {
                    super.onSuccess(response);
                    mIsLiked = true;
                    // The count rises by one locally, so 41 becomes 42.
                    mLikeCount++;
                    mBtnLike.setImageResource(R.drawable.video_like);
                    mBtnLikeNormal.setImageResource(R.drawable.video_like_normal);
                    mTvLikeCount.setText("" + mLikeCount);
                    mTvLikeCountNormal.setText("" + mLikeCount);
                    if (mOnLikeChangedListener != null) {
                        mOnLikeChangedListener.onLikeChanged(mIsLiked);
                    }
                }
            });
    }

    private void unlike() {
        UserContentApi api = new UserContentApi();
        api.unlike(mResId)
            .subscribe(new BaseApi.PubServiceObserver<ResLikeResponse>() {
                @Override
                public void onSuccess(ResLikeResponse response) {
                    super.onSuccess(response);
                    mIsLiked = false;
                    // The guard keeps the count from going below zero: an unlike at 0 leaves 0
                    // rather than showing -1.
                    if (mLikeCount > 0) {
                        mLikeCount--;
                    }
                    mBtnLike.setImageResource(R.drawable.video_unlike);
                    mBtnLikeNormal.setImageResource(R.drawable.video_unlike_normal);
                    mTvLikeCount.setText("" + mLikeCount);
                    mTvLikeCountNormal.setText("" + mLikeCount);
                    if (mOnLikeChangedListener != null) {
                        mOnLikeChangedListener.onLikeChanged(mIsLiked);
                    }
                }
            });
    }

    /**
     * Shared by both buttons. It sends unlike when the last known state is liked, and like
     * otherwise.
     */
    private View.OnClickListener mOnLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsLiked) {
                unlike();
            } else {
                like();
            }
        }
    };

    private VideoStatusListener mVideoStatusListener = new VideoStatusListener() {

        @Override
        public void onSelectStart(int index) {
            // The resource id is swapped before the fetch, so getLikeInfo asks about the chapter
            // just selected.
            mResId = mMp4List.get(index).bookChapter.resId;
            getLikeInfo();
        }
    };

    public interface OnLikeChangedListener {
        void onLikeChanged(boolean isLiked);
    }
}
