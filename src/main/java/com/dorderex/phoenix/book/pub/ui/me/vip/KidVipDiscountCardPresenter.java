/*
 * Drives a row of three discount cards. The caller first hands in three name labels, three price
 * labels, three original-price labels and three clickable views, then supplies the goods list.
 * That list fills the names, binds the clicks and preselects the first card. Each new selection
 * redraws all three cards and prices unselected, highlights the chosen card and passes the
 * matching goods to the listener. All views must be set before setVipGoodsList, since initViews
 * and selected use them at once, and the list needs at least three entries (indexes 0 to 2).
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;

import java.util.List;

public class KidVipDiscountCardPresenter {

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
    /**
     * 1-based number (1 to 3) of the selected card; starting at -1 keeps the first selected(1)
     * from being skipped by the same-card check.
     */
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
     * Entry point once every view setter has run: fills the cards and selects card 1, which also
     * reports goods 0 to the listener if one is already set.
     */
    public void setVipGoodsList(List<ServiceGoods> vipGoodsList) {
        this.mVipGoodsList = vipGoodsList;
        initViews();

        selected(1);
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener onTypeSelectedListener) {
        mOnTypeSelectedListener = onTypeSelectedListener;
    }

    /**
     * Card n (1 to 3) maps to list index n-1; each click handler passes the 1-based number, and
     * selected converts it back when notifying.
     */
    private void initViews() {
        mVipGoodsList.get(0).showVipGoodsName(mTvName1);
        mVipGoodsList.get(1).showVipGoodsName(mTvName2);
        mVipGoodsList.get(2).showVipGoodsName(mTvName3);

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

    /**
     * Clicking the card that is already current does nothing. Otherwise every card is first drawn
     * unselected so that only the new one ends up highlighted, and all three prices are redrawn
     * with false. For example, type 2 highlights mBtn2 through index 1 and reports
     * mVipGoodsList.get(1).
     */
    private void selected(int type) {
        if (type == mCurrentType) {
            return;
        }

        showKidVipDiscountCardBg(0, mBtn1, false);
        showKidVipDiscountCardBg(1, mBtn2, false);
        showKidVipDiscountCardBg(2, mBtn3, false);

        showVipGoodsPrice(0, mTvPrice1, mTvPriceOriginal1, false);
        showVipGoodsPrice(1, mTvPrice2, mTvPriceOriginal2, false);
        showVipGoodsPrice(2, mTvPrice3, mTvPriceOriginal3, false);

        // Stored before the listener call, which reads it to pick index mCurrentType - 1.
        mCurrentType = type;
        if (type == 1) {
            showKidVipDiscountCardBg(0, mBtn1, true);
        } else if (type == 2) {
            showKidVipDiscountCardBg(1, mBtn2, true);
        } else if (type == 3) {
            showKidVipDiscountCardBg(2, mBtn3, true);
        }

        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(mVipGoodsList.get(mCurrentType - 1));
        }
    }

    /**
     * Delegates to the goods at index, which receives the view and the selection flag.
     */
    private void showKidVipDiscountCardBg(int index, View view, boolean isSelected) {
        mVipGoodsList.get(index).showKidVipDiscountCardBg(view, isSelected);
    }

    private void showVipGoodsPrice(int index, TextView tvPrice, TextView tvPriceOriginal, boolean isSelected) {
        mVipGoodsList.get(index).showVipDiscountGoodsPrice(tvPrice, tvPriceOriginal, isSelected);
    }

    /**
     * Called with the goods of the newly selected card, including the automatic first selection.
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(ServiceGoods serviceGoods);
    }
}
