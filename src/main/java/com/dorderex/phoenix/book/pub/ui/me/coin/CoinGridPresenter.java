/*
 * Drives a grid of six coin packages, where the Nth button, name label and price label are bound
 * to the Nth entry of a supplied goods list. Views are looked up once in the constructor, and each
 * button's click is turned into a type number from 1 to 6. selected() is the single path for both
 * clicks and the initial choice made by setCoinGoodsList. It clears all six cells, highlights the
 * chosen one, remembers it in mCurrentType, and hands that goods entry to the listener.
 */
package com.dorderex.phoenix.book.pub.ui.me.coin;

import android.view.View;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.model.domain.ServiceGoods;
import com.szcb.gpsy.R;

import java.util.List;

public class CoinGridPresenter {

    /**
     * The three id arrays are parallel: index i holds the button, name label and price label of
     * the cell whose type is i + 1.
     */
    private static final int[] BTN_RES_IDS = new int[] {
            R.id.btn_coin_goods_1,
            R.id.btn_coin_goods_2,
            R.id.btn_coin_goods_3,
            R.id.btn_coin_goods_4,
            R.id.btn_coin_goods_5,
            R.id.btn_coin_goods_6
    };
    private static final int[] TV_NAME_RES_IDS = new int[] {
            R.id.tv_coin_goods_name_1,
            R.id.tv_coin_goods_name_2,
            R.id.tv_coin_goods_name_3,
            R.id.tv_coin_goods_name_4,
            R.id.tv_coin_goods_name_5,
            R.id.tv_coin_goods_name_6
    };
    private static final int[] TV_PRICE_RES_IDS = new int[] {
            R.id.tv_coin_goods_price_1,
            R.id.tv_coin_goods_price_2,
            R.id.tv_coin_goods_price_3,
            R.id.tv_coin_goods_price_4,
            R.id.tv_coin_goods_price_5,
            R.id.tv_coin_goods_price_6
    };

    private BaseActivity mActivity;
    private List<ServiceGoods> mCoinGoodsList;
    private OnTypeSelectedListener mOnTypeSelectedListener;
    /**
     * These are filled in the same order as the id arrays, so mBtns[i], mTvNames[i] and
     * mTvPrices[i] always describe the same cell.
     */
    private View[] mBtns = new View[6];
    private TextView[] mTvNames = new TextView[6];
    private TextView[] mTvPrices = new TextView[6];
    /**
     * -1 matches no type from 1 to 6, so the first selected() call always runs past the early
     * return.
     */
    private int mCurrentType = -1;

    public CoinGridPresenter(BaseActivity activity) {
        mActivity = activity;
        initViews();
    }

    /**
     * Selecting type 1 right away notifies the listener, so the listener has to be set before this
     * call to see the first goods entry.
     */
    public void setCoinGoodsList(List<ServiceGoods> list) {
        mCoinGoodsList = list;
        selected(1);
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        mOnTypeSelectedListener = listener;
    }

    private void initViews() {
        for (int i = 0; i < 6; i++) {
            // The loop variable is copied into a final local so that each click listener captures
            // its own type. The first button yields 1, and the sixth yields 6.
            final int type = i + 1;
            mBtns[i] = mActivity.findViewById(BTN_RES_IDS[i]);
            mTvNames[i] = mActivity.findViewById(TV_NAME_RES_IDS[i]);
            mTvPrices[i] = mActivity.findViewById(TV_PRICE_RES_IDS[i]);
            mBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    selected(type);
                }
            });
        }
    }

    private void selected(int type) {
        // Clicking the cell that is already selected neither redraws nor notifies the listener
        // again.
        if (type == mCurrentType) return;
        // All six cells are reset to the unselected look before one is highlighted. The list
        // therefore needs at least six entries, since get(i) is read for i from 0 to 5.
        for (int i = 0; i < 6; i++) {
            mCoinGoodsList.get(i).showCoinBg(mBtns[i], false);
            mCoinGoodsList.get(i).showCoinGoodsPrice(mTvPrices[i], false);
            mCoinGoodsList.get(i).showCoinGoodsName(mTvNames[i], false);
        }
        mCurrentType = type;
        // Types are 1-based and arrays are 0-based. For example, a click on the third button gives
        // type 3, so pos is 2, the cell at index 2 is highlighted, and list.get(2) goes to the
        // listener.
        int pos = mCurrentType - 1;
        mCoinGoodsList.get(pos).showCoinBg(mBtns[pos], true);
        mCoinGoodsList.get(pos).showCoinGoodsPrice(mTvPrices[pos], true);
        mCoinGoodsList.get(pos).showCoinGoodsName(mTvNames[pos], true);
        // The listener is optional, and without one the selection only changes the look of the
        // grid.
        if (mOnTypeSelectedListener != null) {
            mOnTypeSelectedListener.onTypeSelected(mCoinGoodsList.get(pos));
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(ServiceGoods goods);
    }
}
