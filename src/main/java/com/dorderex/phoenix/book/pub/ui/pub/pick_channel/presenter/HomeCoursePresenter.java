/*
 * Builds a fragment's course section by inflating each item from HomeCourseListAdapter into a
 * GridLayout by hand, with no attached adapter. showCourseListAfterGetData stores the list, tags
 * each item view "course" plus its index and wires the taps. refreshPrice later finds those views
 * by tag and rewrites each price from the stored list, so it only does work after a non-empty show
 * call. The setters must run before either method.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Render;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.adapter.HomeCourseListAdapter;
import com.szcb.gpsy.R;

import java.util.List;

public class HomeCoursePresenter {

    private View mLayoutCourse;
    private View mBtnCourseList;
    private GridLayout mLayoutCourseList;

    private BaseFragment mFragment;
    /**
     * Holds the last non-empty list shown. An empty or null show call hides the section but keeps
     * this list, so refreshPrice still walks it.
     */
    private List<Book> mBookList;

    public HomeCoursePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutCourse(View layoutCourse) {
        mLayoutCourse = layoutCourse;
    }

    public void setBtnCourseList(View btnCourseList) {
        mBtnCourseList = btnCourseList;
    }

    public void setLayoutCourseList(GridLayout layoutCourseList) {
        mLayoutCourseList = layoutCourseList;
    }

    public void showCourseListAfterGetData(final List<Book> courseBookList) {
        if (courseBookList != null && !courseBookList.isEmpty()) {
            mBookList = courseBookList;
            mLayoutCourse.setVisibility(View.VISIBLE);
            //清空布局
            mLayoutCourseList.removeAllViews();
            mBtnCourseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoCourseChannel(mFragment);
                }
            });
            HomeCourseListAdapter homeCourseListAdapter = new HomeCourseListAdapter(mLayoutCourseList.getContext(), courseBookList);
            int adapterCount = homeCourseListAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                final int position = i;
                // A null convertView makes the adapter create a new view each time. This is needed
                // because each view is added to the layout and never recycled.
                View adapterItem = homeCourseListAdapter.getView(i, null, mLayoutCourseList);
                //点击事件
                adapterItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mFragment, courseBookList.get(position));
                    }
                });
                //添加标记
                adapterItem.setTag("course" + i);
                //添加到容器
                mLayoutCourseList.addView(adapterItem);
                // A spacer follows each item at an even index, so 4 items give the child order
                // item0, space, item1, item2, space, item3.
                if (i % 2 == 0) {
                    View space = Render.getInstance().getGridItemSpace(mLayoutCourseList.getContext());
                    mLayoutCourseList.addView(space);
                }
            }
        }
        else {
            mLayoutCourse.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early until a non-empty list has been shown. Index i of mBookList is paired with the
     * view tagged with i, so the tags from the last show call must match that list.
     */
    public void refreshPrice() {
        if (mBookList == null || mBookList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mBookList.size(); i++) {
            View adapterItem = mLayoutCourseList.findViewWithTag("course" + i);
            TextView tvPrice = adapterItem.findViewById(R.id.tv_price);
            mBookList.get(i).showBookPrice(tvPrice);
        }
    }

}
