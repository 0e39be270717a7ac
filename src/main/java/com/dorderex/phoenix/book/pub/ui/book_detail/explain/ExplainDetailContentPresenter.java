/*
 * Fills the text part of a book detail screen from a Book: the HTML details in a WebView, a
 * plain-text intro, and an entry card for the first book in the book's list. The caller passes in
 * each view through its setter after construction, and all of them must be set before showContent
 * runs. showContent calls the three display steps in turn. The HTML loads at once, while the intro
 * text and the entry card are filled one second later by runnables posted to their own views, so
 * they run on the UI thread.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.explain;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.h5.WebViewSettingsPresenter;
import com.dorderex.phoenix.book.pub.util.H5Util;

/**
 * 书籍详情页面内容的呈现器
 *
 */
public class ExplainDetailContentPresenter {

    private BaseActivity mActivity;
    private WebView mWvHtml;
    private TextView mTvTextIntro;
    private View mLayoutAgentEntry;
    private ImageView mIvAgent;
    private ImageView mIvAgentIsGoodOrBestSelling;
    private TextView mTvAgentName;
    private TextView mTvAgentAuthor;
    private TextView mTvAgentPress;

    //constructor//

    public ExplainDetailContentPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    //setter//

    public void setWvHtml(WebView wvHtml) {
        mWvHtml = wvHtml;
    }

    public void setTvTextIntro(TextView tvTextIntro) {
        mTvTextIntro = tvTextIntro;
    }

    public void setLayoutAgentEntry(View layoutAgentEntry) {
        mLayoutAgentEntry = layoutAgentEntry;
    }

    public void setIvAgent(ImageView ivAgent) {
        mIvAgent = ivAgent;
    }

    public void setIvAgentIsGoodOrBestSelling(ImageView ivAgentIsGoodOrBestSelling) {
        mIvAgentIsGoodOrBestSelling = ivAgentIsGoodOrBestSelling;
    }

    public void setTvAgentName(TextView tvAgentName) {
        mTvAgentName = tvAgentName;
    }

    public void setTvAgentAuthor(TextView tvAgentAuthor) {
        mTvAgentAuthor = tvAgentAuthor;
    }

    public void setTvAgentPress(TextView tvAgentPress) {
        mTvAgentPress = tvAgentPress;
    }

    //function//

    public void showContent(final Book book) {
        // A null book leaves every view untouched, so each keeps the visibility and content the
        // layout gave it.
        if (book == null) {
            return;
        }
        showDetailsWebView(book);
        showDetailsTextDelayed(book);
        showAgentEntryDelayed(book);
    }

    /**
     * 显示详细介绍HTML富文本
     */
    private void showDetailsWebView(final Book book) {
        // With null or empty details the WebView is neither shown nor configured, and no settings
        // presenter is created.
        if (!TextUtils.isEmpty(book.details)) {
            mWvHtml.setVisibility(View.VISIBLE);
            WebViewSettingsPresenter webViewSettingsPresenter = new WebViewSettingsPresenter(mActivity);
            webViewSettingsPresenter.setWebView(mWvHtml);
            webViewSettingsPresenter.setShouldResetImageSize(true);
            webViewSettingsPresenter.initWebViewSettings();
            // The settings are applied before the data is loaded, so the HTML renders under them.
            H5Util.loadData(mWvHtml, book.details);
        }
    }

    /**
     * 显示普通文字交互介绍
     */
    private void showDetailsTextDelayed(final Book book) {
        if (!TextUtils.isEmpty(book.textIntro)) {
            // The view becomes visible at once but gets its text one second later, so for that
            // second it shows whatever text it already held.
            mTvTextIntro.setVisibility(View.VISIBLE);
            mTvTextIntro.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads book.textIntro when the delay ends, not when it was
                    // posted.
                    mTvTextIntro.setText(book.textIntro);
                }
            }, 1000);//延迟加载
        }
    }

    /**
     * 显示代理原著入口
     */
    public void showAgentEntryDelayed(final Book book) {
        // This method is public, so it checks for null itself. With no list or an empty list it
        // returns before posting anything, and the entry keeps its layout visibility.
        if (book == null || book.bookList == null || book.bookList.isEmpty()) {
            return;
        }
        mLayoutAgentEntry.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAgentEntry(book);
            }
        }, 1000);
    }

    private void showAgentEntry(Book book) {
        // The list is checked again because this runs one second after the first check. If the
        // list became empty in the meantime, the entry is hidden instead of being filled.
        if (book.bookList == null || book.bookList.isEmpty()) {
            mLayoutAgentEntry.setVisibility(View.GONE);
            return;
        }
        //显示入口
        mLayoutAgentEntry.setVisibility(View.VISIBLE);
        // The list is known to be non-empty here, so index 0 exists; any further books are
        // ignored.
        final Book agentBook = book.bookList.get(0);//只需要第一本
        ImageLoader.loadSmallImage(mIvAgent.getContext(), mIvAgent, agentBook.coverUrl);
        agentBook.showGoodBookTag(mIvAgentIsGoodOrBestSelling);
        mTvAgentName.setText(agentBook.name);
        mTvAgentAuthor.setText(agentBook.getAuthorAndType());
        mTvAgentPress.setText("出版社：" + agentBook.press);
        // The listener is set each time this method runs, replacing any earlier one. It captures
        // agentBook, so a click opens the detail of that first listed book.
        mLayoutAgentEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoBookDetail(mActivity, agentBook);
            }
        });
    }
}
