/*
 * Sizes and fills the header of the kid course detail page. The activity passes in the cover
 * image, header, info block, two count labels, name and tag container through setters. It calls
 * initTopHeight once to size the cover and header from the screen width, and calls
 * showBookDetailAfterGetData after each successful load to fill them from a Book. Both methods
 * read the views passed in, so the setters must run first.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.course;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

public class KidCourseDetailTopPresenter {

    private BaseActivity mActivity;
    private ImageView mIvCoverBlur;
    private View mLayoutTop;
    private View mLayoutInfo;
    private TextView mTvUpdateCount;
    private TextView mTvStudyCount;
    private TextView mTvName;
    private FlexboxLayout mLayoutTagList;

    public KidCourseDetailTopPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setIvCoverBlur(ImageView ivCoverBlur) {
        mIvCoverBlur = ivCoverBlur;
    }

    public void setLayoutTop(View layoutTop) {
        mLayoutTop = layoutTop;
    }

    public void setLayoutInfo(View layoutInfo) {
        mLayoutInfo = layoutInfo;
    }

    public void setTvUpdateCount(TextView tvUpdateCount) {
        mTvUpdateCount = tvUpdateCount;
    }

    public void setTvStudyCount(TextView tvStudyCount) {
        mTvStudyCount = tvStudyCount;
    }

    public void setTvName(TextView tvName) {
        mTvName = tvName;
    }

    public void setLayoutTagList(FlexboxLayout layoutTagList) {
        mLayoutTagList = layoutTagList;
    }

    /**
     * 初始化顶部高度
     */
    public void initTopHeight() {
        Fidelity app = FidelityApp.getInstance();

        // 1. 初始化顶部
        double layoutWidth = app.getScreenWidth();
        // The cover height is a fixed fraction of the screen width. For example, a width of 1080
        // gives 469.565…, which becomes 470 after the rounding below.
        double layoutHeight = layoutWidth * 0.43478260869565216d;
        ViewGroup.LayoutParams layoutParams = mIvCoverBlur.getLayoutParams();
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        layoutParams.width = (int) (layoutWidth + 0.5);
        layoutParams.height = (int) (layoutHeight + 0.5);
        mIvCoverBlur.setLayoutParams(layoutParams);

        // 2. 顶部底部View对齐ImageView
        double topHeight = layoutHeight - app.dp2px(63) - DeviceUtil.getStatusBarHeight(mActivity);
        layoutParams = mLayoutTop.getLayoutParams();
        layoutParams.width = (int) (layoutWidth + 0.5);
        layoutParams.height = (int) (topHeight + 0.5);
        mLayoutTop.setLayoutParams(layoutParams);
    }

    /**
     * 数据加载完毕后显示绘本详情数据
     */
    public void showBookDetailAfterGetData(Book book) {
        if (book == null) {
            return;
        }

        // With no URL, the image view keeps its current content.
        if (!TextUtils.isEmpty(book.detailsCoverUrl)) {
            ImageLoader.loadCourseBg(mActivity, mIvCoverBlur, book.detailsCoverUrl);
        }
        // The info block is shown only once data has arrived.
        mLayoutInfo.setVisibility(View.VISIBLE);
        // A completed course shows the finished text; otherwise the label shows updateCatalogNum,
        // for example "更新到第12集".
        if (book.isCompleted()) {
            mTvUpdateCount.setText("已完结");
        } else {
            mTvUpdateCount.setText("更新到第" + book.updateCatalogNum + "集");
        }
        mTvStudyCount.setText(book.getStudyNumInfo());
        if (!TextUtils.isEmpty(book.name)) {
            mTvName.setText(book.name);
        }

        //标签
        if (book.typeTagList != null && !book.typeTagList.isEmpty()) {
            mLayoutTagList.setVisibility(View.VISIBLE);
            // Cleared first so that repeated loads after login or payment do not duplicate the
            // tags.
            mLayoutTagList.removeAllViews();
            for (Book.BookTag tag : book.typeTagList) {
                // Null tags and tags with empty names are skipped.
                if (tag != null && !TextUtils.isEmpty(tag.name)) {
                    Render.getInstance().addKidBookDetailTagGary(mActivity, tag.name, mLayoutTagList);
                }
            }
        }
    }
}
