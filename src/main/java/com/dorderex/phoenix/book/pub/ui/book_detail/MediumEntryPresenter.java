/*
 * Turns the resource list of a Book into a row of entry buttons, each opening a related resource.
 * After construction and the setters, showMediumEntryDelayed waits one second, then reveals the
 * row and, for each resource, shows one button and attaches its click action. Each resource takes
 * the first matching branch in a fixed order: isEBook, isAudioBook, isExplain, pBookUrl2, pdfUrl,
 * then bookReviewUrl; a resource matching none adds nothing. The paper-book button checks login at
 * click time and otherwise passes the click to the login presenter.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.text.TextUtils;
import android.view.View;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.User;

/**
 * 《图书详情》页面·媒介入口Presenter
 * 点击入口可跳转至相应页面
 */
public class MediumEntryPresenter {

    /**
     * Context for every Router call made from the buttons.
     */
    private BaseActivity mActivity;
    /**
     * Read only when the paper-book button is clicked without a login.
     */
    private LoginPresenter mLoginPresenter;

    /* 媒介入口列表 */
    private View mLayoutEntry;
    /* 媒介入口按钮：纸质书 */
    private View mBtnPBookEntry;
    /* 媒介入口按钮：电子书 */
    private View mBtnEBookEntry;
    /* 媒介入口按钮：听书 */
    private View mBtnAudioBookEntry;
    /* 媒介入口按钮：图解 */
    private View mBtnExplainEntry;
    /* 媒介入口按钮：PDF文档 */
    private View mBtnPdfEntry;
    /* 媒介入口按钮：可改变的标题栏1 */
    private View mBtnHeadlineEntry1;
    /* 媒介入口按钮：可改变的标题栏2 */
    private View mBtnHeadlineEntry2;

    public void setLayoutEntry(View layoutEntry) {
        mLayoutEntry = layoutEntry;
    }

    public void setBtnPBookEntry(View btnPBookEntry) {
        mBtnPBookEntry = btnPBookEntry;
    }

    public void setBtnEBookEntry(View btnEBookEntry) {
        mBtnEBookEntry = btnEBookEntry;
    }

    public void setBtnAudioBookEntry(View btnAudioBookEntry) {
        mBtnAudioBookEntry = btnAudioBookEntry;
    }

    public void setBtnExplainEntry(View btnExplainEntry) {
        mBtnExplainEntry = btnExplainEntry;
    }

    public void setBtnPdfEntry(View btnPdfEntry) {
        mBtnPdfEntry = btnPdfEntry;
    }

    public void setBtnHeadlineEntry1(View btnHeadlineEntry1) {
        mBtnHeadlineEntry1 = btnHeadlineEntry1;
    }

    public void setBtnHeadlineEntry2(View btnHeadlineEntry2) {
        mBtnHeadlineEntry2 = btnHeadlineEntry2;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public MediumEntryPresenter(BaseActivity baseActivity) {
        mActivity = baseActivity;
    }

    /**
     * 处理媒介入口列表
     */
    public void showMediumEntryDelayed(final Book book) {
        // A null book or a null or empty resource list schedules nothing, and the row keeps its
        // current state.
        if (null == book || null == book.resourceList || book.resourceList.isEmpty()) {
            return;
        }

        // 延迟1s展示媒介入口列表
        mLayoutEntry.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        showEntryListAfterGetData(book);
                    }
                },
                1000);
    }

    private void showEntryListAfterGetData(final Book book) {
        // The row is made visible before the loop, whether or not any resource ends up showing a
        // button.
        mLayoutEntry.setVisibility(View.VISIBLE);

        // The list is read a second after scheduling, so changes made to it during the delay are
        // seen.
        for (int i = 0, size = book.resourceList.size(); i < size; i++) {
            // medium is final so each listener captures its own resource. A null entry throws,
            // since isEBook is called on it.
            final Book medium = book.resourceList.get(i);

            // Several resources of one kind share one button; each later one replaces the
            // listener, so the button opens the last match.
            if (medium.isEBook()) {
                mBtnEBookEntry.setVisibility(View.VISIBLE);
                mBtnEBookEntry.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Router.gotoBookDetail(mActivity, medium);
                            }
                        }
                );

            } else if (medium.isAudioBook()) {
                mBtnAudioBookEntry.setVisibility(View.VISIBLE);
                mBtnAudioBookEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mActivity, medium);
                    }
                });

            } else if (medium.isExplain()) {
                mBtnExplainEntry.setVisibility(View.VISIBLE);
                mBtnExplainEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mActivity, medium);
                    }
                });

            } else if (!TextUtils.isEmpty(medium.pBookUrl2)) {
                final boolean isH5Url = medium.pBookUrl2.startsWith("http");
                final boolean isWxMiniProgramPath = medium.pBookUrl2.startsWith("pages");

                // A later paper-book resource can hide a button that an earlier one showed.
                mBtnPBookEntry.setVisibility(isH5Url || isWxMiniProgramPath ? View.VISIBLE : View.GONE);
                mBtnPBookEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked on each click, not when the button is shown.
                        if (!User.isLogin()) {
                            mLoginPresenter.loginIntercept();
                            return;
                        }

                        if (isH5Url) {
                            Router.gotoH5(mActivity, medium.pBookUrl2);

                        } else if (isWxMiniProgramPath) {
                            Router.gotoStoreWxMiniProgram(medium.pBookUrl2);
                        }
                    }
                });

            } else if (!TextUtils.isEmpty(medium.pdfUrl)) {
                // Only URLs starting with "http" show the PDF button.
                final boolean isH5Url = medium.pdfUrl.startsWith("http");
                mBtnPdfEntry.setVisibility(isH5Url ? View.VISIBLE : View.GONE);
                mBtnPdfEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isH5Url) {
                            Router.gotoH5(mActivity, medium.pdfUrl);
                        }
                    }
                });

            } else if (!TextUtils.isEmpty(medium.bookReviewUrl)) {
                final boolean isH5Url = medium.bookReviewUrl.startsWith("http");
                // Picks the first headline slot unless it is already visible. Example: the first
                // review fills slot 1, and the second and third both land in slot 2, with the
                // third replacing the listener. If the first review is not http, slot 1 is set
                // gone, so the next review reuses slot 1.
                View btnHeadline = mBtnHeadlineEntry1.getVisibility() == View.VISIBLE
                        ? mBtnHeadlineEntry2 : mBtnHeadlineEntry1;
                btnHeadline.setVisibility(isH5Url ? View.VISIBLE : View.GONE);
                btnHeadline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isH5Url) {
                            Router.gotoH5(mActivity, medium.bookReviewUrl);
                        }
                    }
                });
            }
        }//for
    }

}
