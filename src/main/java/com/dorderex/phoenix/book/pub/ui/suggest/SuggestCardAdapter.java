package com.dorderex.phoenix.book.pub.ui.suggest;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

public class SuggestCardAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    public SuggestCardAdapter(List<Book> list) {
        super(R.layout.item_suggest_card, list);
    }

    /**
     * Widths are set here rather than in convert because they depend only on the screen, so
     * recycled holders keep them. For example, on a 1080 px screen where dp2px(60) gives 180 and
     * dp2px(40) gives 120, the three header texts get 1080 - 360 = 720 px and the introduction
     * gets 1080 - 240 = 840 px.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvCopyRight = holder.getView(R.id.tv_copy_right);
        TextView tvIntroduction = holder.getView(R.id.tv_introduction);

        Fidelity fidelity = FidelityApp.getInstance();

        double itemWidth = (fidelity.getScreenWidth()
            - 2 * fidelity.dp2px(60d));
        double introductionWidth = (fidelity.getScreenWidth()
            - 2 * fidelity.dp2px(40d));
        // Adding 0.5 before the int cast rounds the positive width to the nearest pixel instead of
        // truncating it.
        setTextWidth(tvTitle, (int) (itemWidth + 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        setTextWidth(tvName, (int) (itemWidth + 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        setTextWidth(tvCopyRight, (int) (itemWidth + 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        setTextWidth(tvIntroduction, (int) (introductionWidth + 0.5), ViewGroup.LayoutParams.MATCH_PARENT);

        // Registers the cover layout so that its taps reach the item-child-click listener, not the
        // item-click listener.
        holder.addOnClickListener(R.id.layout_book_cover);

        return holder;
    }

    /**
     * Changes the view's existing layout params, which it has from the inflated item layout, and
     * sets them back so the new size takes effect.
     */
    private void setTextWidth(TextView view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void convert(BaseViewHolder holder, Book book) {
        holder.setText(R.id.tv_title, book.title);
        holder.setText(R.id.tv_name, book.name);
        holder.setText(R.id.tv_copy_right, book.getCopyRight());
        holder.setText(R.id.tv_introduction, book.introduction);

        ImageView iv = holder.getView(R.id.iv);
        ImageLoader.loadSmallImage(iv.getContext(), iv, book.coverUrl);
    }
}
