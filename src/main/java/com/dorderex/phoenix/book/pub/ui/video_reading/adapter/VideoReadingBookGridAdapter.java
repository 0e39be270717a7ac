/*
 * Shows a list of books as fixed-size grid cards in one of three layouts chosen once at
 * construction: a channel card, a column card, or a player-select card. Every item gets the same
 * view type, so the style alone picks the layout. When a card's view holder is created, its width
 * and cover height are computed from the screen width. When a card is bound, its cover, title and
 * heat count are filled in. Channel cards also get a colored column tag. Player-select cards mark
 * the item at the current play index.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

public class VideoReadingBookGridAdapter extends BaseQuickAdapter<Book,BaseViewHolder>{
    /**频道**/
    public static final int STYLE_CHANNEL = 0;
    /**栏目**/
    public static final int STYLE_COLUMN = 1;
    /**播放选择**/
    public static final int STYLE_PLAYER_SELECT = 2;

    /**
     * Fixed for the adapter's life, because the view type and both the sizing and the binding
     * branches all read it.
     */
    private final int mStyle;

    /**
     * Compared against each holder's adapter position when binding player-select cards; starts at
     * the first item.
     */
    private int mCurrentPlayIndex = 0;

    public VideoReadingBookGridAdapter(List<Book> data,int style) {
        super(data);
        this.mStyle = style;
        initMultiType();
    }

    public void setCurrentPlayIndex(int currentPlayIndex){
        // The full refresh rebinds every card, so both the old and the new current item update
        // their play icon and title color. The scroll then puts the current item at the top edge.
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager, and the
        // adapter must be attached to a RecyclerView.
        this.mCurrentPlayIndex = currentPlayIndex;
        notifyDataSetChanged();
        ((LinearLayoutManager)getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(currentPlayIndex,0);
    }

    private void initMultiType(){
        setMultiTypeDelegate(new MultiTypeDelegate<Book>() {
            @Override
            protected int getItemType(Book book) {
                // Returns the style for every book, so each item in one adapter uses the same
                // layout.
                return mStyle;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(STYLE_CHANNEL, R.layout.item_book_grid_video_reading)
                .registerItemType(STYLE_COLUMN, R.layout.item_book_grid_video_reading_column)
                .registerItemType(STYLE_PLAYER_SELECT, R.layout.item_book_grid_video_reading_player_select);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Header and footer views have no cover view to size, so they are returned unchanged.
        if(viewType == BaseQuickAdapter.HEADER_VIEW || viewType == BaseQuickAdapter.FOOTER_VIEW){
            return holder;
        }
        ImageView iv = holder.getView(R.id.iv);
        // A layout without an iv view is left at its own size.
        if(iv == null) return holder;
        setWidthHeight(holder);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, Book item) {
        ImageView iv = holder.getView(R.id.iv);
        ImageLoader.loadImageWithRect(iv.getContext(),iv,item.coverUrl);

        holder.setText(R.id.tv_title,item.name);
        holder.setText(R.id.tv_heat,item.heatCount);
        if(mStyle == STYLE_CHANNEL){
            TextView tvColumnTag = holder.getView(R.id.tv_column_name);
            tvColumnTag.setText(item.shortColumnName);

            GradientDrawable gd = new GradientDrawable();
            // The 5dp radius is converted to pixels. Android reads the eight values as x/y pairs
            // for the top-left, top-right, bottom-right and bottom-left corners, so only the
            // top-left and bottom-right corners are rounded.
            float radius = (float) FidelityApp.getInstance().dp2px(5.0);
            gd.setCornerRadii(new float[]{radius,radius,0,0,radius,radius,0,0});
            // Color.parseColor throws IllegalArgumentException if columnMarkColor is not a valid
            // color string.
            gd.setColor(Color.parseColor(item.columnMarkColor));
            tvColumnTag.setBackground(gd);
        }
        if(mStyle == STYLE_PLAYER_SELECT){
            boolean isCurrentPlay = holder.getAdapterPosition() == mCurrentPlayIndex;
            ImageView ivPlayTag = holder.getView(R.id.iv_play_tag);
            TextView tvTitle = holder.getView(R.id.tv_title);
            ivPlayTag.setImageResource(isCurrentPlay ?
                    R.drawable.rec_video_playing_tag : R.drawable.rec_video_play_tag);
            tvTitle.setTextColor(isCurrentPlay ? 0xFFD14360 : 0xFF333333);
        }
    }

    private void setWidthHeight(BaseViewHolder holder){
        Fidelity fidelity = FidelityApp.getInstance();
        boolean isColumn = mStyle == STYLE_COLUMN;
        // The gaps are counted as one more than the cards per row. Column style has 2 cards and 3
        // gaps, the other styles have 3 cards and 4 gaps, and each gap is one page padding.
        int intervalCount = isColumn ? 3 : 4;
        double intervalWidth = fidelity.getScreenWidth() - intervalCount * Render.getInstance().getPagePadding();
        int rowCount = isColumn ? 2 : 3;
        double width = intervalWidth / rowCount;
        // Example with screen width 1080 and padding 30: the non-column width is (1080 - 4*30) / 3
        // = 320 and the image height is 320 * 1.4024... ≈ 448.78. Column style gives (1080 - 3*30)
        // / 2 = 495 and about 694.2.
        double imageHeight = width * 1.4024390243902438;
        setWidthHeight(holder,width,imageHeight);
    }
    private void setWidthHeight(BaseViewHolder holder,double width,double imageHeight){
        View layoutIv = holder.getView(R.id.layout_iv);
        ImageView iv = holder.getView(R.id.iv);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Adding 0.5 before the int cast rounds a non-negative size to the nearest pixel, so
        // 448.78 becomes 449. The card height wraps its content so the text below the cover can
        // grow.
        lp.width = (int) (width+0.5);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(lp);

        lp = iv.getLayoutParams();
        lp.width = (int)(width + 0.5);
        lp.height = (int)(imageHeight + 0.5);
        iv.setLayoutParams(lp);

        // The cover container gets the same size as the cover image, so the image fills it.
        lp = layoutIv.getLayoutParams();
        lp.width = (int)(width + 0.5);
        lp.height = (int)(imageHeight + 0.5);
        layoutIv.setLayoutParams(lp);
    }
}
