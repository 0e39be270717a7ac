/*
 * Builds one page of a paged function grid: it inflates the page layout, creates one cell per
 * TopFunc through PickTopFuncAdapter, binds each cell's click handling with the login and VIP
 * presenters, and adds the cell to the GridLayout that getView returns.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.TopFunc;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter.PickTopFuncAdapter;
import com.szcb.gpsy.R;

import java.util.List;

public class PickTopFuncPage {

    private int mIndex;
    private List<TopFunc> mTopFuncList;
    private LoginPresenter mLoginPresenter;
    private VipEntryPresenter mVipEntryPresenter;

    private GridLayout mLayoutFuncList;

    public PickTopFuncPage(Context context, List<TopFunc> funcList, int index,
                           LoginPresenter loginPresenter, VipEntryPresenter vipEntryPresenter) {
        View layoutPage = LayoutInflater.from(context).inflate(R.layout.layout_pick_top_func_page, null);
        mLayoutFuncList = (GridLayout) layoutPage.findViewById(R.id.layout_top_func_list);
        mTopFuncList = funcList;
        mIndex = index;
        mLoginPresenter = loginPresenter;
        mVipEntryPresenter = vipEntryPresenter;
        init();
    }

    /**
     * Returns the grid itself, not the inflated root, so the pager uses the grid as its page view.
     */
    public View getView() {
        return mLayoutFuncList;
    }

    private void init() {
        PickTopFuncAdapter adapter = new PickTopFuncAdapter(mLayoutFuncList.getContext(), mTopFuncList);
        // Each cell takes a fifth of the screen width and a fixed 85dp height; e.g. a 1080px-wide
        // screen gives 216px cells, so five fit on a row.
        final int itemWidth = FidelityApp.getInstance().getScreenWidth() / 5;
        final int itemHeight = (int) FidelityApp.getInstance().dp2px(85);
        for (int i = 0; i < mTopFuncList.size(); i++) {
            View view = adapter.getView(i, null, mLayoutFuncList);
            // Each TopFunc binds the clicks of its own cell, so every cell's behaviour comes from
            // its item.
            mTopFuncList.get(i).setClickEvent(view, mLoginPresenter, mVipEntryPresenter);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            mLayoutFuncList.addView(view, params);
        }
    }

}
