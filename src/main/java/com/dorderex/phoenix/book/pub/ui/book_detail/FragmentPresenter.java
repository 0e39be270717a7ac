/*
 * Feeds a fixed array of detail-page fragments into a ViewPager, and switches pages when the type
 * bar reports a selection.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.top_bar.BookDetailTypePresenter;

/**
 * 详情页的子页面（目录、简介、评论）放在 ViewPager 中切换；先设置容器和列表再 init，之后列表不再变化。
 */
public class FragmentPresenter implements BookDetailTypePresenter.OnTypeSelectedListener {
    private ViewPager mVpContainer;
    private BaseFragment[] mFragmentList;

    public void setVpContainer(ViewPager vpContainer) {
        mVpContainer = vpContainer;
    }

    public void setFragmentList(BaseFragment[] fragmentList) {
        mFragmentList = fragmentList;
    }

    /**
     * getItem returns the array's own instances rather than creating new ones, so callers can keep
     * references to those fragments and call them directly. The adapter uses the activity's
     * fragment manager.
     */
    public void init(FragmentActivity activity) {
        mVpContainer.setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList[position];
            }

            @Override
            public int getCount() {
                return mFragmentList.length;
            }

            // 不保存页面状态，始终使用数组中的同一批实例
            @Override
            public Parcelable saveState() {
                return null;
            }
        });
    }

    /**
     * type 从 1 开始：type 1 对应第 0 页
     */
    @Override
    public void onTypeSelected(int type) {
        // Passing false jumps without the scroll animation. For example, type 3 selects page 2.
        mVpContainer.setCurrentItem(type - 1, false);
    }
}
