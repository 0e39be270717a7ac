/*
 * Shows a recommended book's formatted HTML details in a WebView whose videos can be played full
 * screen. The activity must set the WebView and the shared VideoFullScreenPresenter before calling
 * showContent. The view and its settings are only configured when the formatted details are
 * non-empty.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.suggest;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.h5.VideoFullScreenPresenter;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;

/**
 * 推荐书详情页面内容的呈现器
 *
 */
public class SuggestDetailContentPresenter {

    private BaseActivity mActivity;
    private WebView mWvHtml;
    private VideoFullScreenPresenter mVideoFullScreenPresenter;

    public void setWvHtml(WebView wvHtml) {
        mWvHtml = wvHtml;
    }

    public SuggestDetailContentPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setVideoFullScreenPresenter(VideoFullScreenPresenter videoFullScreenPresenter) {
        mVideoFullScreenPresenter = videoFullScreenPresenter;
    }

    public void showContent(final Book book) {
        // A null book leaves the WebView untouched, along with its layout visibility.
        if (book == null) {
            return;
        }
        showDetailsWebView(book);
    }

    /**
     * 显示详细介绍HTML富文本
     */
    private void showDetailsWebView(final Book book) {
        // getFormattedBookDetails is called twice, once for this check and once for the load
        // below; the HTML that is loaded comes from the second call.
        if (!TextUtils.isEmpty(book.getFormattedBookDetails())) {
            mWvHtml.setVisibility(View.VISIBLE);
            // The activity's android.R.id.content root serves as the container for full-screen
            // video, so a video can cover the whole window and not only the WebView's area.
            ViewGroup videoParentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
            mVideoFullScreenPresenter.setLayoutVideoContainer(videoParentView);
            mVideoFullScreenPresenter.setWebView(mWvHtml);
            WebViewSettingsPresenter webViewSettingsPresenter = new WebViewSettingsPresenter(mActivity);
            webViewSettingsPresenter.setWebView(mWvHtml);
            webViewSettingsPresenter.setShouldResetImageSize(true);
            // The same full-screen presenter is given to the settings, so video requests from this
            // WebView reach the instance the activity forwards back presses to.
            webViewSettingsPresenter.setVideoFullScreenPresenter(mVideoFullScreenPresenter);
            webViewSettingsPresenter.initWebViewSettings();
            H5Util.loadData(mWvHtml, book.getFormattedBookDetails());
        }
    }

}
