/*
 * Binds Subject items to item_subject_list rows. onCreateViewHolder sizes the row's image once per
 * new holder from the screen width and a fixed height ratio. convert fills the image, name and
 * detail text each time a holder is bound to an item.
 */
package com.dorderex.phoenix.book.pub.kid.ui.subject.list;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.szcb.gpsy.R;

import java.util.List;

public class KidSubjectListAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {

    public KidSubjectListAdapter(List<Subject> list) {
        super(R.layout.item_subject_list, list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Header holders come from the base class without the item layout, so they are returned
        // without resizing.
        if (viewType == HEADER_VIEW) {
            return baseViewHolder;
        }
        ImageView view = baseViewHolder.getView(R.id.iv);
        // Skips resizing when the inflated layout has no R.id.iv.
        if (view == null) {
            return baseViewHolder;
        }
        // Image fills the page width minus padding, keeping a fixed aspect ratio
        double imageWidth = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        // For example, a 1080 screen width with padding 30 gives a width of 1020 and a height of
        // 1020 × 0.4087 ≈ 416.87. Adding 0.5 and truncating rounds these to 1020 and 417.
        double imageHeight = imageWidth * 0.40869565217391307;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (imageWidth + 0.5);
        params.height = (int) (imageHeight + 0.5);
        view.setLayoutParams(params);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Subject item) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvInfo = helper.getView(R.id.tv_info);
        // Runs on every bind, because holders are recycled across different items.
        ImageLoader.loadImageInBanner(iv.getContext(), iv, item.specialPicture);
        tvName.setText(item.specialName);
        tvInfo.setText(item.specialDetail);
    }

}
