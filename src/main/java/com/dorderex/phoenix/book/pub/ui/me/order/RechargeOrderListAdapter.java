package com.dorderex.phoenix.book.pub.ui.me.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.Order;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * Recharge rows show name, order code, creation time, payment method and payment time, without
 * prices.
 */
public class RechargeOrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public RechargeOrderListAdapter(List<Order> data) {
        super(R.layout.item_order_list_recharge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_name, item.orderName);
        helper.setText(R.id.tv_order_code, "订单号：" + item.orderCode);
        helper.setText(R.id.tv_order_create_time, "创建时间：" + item.createTime);
        helper.setText(R.id.tv_pay_type, "支付方式：" + item.payModeName);
        helper.setText(R.id.tv_pay_time, "支付时间：" + item.endTime);
    }
}
