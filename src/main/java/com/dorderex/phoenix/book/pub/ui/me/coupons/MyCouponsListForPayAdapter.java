/*
 * Binds coupons for checkout and marks at most one row as selected, tracked through
 * mSelectedPosition.
 */
package com.dorderex.phoenix.book.pub.ui.me.coupons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.Coupon;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * description:优惠券列表的Adapter
 */

public class MyCouponsListForPayAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    /**
     * -1 means no row is selected; the presenter passes -1 to clear the choice.
     */
    private int mSelectedPosition = -1;

    public MyCouponsListForPayAdapter(List<Coupon> data) {
        super(R.layout.item_coupons_for_pay, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        // Every row is redrawn, because both the old and the new selected rows must change their
        // icon.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, Coupon coupon) {
        holder.getView(R.id.root).setEnabled(coupon.canUse);
        holder.setText(R.id.tv_discount, coupon.discount)
                .setText(R.id.tv_coupon_name, coupon.couponName)
                .setText(R.id.tv_time, coupon.startTime + "-" + coupon.endTime)
                .setBackgroundRes(R.id.iv_select, holder.getAdapterPosition() == mSelectedPosition ?
                        R.drawable.checked : R.drawable.unchecked)
                .setGone(R.id.iv_select, coupon.canUse)
                .setGone(R.id.tv_unable, !coupon.canUse);
    }
}
