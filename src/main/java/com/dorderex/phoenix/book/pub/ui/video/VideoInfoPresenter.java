/*
 * Drives the info area of a video page: an episode grid, the current chapter's name and duration,
 * and an HTML description of the book. All setters must be called before init, which attaches the
 * grid adapter, loads the description and subscribes to the video delegate. Selection flows one
 * way. Grid taps ask the delegate to select a video, and only the delegate's onSelectStart
 * callback updates mCurrentIndex, the highlighted cell, the scroll position and the labels.
 */
package com.dorderex.phoenix.book.pub.ui.video;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.video.delegate.BaseVideoDelegate;
import com.dorderex.phoenix.book.pub.common.video.delegate.VideoStatusListener;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;
import com.dorderex.phoenix.book.pub.util.TimeUtil;
import com.szcb.gpsy.R;

import java.util.ArrayList;

public class VideoInfoPresenter {

    private WebView mWvHtml;

    private ArrayList<MP4> mMp4List;
    private RecyclerView mRvVideoList;

    private TextView mTvCatalogName;
    private TextView mTvDuration;

    private BaseVideoDelegate mVideoDelegate;
    /**
     * Index of the chapter the delegate last reported as selected. It starts at 0, matching the
     * grid adapter's initial highlight.
     */
    private int mCurrentIndex = 0;

    private BaseActivity mActivity;

    public VideoInfoPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setTvCatalogName(TextView tvCatalogName) {
        mTvCatalogName = tvCatalogName;
    }

    public void setTvDuration(TextView tvDuration) {
        mTvDuration = tvDuration;
    }

    public void setRvVideoList(RecyclerView rvVideoList) {
        mRvVideoList = rvVideoList;
    }

    public void setWvHtml(WebView wvHtml) {
        mWvHtml = wvHtml;
    }

    public void setMp4List(ArrayList<MP4> mp4List) {
        mMp4List = mp4List;
    }

    public void setVideoDelegate(BaseVideoDelegate videoDelegate) {
        mVideoDelegate = videoDelegate;
    }

    public void init() {

        final VideoSelectGridAdapter videoSelectGridAdapter = new VideoSelectGridAdapter(mMp4List);
        mRvVideoList.setAdapter(videoSelectGridAdapter);
        videoSelectGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the chapter that is already current does nothing.
                if (mCurrentIndex == position) return;

                // A paid chapter is not selected: playback pauses and a toast is shown. Because no
                // onSelectStart follows, mCurrentIndex and the highlight stay on the previous
                // chapter.
                if (mMp4List.get(position).bookChapter.needPay()) {
                    mVideoDelegate.pauseVideo();
                    ToastPresenter.show(mRvVideoList.getContext(), R.string.toast_video_need_pay);
                } else {
                    mVideoDelegate.selectVideo(position);
                }
            }
        });

        // Reads the first entry, so init needs a non-empty mp4 list. The description comes from
        // that chapter's book.
        showWebView(mMp4List.get(0).bookChapter.book.getFormattedBookDetails());

        mVideoDelegate.addVideoStatusListener(new VideoStatusListener() {

            @Override
            public void onSelectStart(int index) {

                mCurrentIndex = index;

                videoSelectGridAdapter.setCurrentIndex(index);
                mRvVideoList.scrollToPosition(index);

                mTvCatalogName.setText(mMp4List.get(index).bookChapter.catalogName);
                // The label first shows the chapter's stored duration. onSelectEnd later
                // overwrites it with the duration the delegate reports, formatted by TimeUtil.
                mTvDuration.setText("时长：" + mMp4List.get(index).bookChapter.duration);
            }

            @Override
            public void onSelectEnd(int index, int duration) {
                mTvDuration.setText("时长：" + TimeUtil.getTimeSmartFormat(duration));
            }
        });
    }

    private void showWebView(String html) {
        mWvHtml.setVisibility(View.VISIBLE);

        // WebView settings, with image resizing turned on, are applied before the HTML is loaded.
        WebViewSettingsPresenter presenter = new WebViewSettingsPresenter(mActivity);
        presenter.setWebView(mWvHtml);
        presenter.setShouldResetImageSize(true);
        presenter.initWebViewSettings();

        H5Util.loadData(mWvHtml, html);
    }
}
