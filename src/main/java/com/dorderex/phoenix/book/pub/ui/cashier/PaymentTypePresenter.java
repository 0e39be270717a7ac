/*
 * Keeps one choice among four payment buttons, numbered 1 to 4, and shows it in four check images.
 * The button setters also attach click handlers that call selected(). init() must run after every
 * view is set, because it touches buttons 2 to 4, the divider and all check images. It hides
 * buttons 2 and 3 in coin-only mode, updates button 4 through refreshUseXiaoPu(), and then picks a
 * type. Each real change of type is passed to the listener.
 */
package com.dorderex.phoenix.book.pub.ui.cashier;

import android.view.View;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.model.response.GetXiaoPuPaySwitchResponse;
import com.szcb.gpsy.R;

/**
 * 收银台的支付方式单选：1书币 2微信 3支付宝 4小浦
 */
public class PaymentTypePresenter {
    private View mBtn1;
    private View mBtn2;
    private View mBtn3;
    private View mBtn4;
    private View mVLineXiaoPu;

    private ImageView mBtnChecked1;
    private ImageView mBtnChecked2;
    private ImageView mBtnChecked3;
    private ImageView mBtnChecked4;

    /**
     * 0 means nothing is chosen yet. selected() ignores the value it already holds, so this field
     * also decides whether the listener fires.
     */
    private int mCurrentType = 0;
    /**
     * Cached by init() so that later calls to refreshUseXiaoPu() still hide button 4 in coin-only
     * mode.
     */
    private boolean mPayOnlyByCoin;
    private OnTypeSelectedListener mOnTypeSelectedListener;

    public void setBtn1(View btn1) {
        mBtn1 = btn1;
        setOnClick(btn1, 1);
    }

    public void setBtn2(View btn2) {
        mBtn2 = btn2;
        setOnClick(btn2, 2);
    }

    public void setBtn3(View btn3) {
        mBtn3 = btn3;
        setOnClick(btn3, 3);
    }

    public void setBtn4(View btn4) {
        mBtn4 = btn4;
        setOnClick(btn4, 4);
    }

    public void setVLineXiaoPu(View vLineXiaoPu) {
        mVLineXiaoPu = vLineXiaoPu;
    }

    public void setBtnChecked1(ImageView btnChecked1) {
        mBtnChecked1 = btnChecked1;
    }

    public void setBtnChecked2(ImageView btnChecked2) {
        mBtnChecked2 = btnChecked2;
    }

    public void setBtnChecked3(ImageView btnChecked3) {
        mBtnChecked3 = btnChecked3;
    }

    public void setBtnChecked4(ImageView btnChecked4) {
        mBtnChecked4 = btnChecked4;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        mOnTypeSelectedListener = listener;
    }

    /**
     * 每次拿到收银台信息后调用：只能书币购买时隐藏现金支付方式；
     * 之前选中的方式仍可用则保留，否则余额足够（或只能书币）默认书币，不够默认微信
     */
    public void init(boolean isEnough, boolean payOnlyByCoin) {
        mPayOnlyByCoin = payOnlyByCoin;
        mBtn2.setVisibility(payOnlyByCoin ? View.GONE : View.VISIBLE);
        mBtn3.setVisibility(payOnlyByCoin ? View.GONE : View.VISIBLE);
        refreshUseXiaoPu();

        int type = mCurrentType;
        // The previous type is kept unless one of three things holds: none was chosen, coin-only
        // mode rules it out, or it is 4 and button 4 is now hidden. Example: previous 3 with
        // isEnough false and payOnlyByCoin true gives 1. Previous 0 with both flags false gives 2.
        if (type == 0 || (payOnlyByCoin && type != 1) || (type == 4 && !isXiaoPuShown())) {
            type = isEnough || payOnlyByCoin ? 1 : 2;
        }
        // Reset so that selected() cannot skip a type equal to the old one. After every init()
        // this redraws the check images and tells the listener the current choice.
        mCurrentType = 0;
        selected(type);
    }

    /**
     * 按本地保存的小浦支付开关显示或隐藏小浦支付
     */
    public void refreshUseXiaoPu() {
        int visibility = isXiaoPuShown() ? View.VISIBLE : View.GONE;
        mBtn4.setVisibility(visibility);
        mVLineXiaoPu.setVisibility(visibility);
        // If button 4 becomes hidden while chosen, the choice falls back to type 2.
        if (mCurrentType == 4 && !isXiaoPuShown()) {
            selected(2);
        }
    }

    private boolean isXiaoPuShown() {
        return !mPayOnlyByCoin && GetXiaoPuPaySwitchResponse.readIsXiaoPuPayUse();
    }

    private void setOnClick(View btn, final int type) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(type);
            }
        });
    }

    private void selected(int type) {
        if (type == mCurrentType) return;
        mCurrentType = type;
        mBtnChecked1.setImageResource(type == 1 ? R.drawable.checked : R.drawable.unchecked);
        mBtnChecked2.setImageResource(type == 2 ? R.drawable.checked : R.drawable.unchecked);
        mBtnChecked3.setImageResource(type == 3 ? R.drawable.checked : R.drawable.unchecked);
        mBtnChecked4.setImageResource(type == 4 ? R.drawable.checked : R.drawable.unchecked);
        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(type);
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);
    }
}
