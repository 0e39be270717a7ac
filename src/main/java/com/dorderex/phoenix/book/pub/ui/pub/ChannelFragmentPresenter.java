package com.dorderex.phoenix.book.pub.ui.pub;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.base.BaseChannelFragment;

/**
 * Switches among channel fragments either in a ViewPager or by add/show/hide in a container view;
 * set the list and container before init, and the list must not change afterward.
 */
public class ChannelFragmentPresenter {
    private ViewPager mVpContainer;
    private BaseChannelFragment[] mFragmentList;
    private FragmentManager mFragmentManager;
    private int mContainerViewId;


    /**
     * -1 means no page selected yet, so the first selection sends no unselect callback. In ViewPager
     * mode init sets it to the page shown first, which the pager reports no selection for.
     */
    private int mCurrentItemIndex = -1;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Unselect goes to the old page before the index moves, so the two callbacks always
            // pair up in that order.
            if (mCurrentItemIndex >= 0) {
                mFragmentList[mCurrentItemIndex].onChannelTabUnselected();
            }
            mCurrentItemIndex = position;
            if (mCurrentItemIndex >= 0) {
                mFragmentList[mCurrentItemIndex].onChannelTabSelected();
            }
        }
    };

    private FragmentStatePagerAdapter mAdapter;


    public void setContainerViewId(int containerViewId) {
        this.mContainerViewId = containerViewId;
    }

    public void setChannelFragmentList(BaseChannelFragment[] channelFragmentList) {
        this.mFragmentList = channelFragmentList;
    }


    public void setVpContainer(ViewPager mVpContainer) {
        this.mVpContainer = mVpContainer;
    }


    /**
     * Child fragments must live in the parent's child FragmentManager so they follow the parent's
     * lifecycle.
     */
    public void init(Fragment parentFragment) {// 这里使用子fragmentManager
        mFragmentManager = parentFragment.getChildFragmentManager();

        //viewPager模式
        if (mVpContainer != null) {
            mVpContainer.addOnPageChangeListener(mOnPageChangeListener);
            setAdapter();
            mCurrentItemIndex = mVpContainer.getCurrentItem();
        }
    }

    /**
     * Only the current page is told; the other pages get no copy of the parent's event.
     */
    public void syncOnHiddenChanged(boolean hidden) {
        //ViewPager模式下需显式将事件同步分发给当前页
        mFragmentList[mVpContainer.getCurrentItem()].syncParentOnHiddenChanged(hidden);
    }

    public void syncOnResumeAndVisible() {
        mFragmentList[mVpContainer.getCurrentItem()].syncParentOnResumeAndVisible();
    }

    public void syncOnStop() {
        mFragmentList[mVpContainer.getCurrentItem()].syncParentOnStop();
    }


    public void syncOnDestroy() {
        mFragmentList[mVpContainer.getCurrentItem()].syncParentOnDestroy();
    }


    private void setAdapter() {
        mAdapter = new FragmentStatePagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList[position];
            }


            @Override
            public int getCount() {
                return mFragmentList.length;
            }


            // Returning null drops saved page state, so the adapter always hands back the same
            // instances from the array.
            @Override
            public Parcelable saveState() {
                return null;
            }
        };
        mVpContainer.setAdapter(mAdapter);
    }



    /**
     * position is 1-based here: position 1 selects index 0. The container mode wins when both are
     * set.
     */
    public void onTypeSelected(int position) {
        if (mContainerViewId > 0) {
            hideAllFragments();
            showFragment(mFragmentList[position - 1]);
        } else if (mVpContainer != null) { //多页滑动
            mVpContainer.setCurrentItem(position - 1, false);
        }
    }

    //未添加则添加到容器，否则直接显示
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            // The commit runs now so isAdded reflects the change before the next call; state loss
            // is allowed so this works after onSaveInstanceState.
            fragmentTransaction.add(mContainerViewId, fragment).commitNowAllowingStateLoss();
        } else {
            fragmentTransaction.show(fragment).commitNowAllowingStateLoss();
        }
    }


    private void hideAllFragments() {
        if (mFragmentList == null) {
            return;
        }

        for (BaseChannelFragment fragment : mFragmentList) {
            hideFragment(fragment);
        }
    }

    //判断有没有添加，有没有显示
    private void hideFragment(Fragment fragment) {
        if (fragment.isAdded() && !fragment.isHidden()) {
            // Committed now, like the show in showFragment, so the hide lands before the show even
            // when the shown fragment is the one hidden here.
            mFragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    public interface onTabTypeSelectChangedListener {
        void onSelectChanged(int oldIndex, int newIndex);
    }
}
