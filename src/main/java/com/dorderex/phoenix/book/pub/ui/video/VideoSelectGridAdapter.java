/*
 * Lists video chapters as fixed-size thumbnail cells. Each cell shows a cover and title, adds a
 * lock on chapters that need payment, and highlights the title at mCurrentIndex. Cell size is
 * computed once per holder from the screen width and page padding, while convert reapplies the
 * cover, title colour and lock on every bind.
 */
package com.dorderex.phoenix.book.pub.ui.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.szcb.gpsy.R;

import java.util.List;

public class VideoSelectGridAdapter extends BaseQuickAdapter<MP4, BaseViewHolder> {

    private int mCurrentIndex = 0;

    public VideoSelectGridAdapter(List<MP4> list) {
        super(R.layout.item_video_select_grid, list);
    }

    /**
     * notifyDataSetChanged rebinds every cell, so the old highlight is cleared and the new one
     * drawn.
     */
    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        createForVideo(holder);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, MP4 mp4) {

        ImageView iv = holder.getView(R.id.iv);
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView ivLock = holder.getView(R.id.iv_lock);

        // Highlighting follows the holder's adapter position compared with mCurrentIndex, not the
        // chapter object.
        boolean isCurrent = holder.getAdapterPosition() == mCurrentIndex;
        boolean needPay = mp4.bookChapter.needPay();

        ImageLoader.loadSmallImage(iv.getContext(), iv, mp4.bookChapter.coverUrl);
        tvTitle.setText(mp4.bookChapter.catalogName);
        tvTitle.setTextColor(isCurrent ? 0xFFE8A867 : 0xFF000000);
        ivLock.setVisibility(needPay ? View.VISIBLE : View.GONE);
    }

    /**
     * Fits 2.6 cells across the screen after three page paddings, so a third cell is partly
     * visible, and gives each thumbnail a 16:9 shape. For a 1080 px screen and 30 px padding, the
     * width is (1080 - 90) / 2.6 ≈ 380.8 px and the height is 9 × 380.8 / 16 ≈ 214.2 px, which
     * round to 381 by 214.
     */
    private void createForVideo(BaseViewHolder holder) {

        double colNumber = 2.6;
        int spacing = Render.getInstance().getPagePadding();
        double totalSpacing = 3 * spacing;
        double itemWidth = (FidelityApp.getInstance().getScreenWidth() - totalSpacing) / colNumber;
        double itemHeight = 9d * itemWidth / 16;

        setWidthHeight(holder, itemWidth, itemHeight);
    }

    /**
     * The item root gets the width with a wrapped height so the title under the image can take its
     * own height. The image and its container get both width and height, each rounded by the +0.5
     * cast.
     */
    private void setWidthHeight(BaseViewHolder holder, double width, double height) {
        View layoutIv = holder.getView(R.id.layout_iv);
        ImageView iv = holder.getView(R.id.iv);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(layoutParams);

        layoutParams = iv.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        iv.setLayoutParams(layoutParams);

        layoutParams = layoutIv.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = (int) (height + 0.5);
        layoutIv.setLayoutParams(layoutParams);
    }
}
