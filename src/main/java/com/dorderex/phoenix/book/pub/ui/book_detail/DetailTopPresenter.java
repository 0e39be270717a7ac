/*
 * Fills the header of the book detail screen from one Book. The owner builds it with the activity,
 * hands in every header view through the setters, then calls showBookDetailAfterGetData once the
 * data arrives. That method calls straight into most of the stored views, so the setters are
 * expected to run first. A field that is empty in the Book leaves its view untouched, so the view
 * keeps whatever it showed before; only the two badge images are set on every call.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;

/**
 * 《图书详情》页面·头部模块Presenter
 */
public class DetailTopPresenter {

    /**
     * Context for image loading, for routing from the author click and for rendering tag views.
     */
    private BaseActivity mActivity;
    private ImageView mIvCoverBlur;
    private ImageView mIvCover;
    private TextView mTvMediumType;
    private TextView mTvName;
    private TextView mTvAuthor;
    private TextView mTvPress;
    private FlexboxLayout mLayoutTagList;
    private ImageView mIvGoodBookTag;
    private ImageView mIvBestSellingBookTag;

    public DetailTopPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setIvCoverBlur(ImageView ivCoverBlur) {
        mIvCoverBlur = ivCoverBlur;
    }

    public void setIvCover(ImageView ivCover) {
        mIvCover = ivCover;
    }

    public void setTvMediumType(TextView tvMediumType) {
        mTvMediumType = tvMediumType;
    }

    public void setTvName(TextView tvName) {
        mTvName = tvName;
    }

    public void setTvAuthor(TextView tvAuthor) {
        mTvAuthor = tvAuthor;
    }

    public void setTvPress(TextView tvPress) {
        mTvPress = tvPress;
    }

    public void setLayoutTagList(FlexboxLayout layoutTagList) {
        mLayoutTagList = layoutTagList;
    }

    public void setIvGoodBookTag(ImageView ivGoodBookTag) {
        mIvGoodBookTag = ivGoodBookTag;
    }

    public void setIvBestSellingBookTag(ImageView ivBestSellingBookTag) {
        mIvBestSellingBookTag = ivBestSellingBookTag;
    }

    /**
     * 针对获取数据后的操作
     */
    public void showBookDetailAfterGetData(Book book) {
        // A null book leaves the whole header exactly as it was.
        if (null == book) {
            return;
        }

        book.showMediumType(mTvMediumType);

        // The blurred backdrop and the cover each load only when their URL is non-empty; otherwise
        // the previous image stays.
        if (!TextUtils.isEmpty(book.coverBackgroundUrlBright)) {
            ImageLoader.loadBgInDetail(mActivity, mIvCoverBlur, book.coverBackgroundUrlBright);
        }

        if (!TextUtils.isEmpty(book.coverUrl)) {
            ImageLoader.loadSmallImage(mActivity, mIvCover, book.coverUrl);
        }

        if (!TextUtils.isEmpty(book.name)) {
            mTvName.setText(book.name);
        }

        // The author line is filled only when author is non-empty, though the text comes from
        // getAuthorAndType. The click listener needs both author and bookInfoHtmlUrl, and it is
        // never cleared, so a later book without the URL keeps the earlier listener.
        if (!TextUtils.isEmpty(book.author)) {
            mTvAuthor.setText(book.getAuthorAndType());

            if (!TextUtils.isEmpty(book.bookInfoHtmlUrl)) {// 作者详情
                mTvAuthor.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Router.gotoH5(mActivity, book.bookInfoHtmlUrl);
                            }
                        }
                );
            }
        }

        if (!TextUtils.isEmpty(book.press)) {
            // Prepends a fixed publisher label to the press name.
            mTvPress.setText("出版社：" + book.press);
        }

        // The tag row is only touched when the list has entries, and removeAllViews runs first so
        // a repeat call does not stack duplicate tags. A null or empty list leaves the row's
        // visibility and old tags as they were.
        if (null != book.typeTagList && !book.typeTagList.isEmpty()) {
            mLayoutTagList.setVisibility(View.VISIBLE);
            mLayoutTagList.removeAllViews();

            for (Book.BookTag bookTag : book.typeTagList) {
                // Null entries and nameless tags are skipped, so a row can be made visible yet
                // receive no tags.
                if (null == bookTag || TextUtils.isEmpty(bookTag.name)) {
                    continue;
                }

                Render.getInstance().addBookDetailTag(mActivity, bookTag.name, mLayoutTagList);
            }
        }

        // Unlike the fields above, both badges are reset on every call, so a stale badge never
        // survives a new book.
        mIvGoodBookTag.setVisibility(book.isGoodBook() ? View.VISIBLE : View.GONE);
        mIvBestSellingBookTag.setVisibility(book.isBestSellingBook() ? View.VISIBLE : View.GONE);
    }

}
