/*
 * Shows the cover and title of the current track in the audio player and opens book details when a
 * cover is tapped. After the setters supply the views, init attaches the tap handler and registers
 * a status listener with the audio delegate; release unregisters it. On each onSelect callback,
 * the listener picks the round cover for kid chapters or the regular cover layout otherwise. It
 * also toggles the detail entry for offline mode, shows the good-book tag for non-kid chapters,
 * and chooses between the book name and the track name.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

/**
 * Description   音频播放器中的音频信息视图的展示与处理
 */

public class AudioInfoPresenter {
    private View mLayoutMajorCover;
    private ImageView mIvCover;        //普通封面
    private ImageView mIvKidCover;     //圆形封面
    private TextView mTvDetailEntry;  //右下角的详情入口
    private ImageView mIvIsGoodOrBestSelling;
    private TextView mTvName;

    private BaseAudioDelegate mAudioDelegate;
    private BaseActivity mActivity;

    public AudioInfoPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutMajorCover(View layoutMajorCover) {
        mLayoutMajorCover = layoutMajorCover;
    }

    public void setIvCover(ImageView ivCover) {
        mIvCover = ivCover;
    }

    public void setIvKidCover(ImageView ivKidCover) {
        mIvKidCover = ivKidCover;
    }

    public void setTvDetailEntry(TextView tvDetailEntry) {
        mTvDetailEntry = tvDetailEntry;
    }

    public void setIvIsGoodOrBestSelling(ImageView ivIsGoodOrBestSelling) {
        mIvIsGoodOrBestSelling = ivIsGoodOrBestSelling;
    }

    public void setTvName(TextView tvName) {
        mTvName = tvName;
    }


    public void init(BaseAudioDelegate audioDelegate) {
        initViews();
        initAudioDelegate(audioDelegate);
    }

    public void release() {
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    private void initViews() {
        // 普通封面和圆形封面点击事件,点击跳转书籍详情
        View.OnClickListener coverClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chapter is read at tap time, so a tap opens whichever track is current at
                // that moment.
                Router.gotoBookDetail(mActivity, mAudioDelegate.getCurrentMp3());
            }
        };
        mIvCover.setOnClickListener(coverClickListener);
        mIvKidCover.setOnClickListener(coverClickListener);
    }

    private void initAudioDelegate(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int index, int total) {
            BookChapter chapter = mAudioDelegate.getCurrentMp3();
            if (chapter.isKid()) { //儿童音频,显示的是圆形封面
                // After each selection, exactly one of the two cover areas is visible.
                mLayoutMajorCover.setVisibility(View.GONE);
                mIvKidCover.setVisibility(View.VISIBLE);
                chapter.loadCircleCover(mIvKidCover);
            } else {  //普通音频,显示普通封面
                mLayoutMajorCover.setVisibility(View.VISIBLE);
                mIvKidCover.setVisibility(View.GONE);
                chapter.loadCover(mIvCover);
            }

            //右下角的详情,离线模式时隐藏
            mTvDetailEntry.setVisibility(chapter.isOffLineMode ? View.GONE : View.VISIBLE);

            //热销或者精品图片
            if (!chapter.isKid()) {  //儿童音频不加热销logo
                // Kid chapters skip this call, so the tag view keeps whatever an earlier non-kid
                // chapter set on it.
                chapter.showLargeGoodBookTag(mIvIsGoodOrBestSelling);
            }

            // Kid walkman tracks, and kid story tracks that are the only audio, show the book
            // name. Every other track shows its own name.
            if (chapter.isKidWalkman()
                    || (chapter.isKidAudioStory() && chapter.isSingleAudio())) { //儿童随身听，儿童故事,单个音频,显示书名
                mTvName.setText(chapter.bookName);
            } else {
                mTvName.setText(mAudioDelegate.getCurrentMp3().getName());//音频名
            }

        }

    };

}
