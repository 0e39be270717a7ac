package com.dorderex.phoenix.book.pub.ui.me.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.domain.Order;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * VIP rows show name, paid amount, payment method and payment time.
 */
public class VipOrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public VipOrderListAdapter(List<Order> data) {
        super(R.layout.item_order_list_vip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_name, item.orderName);
        helper.setText(R.id.tv_price, "支付金额：" + item.getPayAmount());
        helper.setText(R.id.tv_pay_type, "支付方式：" + item.payModeName);
        // The pay-time label is filled from endTime, the same field the other order adapters use
        // for payment time.
        helper.setText(R.id.tv_start_time, "支付时间：" + item.endTime);
    }
}
