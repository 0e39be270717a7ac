/*
 * Fills three discount-card slots with names, current prices and struck-through original prices
 * taken from the first three goods of a list. It also turns each of three clickable views into a
 * report of its goods to a listener. The views must be set before setVipGoodsList, which draws
 * everything in one pass. Clicks change no view here and nothing is preselected.
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;

import java.util.List;

public class MajorVipDiscountCardPresenter {

    private List<ServiceGoods> mVipGoodsList;
    private TextView mTvName1;
    private TextView mTvName2;
    private TextView mTvName3;
    private TextView mTvPrice1;
    private TextView mTvPrice2;
    private TextView mTvPrice3;
    private TextView mTvPriceOriginal1;
    private TextView mTvPriceOriginal2;
    private TextView mTvPriceOriginal3;
    private View mBtn1;
    private View mBtn2;
    private View mBtn3;
    private int mCurrentType = -1;
    private OnTypeSelectedListener mOnTypeSelectedListener;

    public void setBtn1(View btn1) {
        mBtn1 = btn1;
    }

    public void setBtn2(View btn2) {
        mBtn2 = btn2;
    }

    public void setBtn3(View btn3) {
        mBtn3 = btn3;
    }

    public void setTvName1(TextView tvName1) {
        mTvName1 = tvName1;
    }

    public void setTvName2(TextView tvName2) {
        mTvName2 = tvName2;
    }

    public void setTvName3(TextView tvName3) {
        mTvName3 = tvName3;
    }

    public void setTvPrice1(TextView tvPrice1) {
        mTvPrice1 = tvPrice1;
    }

    public void setTvPrice2(TextView tvPrice2) {
        mTvPrice2 = tvPrice2;
    }

    public void setTvPrice3(TextView tvPrice3) {
        mTvPrice3 = tvPrice3;
    }

    public void setTvPriceOriginal1(TextView tvPriceOriginal1) {
        mTvPriceOriginal1 = tvPriceOriginal1;
    }

    public void setTvPriceOriginal2(TextView tvPriceOriginal2) {
        mTvPriceOriginal2 = tvPriceOriginal2;
    }

    public void setTvPriceOriginal3(TextView tvPriceOriginal3) {
        mTvPriceOriginal3 = tvPriceOriginal3;
    }

    /**
     * Draws all three cards at once; needs at least three goods and all nine labels and three
     * buttons already set.
     */
    public void setVipGoodsList(List<ServiceGoods> vipGoodsList) {
        this.mVipGoodsList = vipGoodsList;
        initViews();
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener onTypeSelectedListener) {
        mOnTypeSelectedListener = onTypeSelectedListener;
    }

    /**
     * List indexes 0 to 2 feed slots 1 to 3; the click handlers use 1-based numbers that selected
     * turns back into indexes.
     */
    private void initViews() {
        mVipGoodsList.get(0).showVipGoodsName(mTvName1);
        mVipGoodsList.get(1).showVipGoodsName(mTvName2);
        mVipGoodsList.get(2).showVipGoodsName(mTvName3);

        showVipGoodsPrice(0, mTvPrice1, mTvPriceOriginal1, false);
        showVipGoodsPrice(1, mTvPrice2, mTvPriceOriginal2, false);
        showVipGoodsPrice(2, mTvPrice3, mTvPriceOriginal3, false);

        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected(1);
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected(2);
            }
        });
        mBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected(3);
            }
        });
    }

    private void showVipGoodsPrice(int index, TextView tvPrice, TextView tvPriceOriginal, boolean isSelected) {
        // The goods' price and priceOriginal fields are shown as given, with no formatting here.
        tvPrice.setText(mVipGoodsList.get(index).price);

        tvPriceOriginal.setText(mVipGoodsList.get(index).priceOriginal);

        // setFlags replaces the paint's flags with exactly strike-through and anti-aliasing, so
        // any other flags already on that paint are dropped.
        tvPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Every click reports, even a repeat of the same card, because no current selection is
     * checked; type 3 sends mVipGoodsList.get(2). Without a listener the click is ignored.
     */
    private void selected(int type) {
        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(mVipGoodsList.get(type - 1));
        }
    }

    /**
     * Receives the goods of the clicked card.
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(ServiceGoods serviceGoods);
    }
}
