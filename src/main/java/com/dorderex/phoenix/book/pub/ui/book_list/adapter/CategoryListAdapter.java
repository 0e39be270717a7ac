/*
 * Shows category names in a single-selection list. The row at mSelectedIndex is drawn in the
 * primary colour with a white background and bold text, and the others are gray and plain.
 * setSelectedIndex refreshes both the old and the new row, so only one stays highlighted.
 */
package com.dorderex.phoenix.book.pub.ui.book_list.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.Category;
import com.szcb.gpsy.R;

import java.util.List;

public class CategoryListAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

  /**
   * -1 means no row is selected; convert compares this value with the adapter position.
   */
  private int mSelectedIndex = -1;

  public CategoryListAdapter(List<Category> data) {
    super(R.layout.item_category_list, data);
  }

  /**
   * 设置选中项
   */
  public void setSelectedIndex(int index) {
    // The previous row is refreshed first so it loses the highlight; with no prior selection only
    // the new row is refreshed.
    if (mSelectedIndex >= 0) {
      notifyItemChanged(mSelectedIndex);
    }
    mSelectedIndex = index;
    notifyItemChanged(mSelectedIndex);
  }

  @Override
  protected void convert(BaseViewHolder helper, Category item) {
    int position = helper.getAdapterPosition();
    TextView tvCategoryName = helper.getView(R.id.tv_name);
    tvCategoryName.setText(item.typeName);
    if (position == mSelectedIndex) {
      tvCategoryName
          .setTextColor(tvCategoryName.getContext().getResources().getColor(R.color.app_color_text_primary));
      tvCategoryName.setBackgroundColor(0xffffffff);
      tvCategoryName.getPaint().setFakeBoldText(true);
    } else {
      tvCategoryName
          .setTextColor(tvCategoryName.getContext().getResources().getColor(R.color.app_color_text_gray));
      // The transparent background resets a recycled row that was previously the selected one.
      tvCategoryName.setBackgroundColor(0x00000000);
      tvCategoryName.getPaint().setFakeBoldText(false);
    }
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
    // Without payloads the base class binds normally and ends in convert; with any payload, the
    // name and selection style are reapplied directly from mData at the given position, skipping
    // the rest of the base binding.
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads);
    } else {
      TextView tvCategoryName = holder.getView(R.id.tv_name);
      tvCategoryName.setText(mData.get(position).typeName);
      if (position == mSelectedIndex) {
        tvCategoryName
            .setTextColor(
                tvCategoryName.getContext().getResources().getColor(R.color.app_color_text_primary));
        tvCategoryName.setBackgroundColor(0xffffffff);
        tvCategoryName.getPaint().setFakeBoldText(true);
      } else {
        tvCategoryName
            .setTextColor(
                tvCategoryName.getContext().getResources().getColor(R.color.app_color_text_gray));
        tvCategoryName.setBackgroundColor(0x00000000);
        tvCategoryName.getPaint().setFakeBoldText(false);
      }
    }
  }
}
