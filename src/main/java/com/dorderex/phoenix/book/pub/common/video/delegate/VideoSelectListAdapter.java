/*
 * Binds each MP4 to a picker row showing its 1-based number and chapter catalog name, a lock icon
 * when the chapter needs payment, and checked styling for the row at mCurrentIndex.
 */
package com.dorderex.phoenix.book.pub.common.video.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.szcb.gpsy.R;

import java.util.List;

public class VideoSelectListAdapter extends BaseQuickAdapter<MP4, BaseViewHolder> {

    private int mCurrentIndex = 0;

    public VideoSelectListAdapter(List<MP4> data) {
        super(R.layout.item_video_select_list, data);
    }

    /**
     * Rebinds every row, because both the previously highlighted row and the new one must change.
     */
    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MP4 item) {
        View layoutSelect = helper.getView(R.id.layout_select);
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivLock = helper.getView(R.id.iv_lock);

        final int position = helper.getAdapterPosition();
        boolean checked = position == mCurrentIndex;
        boolean needPay = item.bookChapter.needPay();

        // The number is the adapter position plus one: position 4 shows as "5", then two spaces
        // and the catalog name.
        tvTitle.setText((position + 1) + "  " + item.bookChapter.catalogName);
        // Checked rows get one text color and background, all other rows the unchecked pair.
        tvTitle.setTextColor(checked ? 0xFFE8A867 : 0xFFFFFFFF);
        layoutSelect.setBackgroundResource(checked
                ? R.drawable.bg_video_select_checked
                : R.drawable.bg_video_select_unchecked);
        ivLock.setVisibility(needPay
                ? View.VISIBLE
                : View.GONE);

    }
}
