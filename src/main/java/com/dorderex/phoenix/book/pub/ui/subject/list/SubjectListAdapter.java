/*
 * Binds Subject items into item_subject_list rows for a BaseQuickAdapter. onCreateViewHolder sizes
 * each row's cover once, when the holder is created, so convert only loads content into views
 * whose size is already set.
 */
package com.dorderex.phoenix.book.pub.ui.subject.list;

import android.view.View;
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

public class SubjectListAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {
	public SubjectListAdapter(List<Subject> subjectList) {
		super(R.layout.item_subject_list, subjectList);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);

		// The header view is returned untouched, as are layouts without an R.id.iv image.
		if (viewType == HEADER_VIEW) {
			return baseViewHolder;
		}

		ImageView image = baseViewHolder.getView(R.id.iv);
		if (image == null) {
			return baseViewHolder;
		}

		// The cover spans the screen width minus the page padding on both sides, and is one third
		// of that width in height; for example, a 1080-wide screen with 30 padding gives 1020 by
		// 340.
		double screenWidth = FidelityApp.getInstance().getScreenWidth();
		double pagePadding = Render.getInstance().getPagePadding();
		double realImageWidth = screenWidth - pagePadding*2;
		int headerHeight = (int) (realImageWidth * (1.0/3.0) + 0.5);
		ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
		layoutParams.width = (int) (realImageWidth + 0.5);
		layoutParams.height = headerHeight;
		image.setLayoutParams(layoutParams);

		return baseViewHolder;
	}

	@Override
	protected void convert(BaseViewHolder helper, Subject item) {
		ImageView ivCover = helper.getView(R.id.iv);
		TextView tvName = helper.getView(R.id.tv_name);
		TextView tvInfo = helper.getView(R.id.tv_info);
		View layoutInfo = helper.getView(R.id.layout_info);
		TextView tvInfoBookCount = helper.getView(R.id.tv_info_book_count);
		TextView tvInfoHeatCount = helper.getView(R.id.tv_info_heat_count);

		// The image is loaded with the view's own context, so the adapter keeps no activity
		// reference.
		ImageLoader.loadImageInBanner(ivCover.getContext(), ivCover, item.specialPicture);
		tvName.setText(item.specialName);
		tvInfo.setText(item.specialDetail);
		// The info row is hidden unless both counts are present, but each count is still handed to
		// its own text view.
		layoutInfo.setVisibility(item.hasBookCountAndHeatCount()? View.VISIBLE:View.GONE);
		item.showBookCount(tvInfoBookCount);
		item.showHeatCount(tvInfoHeatCount);
	}
}
