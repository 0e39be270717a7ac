/*
 * Lists Subjects in a BaseQuickAdapter, where each item's view type comes from its platformType.
 * Types 1 and 2 share one layout but get different cover heights. The cover size depends only on
 * the view type, so it is fixed once per holder in onCreateViewHolder. convert then binds only the
 * content: the banner image, the name, the detail text and the optional count row.
 */
package com.dorderex.phoenix.book.pub.ui.search.adapter;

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
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.szcb.gpsy.R;

import java.util.List;

public class SearchSubjectListAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {

    public SearchSubjectListAdapter(List<Subject> data) {
        super(data);
        initMultiType();
    }

    /**
     * Only platform types 1 and 2 are registered, both to the same layout, so they differ only in
     * the cover sizing below.
     */
    private void initMultiType() {
        setMultiTypeDelegate(new MultiTypeDelegate<Subject>() {
            @Override
            protected int getItemType(Subject subject) {
                return subject.platformType;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_subject_list)
                .registerItemType(2, R.layout.item_subject_list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The header view has no cover image
        if (viewType == HEADER_VIEW) {
            return holder;
        }
        ImageView ivCover = holder.getView(R.id.iv);
        // Holders built by the base class from views without an iv, such as footer or loading
        // rows, are returned untouched.
        if (ivCover == null) {
            return holder;
        }
        // Cover width is the screen width minus the page padding on both sides.
        double width = FidelityApp.getInstance().getScreenWidth() - Render.getInstance().getPagePadding() * 2;
        // Kid subjects (type 2) use a taller cover ratio
        double height = width*( (viewType == 2) ? 0.40869565217391307 : 0.3333333333333333 );
        ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
        // Adding .5 before the int cast rounds to the nearest pixel. Example: screen 1080 and
        // padding 30 give width 1020; type 2 gives height 416.87, so 417, and type 1 gives 340.
        layoutParams.width = (int)(width + .5);
        layoutParams.height = (int)(height + .5);
        ivCover.setLayoutParams(layoutParams);
        return holder;
    }

    /**
     * Runs on every bind, after the holder's cover has already been sized.
     */
    @Override
    protected void convert(BaseViewHolder helper, Subject item) {
        ImageView ivCover = helper.getView(R.id.iv);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvInfo = helper.getView(R.id.tv_info);
        View layoutInfo = helper.getView(R.id.layout_info);
        TextView tvInfoBookCount = helper.getView(R.id.tv_info_book_count);
        TextView tvInfoHeatCount = helper.getView(R.id.tv_info_heat_count);
        ImageLoader.loadImageInBanner(ivCover.getContext(), ivCover, item.specialPicture);
        tvName.setText(item.specialName);
        tvInfo.setText(item.specialDetail);
        // The info row is hidden unless the subject reports both counts, while the two count views
        // are still handed to the subject to fill.
        layoutInfo.setVisibility(item.hasBookCountAndHeatCount() ? View.VISIBLE : View.GONE);
        item.showBookCount(tvInfoBookCount);
        item.showHeatCount(tvInfoHeatCount);
    }
}
