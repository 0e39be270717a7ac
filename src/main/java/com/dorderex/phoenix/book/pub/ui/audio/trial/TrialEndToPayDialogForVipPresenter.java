/*
 * Shows a pay dialog that cannot be cancelled, with no title and a transparent background, holding
 * a cancel button and a single-item purchase button whose label carries the price. The constructor
 * sets the layout, finds the buttons and binds them, in that order. show fills in the price and
 * displays the dialog only while the activity is in the foreground. Both buttons dismiss the
 * dialog, and the price button then forwards the click to a listener the caller may set.
 */
package com.dorderex.phoenix.book.pub.ui.audio.trial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.szcb.gpsy.R;

public class TrialEndToPayDialogForVipPresenter {

    private ViewHolder mHolder;
    private AppCompatDialog mDialog;
    private BaseActivity mActivity;

    private View.OnClickListener mOnPriceClickListener;

    public TrialEndToPayDialogForVipPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);

        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setOnPriceClickListener(View.OnClickListener onPriceClickListener) {
        mOnPriceClickListener = onPriceClickListener;
    }

    /**
     * The price is placed as given between a fixed prefix and suffix; for example, "30" becomes
     * prefix + "30" + suffix, and a null price shows as the text "null" through string
     * concatenation. In the background nothing is relabelled or shown.
     */
    public void show(String price) {
        if (mActivity.isForeground()) {
            mHolder.btnPrice.setText("单品购买  " + price + "书币");
            mDialog.show();
        }
    }

    private void onDialogCreated() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_trial_end_to_pay_for_vip);
        // Not cancelable, so back presses and outside taps leave it open; only the buttons close
        // it.
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_dialog_cancel);
        mHolder.btnPrice = mDialog.findViewById(R.id.btn_dialog_price);
    }

    private void onBindViewHolder() {
        mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mHolder.btnPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the handler sees it already
                // closed.
                mDialog.dismiss();

                if (mOnPriceClickListener != null) {
                    mOnPriceClickListener.onClick(v);
                }
            }
        });
    }

    private static class ViewHolder {
        private View btnCancel;
        private TextView btnPrice;
    }
}
