/*
 * Binds books into a grid with two cell styles: kid books use one layout and all other books use
 * another. Each cell's size is fixed once, when its holder is created, from the screen width and
 * the page padding. That leaves convert to fill only the cover, medium type, tag and title, with
 * course titles routed through Render so that their update state is shown.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

public class BookGridAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
    private static final int BOOK_LIST_TYPE_MAJOR = 1;
    private static final int BOOK_LIST_TYPE_KID = 2;

    public BookGridAdapter(List<Book> data) {
        super(data);
        initMultiType();
    }

    private void initMultiType() {
        setMultiTypeDelegate(new MultiTypeDelegate<Book>() {
            @Override
            protected int getItemType(Book book) {
                if (book.isKid()) {
                    return BOOK_LIST_TYPE_KID;
                } else {
                    return BOOK_LIST_TYPE_MAJOR;
                }
            }
        });

        getMultiTypeDelegate()
                .registerItemType(BOOK_LIST_TYPE_MAJOR, R.layout.item_book_grid)
                .registerItemType(BOOK_LIST_TYPE_KID, R.layout.item_book_grid_kid);
    }

    /**
     * A holder's view type never changes, so sizing it here once is enough, and binding does not
     * repeat it.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        switch (viewType) {
            case BOOK_LIST_TYPE_KID:
                createForKid(viewHolder);
                break;
            default:
                createForMajor(viewHolder);
                break;
        }

        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, Book book) {
        ImageView ivCover = holder.getView(R.id.iv);
        TextView tvMediumType = holder.getView(R.id.tv_medium_type);
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView ivGoodTag = holder.getView(R.id.iv_is_good_or_best_selling);

        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, book.coverUrl);
        book.showMediumType(tvMediumType);
        book.showGoodBookTag(ivGoodTag);

        // Audio and video course titles pass the haveUpdate flag to Render; other books show the
        // bare name.
        if (book.isAudioCourse() || book.isVideoCourse()) {
            Render.getInstance().setCourseName(tvTitle, book.name, book.haveUpdate);
        } else {
            tvTitle.setText(book.name);
        }
    }

    private void createForMajor(BaseViewHolder viewHolder) {
        // The row holds 3.6 widths after four paddings, and the height keeps a fixed ratio. For
        // example, a 1080 screen with 30 padding gives (1080 - 120) / 3.6 ≈ 266.67 wide and ≈
        // 373.98 tall, which rounds to 267 by 374.
        double width = (FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 4) / 3.6;
        double height = width * 1.4024390243902438;
        setWidthHeight(viewHolder, width, height);
    }

    private void createForKid(BaseViewHolder viewHolder) {
        // Kid cells hold 2.6 widths after three paddings and are square. For example, a 1080
        // screen with 30 padding gives 990 / 2.6 ≈ 380.77, which rounds to 381 by 381.
        double width = (FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 3) / 2.6;
        double height = width * 1 / 1;
        setWidthHeight(viewHolder, width, height);
    }

    private void setWidthHeight(BaseViewHolder viewHolder, double width, double height) {
        final View layoutIv = viewHolder.getView(R.id.layout_iv);
        final ImageView iv = viewHolder.getView(R.id.iv);

        // The item gets the fixed width but wraps its height so content below the cover sets it.
        // The cover and its container both get the exact size, and adding 0.5 before the int cast
        // rounds positive values to the nearest pixel.
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.itemView.setLayoutParams(layoutParams);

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
