/*
 * Sizes and fills the header of the course detail page: a cover image spanning the screen width
 * and a top block sized from it. Once data arrives, it also fills in the cover, the episode status
 * and the learner count. All the view setters must be called before initTopHeight or
 * showBookDetailAfterGetData, since both dereference those fields.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.course;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

public class CourseDetailTopPresenter {

    private BaseActivity mActivity;

    public CourseDetailTopPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    private ImageView mIvCoverBlur;

    public void setIvCoverBlur(ImageView ivCoverBlur) {
        mIvCoverBlur = ivCoverBlur;
    }

    private View mLayoutTop;

    public void setLayoutTop(View layoutTop) {
        mLayoutTop = layoutTop;
    }

    private View mLayoutInfo;

    public void setLayoutInfo(View layoutInfo) {
        mLayoutInfo = layoutInfo;
    }

    private TextView mTvUpdateCount;

    public void setTvUpdateCount(TextView tvUpdateCount) {
        mTvUpdateCount = tvUpdateCount;
    }

    private TextView mTvStudyCount;

    public void setTvStudyCount(TextView tvStudyCount) {
        mTvStudyCount = tvStudyCount;
    }

    public void initTopHeight() {
        Fidelity fidelity = FidelityApp.getInstance();

        /*
         * cover宽度为屏幕宽度，高度按固定宽高比计算
         */
        double iv_width = fidelity.getScreenWidth();
        // The height is a fixed ratio of the width. For a 1080 px screen this gives about 608.86
        // px, which the +0.5 and int cast below round to 609.
        double iv_height = 0.5637583892617449 * iv_width;

        ViewGroup.LayoutParams layoutParams = mIvCoverBlur.getLayoutParams();
        layoutParams.width = (int) (iv_width + 0.5);
        layoutParams.height = (int) (iv_height + 0.5);
        mIvCoverBlur.setLayoutParams(layoutParams);

        /*
         * top height = iv_height - dp2px(63) - StatusBar.height
         */
        double top_height = iv_height
                - fidelity.dp2px(63.0) -
                DeviceUtil.getStatusBarHeight(mActivity);

        // The top block's height is the cover height minus 63 dp and the status bar. For example,
        // 608.86 − 189 (63 dp at density 3) − 72 = 347.86, which is set as 348.
        layoutParams = mLayoutTop.getLayoutParams();
        layoutParams.width = (int) (iv_width + 0.5);
        layoutParams.height = (int) (top_height + 0.5);
        mLayoutTop.setLayoutParams(layoutParams);
    }

    /**
     * 在从服务器获取数据后调用
     *
     * @param book 课程详情
     */
    public void showBookDetailAfterGetData(Book book) {
        if (book == null) {
            return;
        }
        //顶部背景图
        if (!TextUtils.isEmpty(book.detailsCoverUrl)) {
            // An empty cover URL skips loading and leaves whatever the image view already shows.
            ImageLoader.loadCourseBg(mActivity,
                    mIvCoverBlur, book.detailsCoverUrl);
        }
        //顶部相关信息
        mLayoutInfo.setVisibility(View.VISIBLE);
        //更新集数，1、完结的，2、未完成的
        if (book.isCompleted()) {
            // A completed course shows a fixed label. Otherwise the text includes the latest
            // episode number from updateCatalogNum.
            mTvUpdateCount.setText("已完结");
        } else {
            mTvUpdateCount.setText("更新到第" + book.updateCatalogNum + "集");
        }
        //有效学习人数
        mTvStudyCount.setText(book.getStudyNumInfo());
    }
}
