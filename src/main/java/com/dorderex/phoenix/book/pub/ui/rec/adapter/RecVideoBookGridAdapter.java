/*
 * Shows video books in a RecyclerView grid using a single item layout. onCreateViewHolder sizes
 * each new holder's cell from the screen width and registers the column button for child-click
 * callbacks. convert then loads the cover and the circular column icon and sets the title, column
 * name and heat count. Sizing depends only on the screen, so it runs once per holder and not on
 * each bind.
 */
package com.dorderex.phoenix.book.pub.ui.rec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 视频图书列表适配器
 */

@SuppressWarnings("all")
public class RecVideoBookGridAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    public RecVideoBookGridAdapter(List<Book> data) {
        // Every item uses this one layout, so no view-type mapping is needed.
        super(R.layout.item_book_grid_rec_video, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        setWidthHeight(baseViewHolder);
        // Clicks on R.id.btn_column are sent to the adapter's child-click listener rather than
        // treated as a click on the whole item.
        baseViewHolder.addOnClickListener(R.id.btn_column);
        return baseViewHolder;
    }


    @Override
    protected void convert(BaseViewHolder helper, Book book) {
        ImageView iv = helper.getView(R.id.iv);
        ImageView iv_column_logo = helper.getView(R.id.iv_column_logo);
        ImageLoader.loadImageWithRect(iv.getContext(), iv, book.coverUrl);
        // The column icon is loaded with the cover image's own context, so this adapter needs no
        // activity reference.
        ImageLoader.loadCircleImage(iv.getContext(), iv_column_logo, book.columnIconUrl);
        helper.setText(R.id.tv_title, book.name);
        helper.setText(R.id.tv_column_name, book.shortColumnName);
        helper.setText(R.id.tv_heat, book.heatCount);
    }

    private void setWidthHeight(BaseViewHolder holder) {
        // The width leaves six paddings and fits two and a half cells across the screen. For
        // example, 1080 with padding 30 gives (1080 − 180) / 2.5 = 360, and the height is 360 ×
        // 1.40243… ≈ 504.88, which rounds to 505.
        double width = (FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 6) / 2.5;
        double height = width * 1.4024390243902438;
        setWidthHeight(holder, width, height);
    }

    /**
     * Applies the width to the cell root with a wrap-content height. The image and its frame get
     * the full width and height, each rounded to the nearest pixel by adding 0.5 before the cast.
     */
    private void setWidthHeight(BaseViewHolder holder, double width, double height) {
        View layout_iv = holder.getView(R.id.layout_iv);
        ImageView iv = holder.getView(R.id.iv);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = iv.getLayoutParams();
        layoutParams2.width = (int) (width + 0.5);
        layoutParams2.height = (int) (height + 0.5);
        iv.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams1 = layout_iv.getLayoutParams();
        layoutParams1.width = (int) (width + 0.5);
        layoutParams1.height = (int) (height + 0.5);
        layout_iv.setLayoutParams(layoutParams1);
    }


}
