/*
 * Uses one cover view for two cases: a playback error offers a retry, and a selection interceptor
 * blocks network videos on mobile data with a continue prompt. Both record the target index and
 * which case applies in showCover. The button hides the cover and reselects that index, first
 * setting the agreement flag if the cover was the mobile prompt, so the interceptor lets the retry
 * through. Setters must be called before init, which registers the click handler, the interceptor
 * and the status listener on the delegate.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;

import java.util.ArrayList;
import java.util.List;

/**
 * 错误浮层：播放出错时提示重试；在移动网络下播放网络视频前先提示流量，用户同意后本次运行内不再提示。
 * setter 需在 init 之前调用；toolbar 可不设。
 */
public class VideoErrorCoverDelegate23 {

    /**
     * 用户已同意在移动网络下播放。PubApplication.exit 时重置。
     */
    public static boolean sUserAgreeMobile = false;

    private ArrayList<? extends MP4> mMp4List;
    private View mErrorCover;
    private View mLayoutCoverTop;
    private TextView mTvErrorInfo;
    private TextView mBtnRetry;
    private BaseVideoDelegate mVideoDelegate;
    private ToolbarPresenter mToolbarPresenter;

    /**
     * The index to reselect when the button is tapped; set only by showCover.
     */
    private int mErrorIndex;
    /**
     * Separates the mobile prompt from an error so that only a tap on continue records agreement.
     */
    private boolean mIsMobileTips;

    public void setMp4List(ArrayList<? extends MP4> mp4List) {
        mMp4List = mp4List;
    }

    public void setErrorCover(View errorCover) {
        mErrorCover = errorCover;
    }

    public void setLayoutCoverTop(View layoutCoverTop) {
        mLayoutCoverTop = layoutCoverTop;
    }

    public void setTvErrorInfo(TextView tvErrorInfo) {
        mTvErrorInfo = tvErrorInfo;
    }

    public void setBtnRetry(TextView btnRetry) {
        mBtnRetry = btnRetry;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void setToolbarPresenter(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
    }

    public void showTop(boolean show) {
        mLayoutCoverTop.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void init() {
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsMobileTips) {
                    // Set before reselecting so the interceptor passes this same selection.
                    sUserAgreeMobile = true;
                }
                mErrorCover.setVisibility(View.GONE);
                mVideoDelegate.selectVideo(mErrorIndex);
            }
        });

        mVideoDelegate.addVideoSourceInterceptor(new VideoSourceInterceptor() {
            @Override
            public boolean interceptSelect(List<? extends MP4> mp4List, int position) {
                // The flag is static, so agreement in one player carries over to every later one
                // in the process.
                if (sUserAgreeMobile || !isMobileNetwork()) {
                    return false;
                }
                // 本地文件不耗流量
                Uri uri = mp4List.get(position).getVideoUri(mErrorCover.getContext());
                // A null URI is let through so that selectVideo itself reports the invalid address
                // through onError.
                if (uri == null || "file".equals(uri.getScheme())) {
                    return false;
                }
                showCover(position, "当前为移动网络，继续播放将消耗流量", "继续播放", true);
                // Returning true makes VideoDelegate30.selectVideo stop before it touches the
                // current video.
                return true;
            }
        });

        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onSelectStart(int index) {
                // Any new selection clears the cover, including the one the retry button starts.
                mErrorCover.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                // Retries the delegate's current index, which selectVideo had already set before
                // the failure.
                showCover(mVideoDelegate.getCurrentMp4Index(), "视频加载失败，请稍后重试", "重试", false);
            }
        });
    }

    private void showCover(int index, String info, String button, boolean isMobileTips) {
        mErrorIndex = index;
        mIsMobileTips = isMobileTips;
        mTvErrorInfo.setText(info);
        mBtnRetry.setText(button);
        // The title is updated only when the entry has a chapter.
        if (mToolbarPresenter != null && mMp4List.get(index).bookChapter != null) {
            mToolbarPresenter.setCenterTitle(mMp4List.get(index).bookChapter.catalogName, Color.WHITE);
        }
        mErrorCover.setVisibility(View.VISIBLE);
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mErrorCover.getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only for a connected mobile network; Wi-Fi or no connection gives false, so being
        // offline never shows the data prompt.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
