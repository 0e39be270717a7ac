/*
 * Bottom sheet of payment choices, built once per activity. Each option dismisses the sheet and
 * then reports its fixed index; the cancel button closes the sheet without any callback. The third
 * option's visibility is read again from the stored switch on each show.
 */
package com.dorderex.phoenix.book.pub.common.payment;

import android.view.View;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.model.response.GetXiaoPuPaySwitchResponse;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.szcb.gpsy.R;

/**
 * 底部弹出的支付方式选择：0 微信支付，1 支付宝支付，2 小浦支付（按开关显示）
 */
public class PaymentTypeDialogPresenter {

    private BaseActivity mActivity;
    private BottomSheetDialog mDialog;
    private View mBtnXiaoPu;
    private OnItemClickListener mOnItemClickListener;

    public PaymentTypeDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new BottomSheetDialog(activity);
        mDialog.setContentView(R.layout.dialog_payment_type);
        mDialog.setCancelable(true);
        // Kept so that show can hide or reveal this option.
        mBtnXiaoPu = mDialog.findViewById(R.id.btn_xiao_pu_pay);
        bindItem(R.id.btn_wx_pay, 0);
        bindItem(R.id.btn_zfb_pay, 1);
        bindItem(R.id.btn_xiao_pu_pay, 2);
        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void show() {
        if (mActivity.isFinishing()) return;
        // Read again on every show, so a switch change takes effect the next time the sheet opens.
        mBtnXiaoPu.setVisibility(GetXiaoPuPaySwitchResponse.readIsXiaoPuPayUse() ? View.VISIBLE : View.GONE);
        mDialog.show();
    }

    private void bindItem(int id, final int index) {
        mDialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first; with no listener set, a click only closes the sheet.
                mDialog.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(index);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
