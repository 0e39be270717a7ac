/*
 * Drives a row of three goods cards for one VIP tier: it holds the card, name and price views
 * handed in by the caller, fills them from a goods list and tracks which card is selected.
 * setVipGoodsList binds the names and click handlers, then selects card 1. Each selection restyles
 * all three cards and prices through ServiceGoods, using kid or major styling according to setKid,
 * and reports the chosen goods to the listener. Every view setter must be called before
 * setVipGoodsList, and the list needs at least three entries.
 */
package com.dorderex.phoenix.book.pub.ui.me.vip;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;

import java.util.List;

public class VipCardPresenter {
    private View mBtn1;
    private View mBtn2;
    private View mBtn3;

    private TextView mTvName1;
    private TextView mTvName2;
    private TextView mTvName3;

    private TextView mTvPrice1;
    private TextView mTvPrice2;
    private TextView mTvPrice3;

    /**
     * When true, cards and prices use ServiceGoods' kid styling methods instead of the major ones.
     */
    private boolean mIsKid;

    /**
     * Selected card number from 1 to 3, or -1 for none. selected ignores a click on the card that
     * is already selected.
     */
    private int mCurrentType = -1;

    /**
     * Held by reference and read on every later selection, so it must keep at least three entries
     * while shown.
     */
    private List<ServiceGoods> mVipGoodsList;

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

    public void setTvName1(TextView TvName1) {
        mTvName1 = TvName1;
    }

    public void setTvName2(TextView TvName2) {
        mTvName2 = TvName2;
    }

    public void setTvName3(TextView TvName3) {
        mTvName3 = TvName3;
    }

    public void setTvPrice1(TextView TvPrice1) {
        mTvPrice1 = TvPrice1;
    }

    public void setTvPrice2(TextView TvPrice2) {
        mTvPrice2 = TvPrice2;
    }

    public void setTvPrice3(TextView TvPrice3) {
        mTvPrice3 = TvPrice3;
    }

    public void setKid(boolean kid) {
        mIsKid = kid;
    }

    /**
     * Must follow all view setters, because initViews and selected use every card, name and price
     * view.
     */
    public void setVipGoodsList(List<ServiceGoods> vipGoodsList) {
        mVipGoodsList = vipGoodsList;
        initViews();
        // The selection is cleared first so that a new list always restyles the cards and the
        // listener is told about the new goods.
        mCurrentType = -1;
        selected(1);
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener onTypeSelectedListener) {
        mOnTypeSelectedListener = onTypeSelectedListener;
    }

    /**
     * Reads indices 0 to 2, so a list shorter than three throws IndexOutOfBoundsException, and
     * entries past the third are never shown. Click handlers are set again on each new list.
     */
    private void initViews() {
        mVipGoodsList.get(0).showVipGoodsName(mTvName1);
        mVipGoodsList.get(1).showVipGoodsName(mTvName2);
        mVipGoodsList.get(2).showVipGoodsName(mTvName3);

        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(1);
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(2);
            }
        });
        mBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(3);
            }
        });
    }

    /**
     * Resets all three cards and prices to unselected, then highlights the chosen one and reports
     * the list entry at type - 1. For example, type 2 highlights mBtn2 and mTvPrice2 and passes
     * entry 1. This class only passes 1, 2 or 3.
     */
    private void selected(int type) {
        if (type == mCurrentType) {
            return;
        }
        showVipCardBg(0, mBtn1, false);
        showVipCardBg(1, mBtn2, false);
        showVipCardBg(2, mBtn3, false);
        showVipGoodsPrice(0, mTvPrice1, false);
        showVipGoodsPrice(1, mTvPrice2, false);
        showVipGoodsPrice(2, mTvPrice3, false);
        mCurrentType = type;
        if (type == 1) {
            showVipCardBg(0, mBtn1, true);
            showVipGoodsPrice(0, mTvPrice1, true);
        } else if (type == 2) {
            showVipCardBg(1, mBtn2, true);
            showVipGoodsPrice(1, mTvPrice2, true);
        } else if (type == 3) {
            showVipCardBg(2, mBtn3, true);
            showVipGoodsPrice(2, mTvPrice3, true);
        }
        // The listener is optional; without one, selection only restyles the cards.
        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(mVipGoodsList.get(type - 1));
        }
    }

    /**
     * index is the 0-based list position, one less than the card number, and mIsKid picks the kid
     * or major background.
     */
    private void showVipCardBg(int index, View view, boolean isSelected) {
        if (mIsKid) {
            mVipGoodsList.get(index).showKidVipCardBg(view, isSelected);
        } else {
            mVipGoodsList.get(index).showVipCardBg(view, isSelected);
        }
    }

    /**
     * Same index rule as showVipCardBg, applied to the price text and its selected styling.
     */
    private void showVipGoodsPrice(int index, TextView textView, boolean isSelected) {
        if (mIsKid) {
            mVipGoodsList.get(index).showKidVipGoodsPrice(textView, isSelected);
        } else {
            mVipGoodsList.get(index).showVipGoodsPrice(textView, isSelected);
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(ServiceGoods serviceGoods);
    }
}
