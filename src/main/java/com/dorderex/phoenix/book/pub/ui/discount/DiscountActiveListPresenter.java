/*
 * Builds the discount activity rows into a LinearLayout by calling
 * DiscountActiveListAdapter.getView directly for each entry. Each row is tagged "discount_active"
 * plus its index, so refreshCountDown can find a row's countdown fields by that index.
 * setLayoutActiveList must be called before either public method.
 */
package com.dorderex.phoenix.book.pub.ui.discount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.model.response.GetDiscountActiveListResponse;
import com.szcb.gpsy.R;

import java.util.List;

public class DiscountActiveListPresenter {
    private BaseActivity mActivity;
    private LinearLayout mLayoutActiveList;
    private List<GetDiscountActiveListResponse.DiscountActive> mActiveList;

    public DiscountActiveListPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutActiveList(LinearLayout layoutActiveList) {
        mLayoutActiveList = layoutActiveList;
    }

    public void showActiveListAfterGetData(List<GetDiscountActiveListResponse.DiscountActive> activeList) {
        // An empty result only hides the container; any rows added earlier stay inside it.
        if (activeList == null || activeList.isEmpty()) {
            mLayoutActiveList.setVisibility(View.GONE);
            return;
        }
        mActiveList = activeList;
        mLayoutActiveList.setVisibility(View.VISIBLE);
        // Data is fetched again on every resume, so old rows are cleared first to avoid
        // duplicates.
        mLayoutActiveList.removeAllViews();
        DiscountActiveListAdapter discountActiveListAdapter = new DiscountActiveListAdapter(mActivity, activeList);
        int count = discountActiveListAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View activeView = discountActiveListAdapter.getView(i, null, mLayoutActiveList);
            // Row i holds tag "discount_active" + i, matching the index the countdown timers
            // report, since both follow the order of the same response.
            activeView.setTag("discount_active" + i);
            mLayoutActiveList.addView(activeView);
        }
    }

    /**
     * The index must belong to a row from the last showActiveListAfterGetData call, or
     * findViewWithTag yields null. countDownTime needs at least four entries, in the order days,
     * hours, minutes, seconds.
     */
    public void refreshCountDown(int index, String[] countDownTime) {
        TextView tvDays = (TextView) mLayoutActiveList.findViewWithTag("discount_active" + index)
                .findViewById(R.id.tv_discount_count_down_days);
        TextView tv_hours = (TextView) mLayoutActiveList.findViewWithTag("discount_active" + index)
                .findViewById(R.id.tv_discount_count_down_hours);
        TextView tv_minutes = (TextView) mLayoutActiveList.findViewWithTag("discount_active" + index)
                .findViewById(R.id.tv_discount_count_down_minutes);
        TextView tv_seconds = (TextView) mLayoutActiveList.findViewWithTag("discount_active" + index)
                .findViewById(R.id.tv_discount_count_down_seconds);
        tvDays.setText(countDownTime[0]);
        tv_hours.setText(countDownTime[1]);
        tv_minutes.setText(countDownTime[2]);
        tv_seconds.setText(countDownTime[3]);
    }
}
