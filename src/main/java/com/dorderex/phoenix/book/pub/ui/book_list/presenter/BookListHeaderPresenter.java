/*
 * Sizes and fills the header images of book list pages. Each init method takes the screen width
 * from the Fidelity instance and multiplies it by a fixed ratio for the page type. It writes width
 * and height, rounded to whole pixels, into the image's layout params. The main header uses
 * mIvHeader. The category banner uses mIvHeader2, which showHeader also loads and makes clickable.
 * The matching setter must run before these calls.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Banner;

public class BookListHeaderPresenter {
    private BaseActivity mActivity;
    private Fidelity mFidelity;

    private ImageView mIvHeader;
    private ImageView mIvHeader2;
    private ImageView mIvDiscountHeader;


    /**
     * Chooses between the two ratios in initHeaderImageHeight and is read nowhere else.
     */
    private boolean mIsRec;

    public BookListHeaderPresenter(BaseActivity activity) {
        this.mActivity = activity;
        this.mFidelity = FidelityApp.getInstance();
    }

    public void setIvHeader(ImageView ivHeader) {
        this.mIvHeader = ivHeader;
    }

    public void setIvHeader2(ImageView ivHeader) {
        this.mIvHeader2 = ivHeader;
    }

    public void setIvDiscountHeader(ImageView ivDiscountHeader) {
        this.mIvDiscountHeader = ivDiscountHeader;
    }

    public void setRec(boolean rec) {
        this.mIsRec = rec;
    }

    /**
     * 设置顶部头图的高度
     */
    public void initHeaderImageHeight() {
        double screenWidth = mFidelity.getScreenWidth();
        // Example: a 1080 px wide screen with mIsRec false gives 1080 × 0.45333 = 489.6, and
        // adding 0.5 before the int cast rounds it to 490.
        double height = screenWidth * (mIsRec ? 0.4826666666666667 : 0.4533333333333333);

        ViewGroup.LayoutParams lp = mIvHeader.getLayoutParams();
        lp.width = (int) (screenWidth + 0.5);
        lp.height = (int) (height + 0.5);
        mIvHeader.setLayoutParams(lp);
    }

    /**
     * 儿童专用页设置顶部头图的高度
     */
    public void initKidHeaderImageHeight() {
        double screenWidth = mFidelity.getScreenWidth();
        double height = screenWidth * 0.4071111111111111;
        ViewGroup.LayoutParams lp = mIvHeader.getLayoutParams();
        lp.width = (int) (screenWidth + 0.5);
        lp.height = (int) (height + 0.5);
        mIvHeader.setLayoutParams(lp);
    }

    public void initVideoReadingImageHeight() {
        double screenWidth = mFidelity.getScreenWidth();
        double height = screenWidth * 0.5333333333333333;

        ViewGroup.LayoutParams lp = mIvHeader.getLayoutParams();
        lp.width = (int) (screenWidth + 0.5);
        lp.height = (int) (height + 0.5);
        mIvHeader.setLayoutParams(lp);
    }


    public void initVideoReadingColumnImageHeight() {
        double screenWidth = mFidelity.getScreenWidth();
        //图片固定比例 146:88
        double height = screenWidth * 0.6026666666666667;
        ViewGroup.LayoutParams lp = mIvHeader.getLayoutParams();
        lp.width = (int) (screenWidth + 0.5);
        lp.height = (int) (height + 0.5);
        mIvHeader.setLayoutParams(lp);
    }


    /**
     * 设置顶部头图的高度, 分类页面
     */
    public void initHeaderImageHeight2() {
        // The banner spans the screen minus the page padding on both sides; 1080 px width with 30
        // px padding leaves 1020, giving a height of about 289.7, stored as 290.
        double screenWidth = mFidelity.getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        // 690 * 196
        double height = screenWidth * (196d / 690d);

        ViewGroup.LayoutParams lp = mIvHeader2.getLayoutParams();
        lp.width = (int) (screenWidth + 0.5);
        lp.height = (int) (height + 0.5);
        mIvHeader2.setLayoutParams(lp);
    }

    /**
     * 展示头图
     */
    public void showHeader(final Banner banner) {
        // With no banner the image and its click listener stay as they were.
        if (banner == null) {
            return;
        }
        ImageLoader.loadBookListHeader(mActivity, mIvHeader2, banner.pictureUrl);
        mIvHeader2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the banner captured by this call; a later call replaces the listener.
                Router.bannerRoute(mActivity, banner);
            }
        });
    }

}
