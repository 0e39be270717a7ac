/*
 * Fills the top section of a kids' book detail screen from a Book. The host activity passes in
 * each view through setters, along with a LoginPresenter and its callback, then calls
 * showBookDetailAfterGetData once the book has loaded. Optional text rows are shown only when the
 * book carries a value. The pBookUrl2 button opens its page only for a logged-in user and
 * otherwise hands off to the login presenter; it is also sized to a fixed ratio of the screen
 * width.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class KidBookDetailTopPresenter {
    /**
     * Used as the context for image loading, tag rendering and navigation.
     */
    private BaseActivity mActivity;
    private TextView mTvMediumType;
    private View mLayoutReadLength;
    private TextView mTvDoubanScore;
    private TextView mTvName;
    private TextView mTvAuthor;
    private TextView mTvTranslator;
    private TextView mTvBroadcaster;
    private TextView mTvPress;
    private FlexboxLayout mLayoutTagList;
    private TextView mTvReadLength;
    private TextView mTvProgress;
    private LoginPresenter mLoginPresenter;
    private View mBtnPBook;

    public KidBookDetailTopPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    private ImageView mIvCoverBlur;
    private ImageView mIvCover;

    public void setIvCoverBlur(ImageView ivCoverBlur) {
        mIvCoverBlur = ivCoverBlur;
    }

    public void setIvCover(ImageView ivCover) {
        mIvCover = ivCover;
    }

    public void setTvMediumType(TextView tvMediumType) {
        mTvMediumType = tvMediumType;
    }

    public void setLayoutReadLength(View layoutReadLength) {
        mLayoutReadLength = layoutReadLength;
    }

    public void setTvDoubanScore(TextView tvDoubanScore) {
        mTvDoubanScore = tvDoubanScore;
    }

    public void setTvName(TextView tvName) {
        mTvName = tvName;
    }

    public void setTvAuthor(TextView tvAuthor) {
        mTvAuthor = tvAuthor;
    }

    public void setTvTranslator(TextView tvTranslator) {
        mTvTranslator = tvTranslator;
    }

    public void setTvBroadcaster(TextView tvBroadcaster) {
        mTvBroadcaster = tvBroadcaster;
    }

    public void setTvPress(TextView tvPress) {
        mTvPress = tvPress;
    }

    public void setLayoutTagList(FlexboxLayout layoutTagList) {
        mLayoutTagList = layoutTagList;
    }

    public void setTvReadLength(TextView tvReadLength) {
        mTvReadLength = tvReadLength;
    }

    public void setTvProgress(TextView tvProgress) {
        mTvProgress = tvProgress;
    }

    public void setBtnPBook(View btnPBook) {
        mBtnPBook = btnPBook;
    }

    /**
     * This also registers the callback on the given presenter, so loginPresenter must not be null.
     * It must be set before a logged-out user clicks the pBookUrl2 button.
     */
    public void setLoginPresenter(LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        mLoginPresenter = loginPresenter;
        mLoginPresenter.setLoginCallback(loginCallback);
    }


    /**
     * Only mIvCoverBlur is null-checked. Every other view, and mBtnPBook when pBookUrl2 is set,
     * must be assigned through its setter before this call. A null book is ignored.
     */
    public void showBookDetailAfterGetData(final Book book) {
        if (null == book) {
            return;
        }
        book.showMediumType(mTvMediumType);
        // The blurred background is optional and is loaded only when both its view and
        // coverBackgroundUrl are present.
        if (null != mIvCoverBlur) {
            if (!TextUtils.isEmpty(book.coverBackgroundUrl)) {
                ImageLoader.loadBgInDetail(mActivity, mIvCoverBlur, book.coverBackgroundUrl);
            }
        }
        if (!TextUtils.isEmpty(book.coverUrl)) {
            ImageLoader.loadSmallImage(mActivity, mIvCover, book.coverUrl);
        }
        // Rows are only ever made VISIBLE here, never hidden, so a row whose value is empty keeps
        // the visibility it had in the layout or from an earlier call.
        if (!TextUtils.isEmpty(book.doubanScore)) {
            mTvDoubanScore.setVisibility(View.VISIBLE);
            mTvDoubanScore.setText("主编评分：" + book.doubanScore);
        }
        if (!TextUtils.isEmpty(book.name)) {
            mTvName.setText(book.name);
        }
        if (!TextUtils.isEmpty(book.author)) {
            mTvAuthor.setVisibility(View.VISIBLE);
            // author decides whether the row is shown, but the text comes from getAuthorAndType
            // rather than from author alone.
            mTvAuthor.setText(book.getAuthorAndType());
        }
        if (!TextUtils.isEmpty(book.translator)) {
            mTvTranslator.setVisibility(View.VISIBLE);
            mTvTranslator.setText("译者：" + book.translator);
        }
        if (!TextUtils.isEmpty(book.broadcaster)) {
            mTvBroadcaster.setVisibility(View.VISIBLE);
            mTvBroadcaster.setText("播音：" + book.broadcaster);
        }
        if (!TextUtils.isEmpty(book.press)) {
            mTvPress.setVisibility(View.VISIBLE);
            mTvPress.setText("出版社：" + book.press);
        }
        if (null != book.typeTagList && !book.typeTagList.isEmpty()) {
            mLayoutTagList.setVisibility(View.VISIBLE);
            // Clearing first stops repeated calls from stacking duplicate tags; null tags and tags
            // without a name are skipped.
            mLayoutTagList.removeAllViews();
            for (Book.BookTag tag : book.typeTagList) {
                if (null != tag && !TextUtils.isEmpty(tag.name)) {
                    Render.getInstance().addKidBookDetailTagGary(mActivity, tag.name, mLayoutTagList);
                }
            }
        }

        if (!TextUtils.isEmpty(book.pBookUrl2)) {
            mBtnPBook.setVisibility(View.VISIBLE);
            initBtnPBookHeight();
            mBtnPBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked when the button is clicked, not when the listener is set,
                    // so a user who logs in after the page loads gets through on the next click.
                    if (!User.isLogin()) {
                        mLoginPresenter.loginIntercept();
                        return;
                    }
                    Router.gotoH5(mActivity, book.pBookUrl2);
                }
            });
        }
    }

    /**
     * Sizes the button to the content width (screen width minus padding on both sides) at a 230:44
     * width-to-height ratio. For example, a 1080 screen with padding 30 gives width 1020 and
     * height 1020*44/230 = 195.13, which is stored as 195.
     */
    private void initBtnPBookHeight() {
        double width = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        double height = width * 44 / 230;
        ViewGroup.LayoutParams layoutParams = mBtnPBook.getLayoutParams();
        // Adding 0.5 before the int cast rounds these non-negative sizes to the nearest pixel
        // instead of truncating them.
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        mBtnPBook.setLayoutParams(layoutParams);
    }


}
