/*
 * Binds each rights purchase record to an item_rights_record_list row by copying four of its
 * string fields into four text views.
 */
package com.dorderex.phoenix.book.pub.ui.rights;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.model.response.GetRightsRecordListResponse;
import com.szcb.gpsy.R;

import java.util.List;

public class RightsRecordListAdapter extends BaseQuickAdapter<GetRightsRecordListResponse.RightsRecord, BaseViewHolder> {
    public RightsRecordListAdapter(List<GetRightsRecordListResponse.RightsRecord> data) {
        super(R.layout.item_rights_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRightsRecordListResponse.RightsRecord item) {
        helper.setText(R.id.tv_time, item.buyTime);
        helper.setText(R.id.tv_type, item.typeName);
        // The goodsValue field fills the valid-date column.
        helper.setText(R.id.tv_valid_date, item.goodsValue);
        helper.setText(R.id.tv_status, item.stateName);
    }
}
