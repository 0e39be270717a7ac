/*
 * Builds one coupon row per list entry for a plain BaseAdapter, choosing the background, text
 * colours and visible block from the sold-out flag and the coupon kind. getView inflates a fresh
 * row on every call and does not use the passed view, so each call returns an independent view
 * that the caller adds itself.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.model.domain.Coupon;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class ActiveCouponListAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * Replaced by the constructor argument, which may be null; getCount then reports zero rows.
     */
    private List<Coupon> mList = new ArrayList<>();

    public ActiveCouponListAdapter(Context context, List<Coupon> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the coupon.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller must
        // add the row.
        View root = mLayoutInflater.inflate(R.layout.item_major_active_coupon, viewGroup, false);

        View layoutCoupon = root.findViewById(R.id.layout_coupon);
        View layoutDiscount = root.findViewById(R.id.layout_discount);
        View layoutVip = root.findViewById(R.id.layout_vip);
        TextView tvDiscount = root.findViewById(R.id.tv_discount);
        TextView tvVipDayCount = root.findViewById(R.id.tv_vip_day_count);
        TextView tvVipDay = root.findViewById(R.id.tv_vip_day);
        TextView tvVipType = root.findViewById(R.id.tv_vip_type);
        TextView tvCouponName = root.findViewById(R.id.tv_coupon_name);
        TextView tvTime = root.findViewById(R.id.tv_time);
        TextView tvScene = root.findViewById(R.id.tv_scene);

        Coupon coupon = mList.get(i);

        // Sold-out rows get the sold-out background, a hidden scene label and white text; other
        // rows get the discount, e-book rights or vip background, checked in that order, and a
        // visible scene label.
        if (coupon.sellOut) {
            layoutCoupon.setBackgroundResource(R.drawable.active_coupon_sellout);
            // tv_scene is the one view checked for null, so a row layout without it still renders.
            if (tvScene != null) {
                tvScene.setVisibility(View.GONE);
            }
            tvVipDayCount.setTextColor(0xFFFFFFFF);
            tvVipDay.setTextColor(0xFFFFFFFF);
            tvVipType.setTextColor(0xFFFFFFFF);
            tvCouponName.setTextColor(0xFFFFFFFF);
            tvTime.setTextColor(0xFFFFFFFF);
        } else {
            if (coupon.isDiscount()) {
                layoutCoupon.setBackgroundResource(R.drawable.active_coupon_discount);
                if (tvScene != null) {
                    tvScene.setVisibility(View.VISIBLE);
                }
            } else {
                layoutCoupon.setBackgroundResource(coupon.isEBookRights() ? R.drawable.active_coupon_rights : R.drawable.active_coupon_vip);
                if (tvScene != null) {
                    tvScene.setVisibility(View.VISIBLE);
                }
            }
        }

        // Decided apart from the sold-out state: a discount coupon shows the discount block with
        // its text, any other shows the vip block with the day count, for example vipDayNum 30
        // shows "30".
        if (coupon.isDiscount()) {
            layoutDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(coupon.discount);
        } else {
            layoutVip.setVisibility(View.VISIBLE);
            tvVipDayCount.setText("" + coupon.vipDayNum);
        }
        tvCouponName.setText(coupon.couponName);
        // Shows the period as startTime, a hyphen, then endTime, each as given by the coupon.
        tvTime.setText(coupon.startTime + "-" + coupon.endTime);

        return root;
    }
}
