/*
 * Shows a pay dialog that cannot be cancelled, with no title and a transparent background,
 * offering cancel, a single-item purchase and a VIP option. The constructor sets the layout, looks
 * up the three buttons and binds them, in that order, since the lookups need the content. show
 * writes the price into the purchase button label and displays the dialog while the activity is in
 * the foreground. Every button dismisses the dialog; the price and VIP buttons then forward the
 * click to their own optional listeners.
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

public class TrialEndToPayDialogPresenter {

    private ViewHolder mHolder;
    private AppCompatDialog mDialog;
    private BaseActivity mActivity;

    private View.OnClickListener mOnPriceClickListener;
    private View.OnClickListener mOnVipClickListener;

    public TrialEndToPayDialogPresenter(BaseActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);

        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    public void setOnPriceClickListener(View.OnClickListener onPriceClickListener) {
        mOnPriceClickListener = onPriceClickListener;
    }

    public void setOnVipClickListener(View.OnClickListener onVipClickListener) {
        mOnVipClickListener = onVipClickListener;
    }

    /**
     * Repeated calls reuse the same dialog and only relabel the price button; for example, "30"
     * gives prefix + "30" + suffix.
     */
    public void show(String price) {
        if (mActivity.isForeground()) {
            mHolder.btnPrice.setText("单品购买  " + price + "书币");
            mDialog.show();
        }
    }

    private void onDialogCreated() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_trial_end_to_pay);
        // Back presses and outside taps cannot close it, so the user must choose one of the three
        // buttons.
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.btnCancel = mDialog.findViewById(R.id.btn_dialog_cancel);
        mHolder.btnPrice = mDialog.findViewById(R.id.btn_dialog_price);
        // The layout must contain all three ids, or onBindViewHolder throws on a null view.
        mHolder.btnVip = mDialog.findViewById(R.id.btn_dialog_vip);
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
                mDialog.dismiss();

                if (mOnPriceClickListener != null) {
                    mOnPriceClickListener.onClick(v);
                }
            }
        });

        // Follows the same order as the price button: dismiss first, then call its own listener if
        // one is set.
        mHolder.btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                if (mOnVipClickListener != null) {
                    mOnVipClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * btnPrice is typed TextView because show sets its text, while the other two only need click
     * listeners.
     */
    private static class ViewHolder {
        private View btnCancel;
        private TextView btnPrice;
        private View btnVip;

    }
}
