/*
 * Shows the result of a VIP claim, with separate sections for major VIP and kid VIP. The data
 * arrives as a serialized ReceiveVipInfo in the intent, and no request is made. Each section is
 * shown with its expiry text and day count only when its has* check passes. hasAll decides the
 * root background and whether the gap between the two sections appears.
 */
package com.dorderex.phoenix.book.pub.ui.global_active_dialog.dialog_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseGlobalDialogActivity;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.szcb.gpsy.R;

public class ReceiveVipDialogActivity extends BaseGlobalDialogActivity {

    /**
     * 领取成功-会员
     */
    private View mLayoutRoot;
    private View mLayoutMajorVip;
    private TextView mTvMajorVipTime;
    private TextView tvMajorVipDay;
    private View mLayoutKidVip;
    private TextView tvKidVipTime;
    private TextView tvKidVipDay;
    //两个会员间的空隙区域，只有两个会员都有的时候，才会显示
    private View spaceBetweenVips;

    /**
     * Null or empty info returns without launching, so setContent can rely on the extra when the
     * activity is started through this method.
     */
    public static void show(Context context, GetFourInOneActiveDialogResponse.ReceiveVipInfo receiveVipInfo) {
        if (receiveVipInfo == null || receiveVipInfo.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ReceiveVipDialogActivity.class);
        intent.putExtra("receiveVipInfo", receiveVipInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_receive_vip);
        initViews();
        setContent();
    }

    private void initViews() {
        mLayoutRoot = findViewById(R.id.layout_root);
        mLayoutMajorVip = findViewById(R.id.layout_major_vip);
        mTvMajorVipTime = findViewById(R.id.tv_major_vip_time);
        tvMajorVipDay = findViewById(R.id.tv_major_vip_day);
        mLayoutKidVip = findViewById(R.id.layout_kid_vip);
        tvKidVipTime = findViewById(R.id.tv_kid_vip_time);
        tvKidVipDay = findViewById(R.id.tv_kid_vip_day);
        spaceBetweenVips = findViewById(R.id.space_between_two_vips);
        // The cancel button is the only control wired here; it simply closes the dialog.
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setContent() {
        // Dereferenced below without a null check, so starting this activity without the extra by
        // another route would fail in setContent.
        GetFourInOneActiveDialogResponse.ReceiveVipInfo receiveVipInfo = (GetFourInOneActiveDialogResponse.ReceiveVipInfo) getIntent().getSerializableExtra("receiveVipInfo");

        if (receiveVipInfo.hasMajorVip()) {
            mLayoutMajorVip.setVisibility(View.VISIBLE);
            mTvMajorVipTime.setText("有效期至" + receiveVipInfo.vipDaysTime);
            // Concatenating with "" turns the day value into a String, so the CharSequence
            // overload of setText is used.
            tvMajorVipDay.setText("" + receiveVipInfo.vipDays);
        } else {
            mLayoutMajorVip.setVisibility(View.GONE);
        }

        if (receiveVipInfo.hasKidVip()) {
            mLayoutKidVip.setVisibility(View.VISIBLE);
            tvKidVipTime.setText("有效期至" + receiveVipInfo.kidVipDaysTime);
            tvKidVipDay.setText("" + receiveVipInfo.kidVipDays);
        } else {
            mLayoutKidVip.setVisibility(View.GONE);
        }
        // Example: only kid VIP gives a hidden major section, a visible kid section, the small
        // receive_vip_bg_s background and a hidden gap. Both VIP types give receive_vip_bg with
        // the gap shown.
        if (receiveVipInfo.hasAll()) { //大小人都有
            mLayoutRoot.setBackgroundResource(R.drawable.receive_vip_bg);
            spaceBetweenVips.setVisibility(View.VISIBLE);
        } else {
            mLayoutRoot.setBackgroundResource(R.drawable.receive_vip_bg_s);
            spaceBetweenVips.setVisibility(View.GONE);
        }
    }
}
