/*
 * Shows two service goods as two selectable cards and reports the chosen one to a listener. Names
 * and descriptions are drawn once, while each selection change resets both backgrounds and prices
 * before highlighting the chosen card. Every view setter must run before setVipGoodsList, because
 * that call immediately reads the views and list entries 0 and 1 and selects card 1. Cards are
 * numbered 1 and 2, and card n maps to list index n minus one.
 */
package com.dorderex.phoenix.book.pub.ui.rights;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;

import java.util.List;

public class RightsCardPresenter {
    /**
     * -1 means nothing is selected yet, so the first selected(1) call always gets past the
     * duplicate check.
     */
    private int mCurrentType = -1;
    private OnTypeSelectedListener mOnTypeSelectedListener;

    private View mBtn1;
    private View mBtn2;
    private TextView mTvName1;
    private TextView mTvName2;
    private TextView mTvDesc1;
    private TextView mTvDesc2;
    private TextView mTvPrice1;
    private TextView mTvPrice2;
    private List<ServiceGoods> mVipGoodsList;

    public void setBtn1(View btn1) {
        mBtn1 = btn1;
    }

    public void setBtn2(View btn2) {
        mBtn2 = btn2;
    }

    public void setTvName1(TextView tv) {
        mTvName1 = tv;
    }

    public void setTvName2(TextView tv) {
        mTvName2 = tv;
    }

    public void setTvDesc1(TextView tv) {
        mTvDesc1 = tv;
    }

    public void setTvDesc2(TextView tv) {
        mTvDesc2 = tv;
    }

    public void setTvPrice1(TextView tv) {
        mTvPrice1 = tv;
    }

    public void setTvPrice2(TextView tv) {
        mTvPrice2 = tv;
    }

    /**
     * The list needs at least two entries or initViews throws IndexOutOfBoundsException; this
     * class never reads entries past index 1.
     */
    public void setVipGoodsList(List<ServiceGoods> list) {
        mVipGoodsList = list;

        initViews();

        // 默认选择第一种
        selected(1);
    }

    /**
     * Set this before setVipGoodsList, or the default selection of card 1 is never reported;
     * clicking card 1 later returns early because it is already current.
     */
    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        mOnTypeSelectedListener = listener;
    }

    private void initViews() {
        mVipGoodsList.get(0).showRightsGoodsName(mTvName1);
        mVipGoodsList.get(1).showRightsGoodsName(mTvName2);

        mVipGoodsList.get(0).showRightsGoodsDesc(mTvDesc1);
        mVipGoodsList.get(1).showRightsGoodsDesc(mTvDesc2);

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
    }

    /**
     * 选中一种权益
     */
    private void selected(int type) {
        // A tap on the card that is already selected does nothing, so the listener fires only when
        // the selection changes.
        if (type == mCurrentType) {
            return;
        }

        // Both cards are reset to unselected and both prices redrawn first, so afterwards only the
        // chosen card is highlighted; for example selected(2) resets indices 0 and 1, then
        // highlights index 1.
        showRightsCardBg(0, mBtn1, false);
        showRightsCardBg(1, mBtn2, false);
        showRightsGoodsPrice(0, mTvPrice1);
        showRightsGoodsPrice(1, mTvPrice2);

        mCurrentType = type;

        if (mCurrentType == 1) {
            showRightsCardBg(0, mBtn1, true);
        } else if (mCurrentType == 2) {
            showRightsCardBg(1, mBtn2, true);
        }

        if (mOnTypeSelectedListener != null) {
            // Converts the 1-based card number to the list index, e.g. type 2 gives entry 1.
            ServiceGoods goods = mVipGoodsList.get(mCurrentType - 1);
            mOnTypeSelectedListener.onTypeSelected(goods);
        }
    }

    /**
     * index is the 0-based list position, not the 1-based card number used by selected.
     */
    private void showRightsCardBg(int index, View btn, boolean isSelected) {
        mVipGoodsList.get(index).showRightsGoodsBg(btn, isSelected);
    }

    private void showRightsGoodsPrice(int index, TextView tv) {
        mVipGoodsList.get(index).showRightsGoodsPrice(tv);
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(ServiceGoods goods);
    }
}
