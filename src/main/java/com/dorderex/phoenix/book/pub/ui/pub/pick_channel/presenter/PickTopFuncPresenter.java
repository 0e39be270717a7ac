/*
 * Shows the top function area as a horizontally paged grid with a dot indicator. The caller sets
 * the views and presenters through the setters, then passes the data to showAfterGetData, which
 * hides the area for null or empty data, and otherwise splits the list into pages of ten, builds a
 * PickTopFuncPage for each, adds one dot per page and installs a PagerAdapter over the prebuilt
 * pages. Page changes move the selected dot through refreshDots, which reads the mDots array that
 * setDots fills.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.global.LoginPresenter;
import com.dorderex.phoenix.book.pub.model.domain.TopFunc;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipEntryPresenter;
import com.szcb.gpsy.R;

import java.util.ArrayList;
import java.util.List;

public class PickTopFuncPresenter {

    private BaseFragment mFragment;

    /**
     * One dot per page, rebuilt by setDots on each showAfterGetData call; refreshDots relies on
     * its length matching the page count.
     */
    private ImageView[] mDots;

    private View mLayoutTopFunc;
    private ViewPager mVpTopFunc;
    private LinearLayout mLayoutDots;

    private LoginPresenter mLoginPresenter;
    private VipEntryPresenter mVipEntryPresenter;

    public PickTopFuncPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutTopFunc(View layoutTopFunc) {
        mLayoutTopFunc = layoutTopFunc;
    }

    public void setVpTopFunc(ViewPager vpTopFunc) {
        mVpTopFunc = vpTopFunc;
    }

    public void setLayoutDots(LinearLayout layoutDots) {
        mLayoutDots = layoutDots;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        mLoginPresenter = loginPresenter;
    }

    public void setVipEntryPresenter(VipEntryPresenter vipEntryPresenter) {
        mVipEntryPresenter = vipEntryPresenter;
    }

    public void showAfterGetData(List<TopFunc> data) {
        if (data == null || data.isEmpty()) {
            mLayoutTopFunc.setVisibility(View.GONE);
            return;
        }

        mLayoutTopFunc.setVisibility(View.VISIBLE);
        // The pager height fits two rows of 85dp when there are more than five items, else one;
        // e.g. 7 items give 170dp.
        final int lineCount = data.size() > 5 ? 2 : 1;

        mVpTopFunc.getLayoutParams().height = (int) FidelityApp.getInstance().dp2px(85 * lineCount);

        // Ten items per page fill two rows of five cells; the pages hold subList views of data, so
        // data must not be structurally changed after this call.
        final List<List<TopFunc>> partList = splitList(data, 10);
        final int pageCount = partList.size();
        setDots(pageCount);

        // All pages are built up front; the adapter only attaches and detaches their views.
        final List<PickTopFuncPage> pageList = new ArrayList<>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            pageList.add(new PickTopFuncPage(mFragment.getBaseActivity(), partList.get(i), i, mLoginPresenter, mVipEntryPresenter));
        }
        mVpTopFunc.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshDots(mDots.length, position);
            }
        });
        mVpTopFunc.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = pageList.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View view = pageList.get(position).getView();
                // Removes the page only while it is still attached to this container.
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself, so identity is the match.
                return view == o;
            }
        });
    }

    private List<List<TopFunc>> splitList(List<TopFunc> list, int maxSize) {
        final int size = list.size();
        // Ceiling division: e.g. 13 items with maxSize 10 give (13 + 9) / 10 = 2 parts, covering
        // [0, 10) and [10, 13).
        final int partCount = (size + maxSize - 1) / maxSize;
        final List<List<TopFunc>> partList = new ArrayList<>(partCount);
        for (int i = 0; i < partCount; i++) {
            int fromIndex = i * maxSize;
            int toIndex = Math.min((i + 1) * maxSize, size);
            partList.add(list.subList(fromIndex, toIndex));
        }
        return partList;
    }

    private void setDots(int maxSize) {
        mLayoutDots.removeAllViews();
        // A single page needs no indicator, so the dots row is hidden, though its one dot is still
        // created.
        mLayoutDots.setVisibility(maxSize > 1 ? View.VISIBLE : View.GONE);

        final int spaceWidth = (int) FidelityApp.getInstance().dp2px(3);
        mDots = new ImageView[maxSize];
        for (int i = 0; i < maxSize; i++) {
            mDots[i] = new ImageView(mFragment.getBaseActivity());
            // The first dot starts selected, matching the pager's first page.
            mDots[i].setImageResource(i == 0 ? R.drawable.dot_top_func_selected : R.drawable.dot_top_func_unselected);
            // A 3dp right padding separates the dots; the last gets none so the row has no
            // trailing gap.
            if (i < maxSize - 1) {
                mDots[i].setPadding(0, 0, spaceWidth, 0);
            }
            mLayoutDots.addView(mDots[i]);
        }
    }

    private void refreshDots(int maxSize, int selectedIndex) {
        for (int i = 0; i < maxSize; i++) {
            mDots[i].setImageResource(i == selectedIndex ? R.drawable.dot_top_func_selected : R.drawable.dot_top_func_unselected);
        }
    }

}
