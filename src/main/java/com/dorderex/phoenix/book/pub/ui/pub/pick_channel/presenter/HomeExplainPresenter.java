/*
 * Builds a fragment's explain section by inflating each item from HomeExplainListAdapter into a
 * vertical LinearLayout, with divider lines between items. showExplainListAfterGetData stores the
 * list, tags each item "explain" plus its index and wires the taps to book detail. The "more"
 * button opens the explain channel. refreshPrice later finds the tagged views and rewrites each
 * price from the stored list, so it does nothing until a non-empty show call has run. All setters
 * must run before these methods.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter.HomeExplainListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

public class HomeExplainPresenter {

    private View mLayoutExplain;
    private View mBtnExplainList;
    private LinearLayout mLayoutExplainList;

    private BaseFragment mFragment;
    /**
     * Keeps the last non-empty list. A null or empty show call hides the section without clearing
     * this, so refreshPrice still uses the older list.
     */
    private List<Book> mBookList;

    public HomeExplainPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutExplain(View layoutExplain) {
        mLayoutExplain = layoutExplain;
    }

    public void setBtnExplainList(View btnExplainList) {
        mBtnExplainList = btnExplainList;
    }

    public void setLayoutExplainList(LinearLayout layoutExplainList) {
        mLayoutExplainList = layoutExplainList;
    }

    public void showExplainListAfterGetData(final List<Book> explainBookList) {
        if (explainBookList != null && !explainBookList.isEmpty()) {
            mBookList = explainBookList;
            mLayoutExplain.setVisibility(View.VISIBLE);
            //清空布局
            mLayoutExplainList.removeAllViews();
            mBtnExplainList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoExplainChannel(mFragment);
                }
            });
            HomeExplainListAdapter homeExplainListAdapter = new HomeExplainListAdapter(mLayoutExplainList.getContext(), explainBookList);
            int adapterCount = homeExplainListAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                final int position = i;
                // Passing null as convertView inflates a new view for every item. The views stay
                // in the layout, so none can be reused.
                View adapterItem = homeExplainListAdapter.getView(i, null, mLayoutExplainList);
                //点击事件
                adapterItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mFragment, explainBookList.get(position));
                    }
                });
                //添加标记
                adapterItem.setTag("explain" + i);
                //添加到容器
                mLayoutExplainList.addView(adapterItem);
                // Dividers go only between items: 3 items give item0, line, item1, line, item2,
                // and a single item gets no divider.
                if (i != adapterCount - 1) {
                    View dividerLine = Render.getInstance().getItemDividerLine(mLayoutExplain.getContext(), false);
                    mLayoutExplainList.addView(dividerLine);
                }
            }
        }
        else {
            mLayoutExplain.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when nothing has been shown. Each index of mBookList is looked up through its
     * "explain" tag and its tv_price text is rewritten, so the list and the tagged views from the
     * last show call must line up.
     */
    public void refreshPrice() {
        if (mBookList == null || mBookList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mBookList.size(); i++) {
            View adapterItem = mLayoutExplainList.findViewWithTag("explain" + i);
            TextView tvPrice = adapterItem.findViewById(R.id.tv_price);
            mBookList.get(i).showBookPrice(tvPrice);
        }
    }

}
