/*
 * Adapter for a list of category names that marks at most one row as selected:
 * setSelected_position stores the index and redraws every row, and convert sets the selected state
 * of the root view only on the row whose adapter position matches.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.szcb.gpsy.R;

import java.util.List;

public class KidBookCategoryGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 matches no adapter position, because positions start at 0.
     */
    private int selected_position = -1;

    public KidBookCategoryGridAdapter(List<String> data) {
        super(R.layout.item_cartoon_book_type, data);
    }

    public void setSelected_position(int selected_position) {
        this.selected_position = selected_position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        helper.getView(R.id.root).setSelected(helper.getAdapterPosition() == selected_position);
    }
}
