/*
 * Sizes and fills the header of a manuscript catalog or course audio screen. The owning activity
 * passes in each header view through the setters. After that, initTopHeight stretches the cover
 * and its container to the screen width, with a height taken from a fixed ratio. init shows the
 * current chapter's name and wires the detail button, and refreshInfoAfterGetData fills in the
 * cover, teacher photo and teacher name once manuscript data arrives. All three methods
 * dereference the setter-supplied views, so the setters must run first.
 */
package com.dorderex.phoenix.book.pub.ui.audio.manuscript;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Manuscript;
import com.dorderex.phoenix.book.pub.util.BookListHeaderUtil;

/**
 * Description  讲稿目录或课程的顶部视图展示与处理
 */

public class ManuscriptCourseTopPresenter {
    /**
     * Container of the header. initTopHeight resizes it to match the cover and then hands it, with
     * mSpace, to BookListHeaderUtil.
     */
    private View mLayoutTop;
    private View mSpace;

    private ImageView mIvCover;
    private TextView mTvCatalogName;
    private ImageView mIvTeacher;
    private TextView mTvTeacherName;
    private View mBtnGotoDetail;
    private BaseActivity mActivity;

    public ManuscriptCourseTopPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutTop(View layoutTop) {
        mLayoutTop = layoutTop;
    }

    public void setSpace(View space) {
        mSpace = space;
    }

    public void setIvCover(ImageView ivCover) {
        mIvCover = ivCover;
    }

    public void setTvCatalogName(TextView tvCatalogName) {
        mTvCatalogName = tvCatalogName;
    }

    public void setIvTeacher(ImageView ivTeacher) {
        mIvTeacher = ivTeacher;
    }

    public void setTvTeacherName(TextView tvTeacherName) {
        mTvTeacherName = tvTeacherName;
    }

    public void setBtnGotoDetail(View btnGotoDetail) {
        mBtnGotoDetail = btnGotoDetail;
    }

    /**
     * 初始化顶部视图的高度,宽度一直为屏幕宽度,高度根据比例设置
     */
    public void initTopHeight(boolean isManuscript) {
        int screenWidth = FidelityApp.getInstance().getScreenWidth();
        double rate = 0;
        if (isManuscript) {
            // Manuscripts use a height-to-width ratio of 1000/2300, about 0.4348. For example, a
            // 1080 px screen gives 1080 × 0.4348 ≈ 469.6, which rounds to 470.
            rate = 1000.0 / 2300;
        } else {
            rate = 0.5637583892617449;
        }
        double height = screenWidth * rate;

        ViewGroup.LayoutParams params = mIvCover.getLayoutParams();
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel. The width
        // is already whole, so it stays the screen width.
        params.width = (int) (screenWidth + 0.5);
        params.height = (int) (height + 0.5);
        mIvCover.setLayoutParams(params);

        // The container takes exactly the cover's size, so the header area and the image line up.
        final ViewGroup.LayoutParams paramsRl = mLayoutTop.getLayoutParams();
        paramsRl.width = params.width;
        paramsRl.height = params.height;
        mLayoutTop.setLayoutParams(paramsRl);

        // Runs only after both sizes are set, so the helper sees the final layout params of the
        // container.
        BookListHeaderUtil.setBookListHeader(mActivity, mLayoutTop, mSpace);

    }

    public void init(final BaseAudioDelegate audioDelegate) {
        // The chapter is captured once here, so the detail button keeps opening this chapter even
        // if the delegate later moves to another track.
        final BookChapter chapter = audioDelegate.getCurrentMp3();
        mTvCatalogName.setText(chapter.getName());
        mBtnGotoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoBookDetail(mActivity, chapter);
            }
        });
    }

    public void refreshInfoAfterGetData(Manuscript manuscript) {
        String coverUrl = manuscript.detailsCoverUrl;
        // Each field is applied only when it is non-empty. An empty value leaves what the view
        // already shows rather than clearing it.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.loadCourseBg(mActivity, mIvCover, coverUrl);
        }
        if (!TextUtils.isEmpty(manuscript.photoUrl)) {
            ImageLoader.loadSmallImage(mActivity, mIvTeacher, manuscript.photoUrl);
        }
        if (!TextUtils.isEmpty(manuscript.teacherName)) {
            mTvTeacherName.setText(manuscript.teacherName);
        }
    }
}
