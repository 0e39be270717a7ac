/*
 * Builds one reusable result dialog for redeem-code exchanges and fills it on each show call. The
 * constructor must run its three steps in order. First the window is configured and given its
 * layout, then the views are looked up from that layout, and only then are the close listeners
 * attached to them. show sets the icon, title and message from the success flag, and the goods
 * type picks between a plain OK button and a rights layout. close dismisses the same dialog
 * instance.
 */
package com.dorderex.phoenix.book.pub.ui.me.redeem_code;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.Router;
import com.szcb.gpsy.R;

public class ExchangeCompletePresenter {
    private AppCompatActivity mActivity;
    private AppCompatDialog mDialog;
    private ViewHolder mHolder;

    public ExchangeCompletePresenter(AppCompatActivity activity) {
        mActivity = activity;
        mDialog = new AppCompatDialog(activity);
        onDialogCreated();
        onCreateViewHolder();
        onBindViewHolder();
    }

    /**
     * For example, show(true, msg, 7) displays the success icon, hides the OK button and shows the
     * rights layout, whose go button opens the e-book channel. Any other goodsType, such as the -1
     * used for network errors, shows only the OK button.
     */
    public void show(boolean state, String msg, int goodsType) {
        mHolder.iv.setImageResource(state ? R.drawable.redeem_code_success : R.drawable.redeem_code_fail);
        mHolder.tvTitle.setText(state ? "兑换成功！" : "兑换失败！");
        mHolder.tvMessage.setText(msg);
        mDialog.show();

        boolean isEBookGoods = goodsType == 7;
        mHolder.btnOk.setVisibility(isEBookGoods ? View.GONE : View.VISIBLE);
        mHolder.layoutRights.setVisibility(isEBookGoods ? View.VISIBLE : View.GONE);

        final boolean isEBookRights = isEBookGoods;
        // The listener is replaced on every show, so it follows the goods type of the latest call
        // rather than an earlier one.
        mHolder.btnRightsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEBookRights) Router.gotoEBookChannel(mActivity);
            }
        });
    }

    public void close() {
        mDialog.dismiss();
    }

    private void onDialogCreated() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_redeem_code);
        mDialog.setCancelable(true);
        // Rounded white background whose corner radius comes from the app's dp-to-pixel helper,
        // here 5 dp.
        mDialog.getWindow().setBackgroundDrawable(getSolidCornerDrawable((int) FidelityApp.getInstance().dp2px(5.0), Color.WHITE));
        setDialogWidth((int) FidelityApp.getInstance().hifi2px(870.0));
    }

    private void onCreateViewHolder() {
        mHolder = new ViewHolder();
        mHolder.iv = mDialog.findViewById(R.id.iv);
        mHolder.tvTitle = mDialog.findViewById(R.id.tv_title);
        mHolder.tvMessage = mDialog.findViewById(R.id.tv_message);
        mHolder.btnOk = mDialog.findViewById(R.id.btn_dialog_ok);
        mHolder.layoutRights = mDialog.findViewById(R.id.layout_rights);
        mHolder.btnRightsOk = mDialog.findViewById(R.id.btn_dialog_rights_ok);
        mHolder.btnRightsGo = mDialog.findViewById(R.id.btn_dialog_rights_go);
    }

    private void onBindViewHolder() {
        mHolder.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mHolder.btnRightsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Writes the given pixel width and horizontal centring into the attribute object returned by
     * the window's getAttributes.
     */
    private void setDialogWidth(int width) {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = width;
        params.gravity = Gravity.CENTER_HORIZONTAL;
    }

    private static GradientDrawable getSolidCornerDrawable(int cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    private static class ViewHolder {
        private ImageView iv;
        private TextView tvTitle;
        private TextView tvMessage;
        private View btnOk;
        private View layoutRights;
        private View btnRightsOk;
        private View btnRightsGo;
    }

}
