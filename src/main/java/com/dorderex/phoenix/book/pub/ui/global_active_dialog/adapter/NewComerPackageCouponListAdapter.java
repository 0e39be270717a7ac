/*
 * Binds coupons to new-comer package rows through BaseQuickAdapter, setting the name and then the
 * background, description, number and unit by coupon kind. mIsShowStyle swaps each of the three
 * backgrounds for its "_get" drawable and is read at bind time.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.Coupon;
import com.szcb.gpsy.R;

import java.util.List;

public class NewComerPackageCouponListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    /**
     * Public and changed through setShowStyle; the setter does not refresh the list, so only rows
     * bound afterwards use the new value.
     */
    public boolean mIsShowStyle = false;

    public void setShowStyle(boolean isShowStyle) {
        mIsShowStyle = isShowStyle;
    }

    public NewComerPackageCouponListAdapter(List<Coupon> data) {
        super(R.layout.item_new_comer_package_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Coupon coupon) {
        View layoutCoupon = baseViewHolder.getView(R.id.layout_coupon);
        TextView tvCouponName = baseViewHolder.getView(R.id.tv_coupon_name);
        TextView tvCouponDescription = baseViewHolder.getView(R.id.tv_coupon_description);
        TextView tvCouponNumber = baseViewHolder.getView(R.id.tv_coupon_number);
        TextView tvCouponUnit = baseViewHolder.getView(R.id.tv_coupon_unit);

        tvCouponName.setText(coupon.couponName);
        // Kinds are checked in order major vip, kid vip, discount, and the first match wins; a
        // coupon matching none gets only its name set, and the other views keep what the layout or
        // an earlier bind left there.
        if (coupon.isMajorVip()) {
            layoutCoupon.setBackgroundResource(mIsShowStyle ? R.drawable.new_comer_major_vip_get : R.drawable.new_comer_major_vip);
            tvCouponDescription.setText("海量好书任你听、VIP课程免费学");
            // Vip kinds show the day count with the day unit; the discount kind shows the discount
            // string with the discount unit.
            tvCouponNumber.setText("" + coupon.vipDayNum);
            tvCouponUnit.setText("天");
        } else if (coupon.isKidVip()) {
            layoutCoupon.setBackgroundResource(mIsShowStyle ? R.drawable.new_comer_kid_vip_get : R.drawable.new_comer_kid_vip);
            tvCouponDescription.setText("免费听故事，小学堂精品免费学");
            tvCouponNumber.setText("" + coupon.vipDayNum);
            tvCouponUnit.setText("天");
        } else if (coupon.isDiscount()) {
            layoutCoupon.setBackgroundResource(mIsShowStyle ? R.drawable.new_comer_coupon_get : R.drawable.new_comer_coupon);
            tvCouponDescription.setText("凤凰书苑全场通用券");
            tvCouponNumber.setText(coupon.discount);
            tvCouponUnit.setText("折");
        }
    }
}
