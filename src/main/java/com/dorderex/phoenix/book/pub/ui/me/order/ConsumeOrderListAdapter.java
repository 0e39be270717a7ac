package com.dorderex.phoenix.book.pub.ui.me.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.model.domain.Order;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * Book orders show a cover, using the kid layout when isKid is true; other orders hide both covers
 * and render the name as a subject title.
 */
public class ConsumeOrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public ConsumeOrderListAdapter(List<Order> data) {
        super(R.layout.item_order_list_consume, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        TextView tvName = helper.getView(R.id.tv_name);
        if (item.isBook()) {
            tvName.setText(item.orderName);
            if (item.isKid()) {
                helper.getView(R.id.layout_cover_kid).setVisibility(View.VISIBLE);
                helper.getView(R.id.layout_cover).setVisibility(View.GONE);
                ImageView ivKid = helper.getView(R.id.iv_kid);
                ImageLoader.loadSmallImage(ivKid.getContext(), ivKid, item.coverUrl);
                item.showMediumType((TextView) helper.getView(R.id.tv_medium_type_kid));
            } else {
                helper.getView(R.id.layout_cover_kid).setVisibility(View.GONE);
                helper.getView(R.id.layout_cover).setVisibility(View.VISIBLE);
                ImageView ivCover = helper.getView(R.id.iv);
                ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, item.coverUrl);
                item.showMediumType((TextView) helper.getView(R.id.tv_medium_type));
            }
        } else {
            helper.getView(R.id.layout_cover_kid).setVisibility(View.GONE);
            helper.getView(R.id.layout_cover).setVisibility(View.GONE);
            Render.getInstance().setSubjectTitle(tvName, item.orderName);
        }
        helper.setText(R.id.tv_original_price, "原价：" + item.getOrderAmount());
        helper.setText(R.id.tv_real_price, "实付：" + item.getPayAmount());
        helper.setText(R.id.tv_order_code, "订单号：" + item.orderCode);
        helper.setText(R.id.tv_order_create_time, "创建时间：" + item.createTime);
        helper.setText(R.id.tv_pay_type, "支付方式：" + item.payModeName);
        helper.setText(R.id.tv_pay_time, "支付时间：" + item.endTime);
        helper.setText(R.id.tv_preferential_content, "优惠内容：" + item.discountContent);
        // setGone(id, true) keeps the view visible, so the discount row appears only when
        // discountContent is non-null; otherwise it would read "优惠内容：null".
        helper.setGone(R.id.tv_preferential_content, item.discountContent != null ? true : false);
    }
}
