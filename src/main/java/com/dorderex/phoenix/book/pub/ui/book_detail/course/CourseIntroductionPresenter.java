/*
 * Shows the course description as HTML in a WebView. The whole section is hidden when the book is
 * null or its formatted details are empty. Each time data is shown, the WebView is configured
 * through a new WebViewSettingsPresenter before the HTML is loaded.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.course;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;

public class CourseIntroductionPresenter {

    private BaseActivity mActivity;

    public CourseIntroductionPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    private LinearLayout mLayoutIntroduction;

    public void setLayoutIntroduction(LinearLayout layoutIntroduction) {
        mLayoutIntroduction = layoutIntroduction;
    }

    private WebView mWvHtml;

    public void setWvHtml(WebView wvHtml) {
        mWvHtml = wvHtml;
    }

    /**
     * 展示课程简介
     *
     * @param book 课程详情
     */
    public void showIntroductionAfterGetData(Book book) {
        if (book == null || TextUtils.isEmpty(book.getFormattedBookDetails())) {
            mLayoutIntroduction.setVisibility(View.GONE);
            return;
        }

        mLayoutIntroduction.setVisibility(View.VISIBLE);
        mWvHtml.setVisibility(View.VISIBLE);

        // Settings are applied before the HTML is loaded. Each call builds a new settings
        // presenter for the same WebView.
        WebViewSettingsPresenter webViewSettingsPresenter =
                new WebViewSettingsPresenter(mActivity);
        webViewSettingsPresenter.setWebView(mWvHtml);
        webViewSettingsPresenter.setShouldResetImageSize(true);
        webViewSettingsPresenter.initWebViewSettings();

        H5Util.loadData(mWvHtml, book.getFormattedBookDetails());

    }
}
