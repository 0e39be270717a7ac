/*
 * Binds each coupon to a row whose enabled state and button label depend on a single list type,
 * which the presenter sets before the adapter is attached.
 */
package com.dorderex.phoenix.book.pub.ui.me.coupons;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.Coupon;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * description:优惠券列表的Adapter
 */

public class MyCouponsListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    private int mType;

    public MyCouponsListAdapter(List<Coupon> data) {
        super(R.layout.item_coupons, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Coupon coupon) {
        // Only types 1 and 4 stay enabled. For example, type 2 disables the row and shows the used
        // label, type 3 shows the expired label, and any other value shows the receive label.
        holder.getView(R.id.root).setEnabled(1 == mType || 4 == mType);
        holder.getView(R.id.btn_use).setEnabled(1 == mType || 4 == mType);
        ((TextView) holder.getView(R.id.btn_use)).setText(1 == mType ? "立即使用" : (2 == mType ? "已使用" : (3 == mType ? "已过期" : "立即领取")));
        holder.setText(R.id.tv_platform_type, 1 == coupon.platformType ? "赣鄱书云" : "童书馆")
                .setText(R.id.tv_discount, coupon.discount)
                .setText(R.id.tv_coupon_name, coupon.couponName)
                .setText(R.id.tv_time, coupon.startTime + "-" + coupon.endTime);
        // Button taps reach the presenter's item-child listener, which decides what to do from the
        // type.
        holder.addOnClickListener(R.id.btn_use);
    }

    public void setType(int type) {
        mType = type;
    }
}
