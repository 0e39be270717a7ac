/*
 * Keeps the player's download button in step with the current track and sends logged-in users to
 * the download list. The button is redrawn only when the delegate reports a selection change, so
 * init must have registered the listener first; release unregisters it.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.global.StatisticsSetPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.szcb.gpsy.R;

/**
 * 下载入口
 */
public class DownloadEntryPresenter {
    private BaseActivity mActivity;
    private BaseAudioDelegate mAudioDelegate;

    /**
     * Only selection changes trigger a redraw; until the first onSelect the button keeps whatever
     * state the layout gave it.
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {
        @Override
        public void onSelect(int oldPosition, int newPosition) {
            refreshDownloadButton();
        }
    };

    private TextView mBtnDownload;

    private LoginPresenter mLoginPresenter;

    public DownloadEntryPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setBtnDownload(TextView btnDownload) {
        mBtnDownload = btnDownload;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public void init(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    public void release() {
        if (null != mAudioDelegate) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    /**
     * Picks one of three states from the current chapter. Offline copies show a gray downloaded
     * label. Headline, kid walkman and kid-sleep items show a light-gray disabled button. All
     * others get an active button. The first two states clear the click listener, so a tap does
     * nothing.
     */
    private void refreshDownloadButton() {
        final BookChapter bookChapter = mAudioDelegate.getCurrentMp3();
        if (bookChapter.isOffLineMode) {
            mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.audio_player_downloaded, 0, 0);
            mBtnDownload.setText("已下载");
            mBtnDownload.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_gray));
            mBtnDownload.setOnClickListener(null);
        } else if (bookChapter.isHeadlineAudio() || bookChapter.isKidWalkman() || bookChapter.isKidToSleep) {
            mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.audio_player_download_unable, 0, 0);
            mBtnDownload.setText("下载");
            mBtnDownload.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_light_gray));
            mBtnDownload.setOnClickListener(null);
        } else {
            mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.audio_player_download, 0, 0);
            mBtnDownload.setText("下载");
            mBtnDownload.setTextColor(mActivity.getResources().getColor(R.color.app_color_text_gray));
            // The statistics event is logged on every tap, including taps by guests who are only
            // sent to login.
            mBtnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMp3DownloadListIfLogin();
                    StatisticsSetPresenter.audio_player.setDownloadClickEvent(bookChapter.bookId, bookChapter.mediumId);
                }
            });
        }
    }

    /**
     * Guests get the login prompt and the method returns without navigating; only logged-in users
     * reach the download list.
     */
    private void gotoMp3DownloadListIfLogin() {
        if (!User.isLogin()) {
            mLoginPresenter.loginIntercept();
            return;
        }
        Router.gotoMp3DownloadList(mActivity);
    }
}
