/*
 * Renders a book's HTML details into a WebView that the activity supplies through setWvHtml.
 * showContent does nothing for a null book or empty details. Otherwise it makes the view visible,
 * applies WebView settings with image resizing enabled and loads the HTML.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.cartoon;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;

public class KidCartoonDetailContentPresenter {

    private BaseActivity mActivity;

    private WebView mWvHtml;

    public void setWvHtml(WebView wvHtml) {
        mWvHtml = wvHtml;
    }

    public KidCartoonDetailContentPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * setWvHtml must be called before a book with non-empty details arrives, otherwise mWvHtml is
     * null here.
     */
    public void showContent(Book book) {
        if (null != book) {
            if (!TextUtils.isEmpty(book.details)) {
                showDetailsWebView(book);
            }
        }
    }

    private void showDetailsWebView(Book book) {
        mWvHtml.setVisibility(View.VISIBLE);
        // A new settings presenter is built on every call, so each reload re-applies the settings
        // before loading the HTML.
        WebViewSettingsPresenter webViewSettingsPresenter = new WebViewSettingsPresenter(mActivity);
        webViewSettingsPresenter.setWebView(mWvHtml);
        webViewSettingsPresenter.setShouldResetImageSize(true);
        webViewSettingsPresenter.initWebViewSettings();
        H5Util.loadData(mWvHtml, book.details);
    }
}
