/*
 * Shows the kid home rankings as two sections, stories and courses, each limited to its top three
 * books. After the setters, init wires the two header images to the full story and course ranking
 * pages, both opened with argument 1. showRankListAfterGetData then fills the sections. The whole
 * block is hidden only when both lists are null or empty; otherwise showRankList shows or hides
 * each section on its own. Every row opens its book's detail page.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.ui.home.adapter.KidHomeRankListAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

/**
 * Description: 儿童学习首页 的 排行榜单
 */
public class KidHomeRankListPresenter {
    private BaseFragment mFragment;

    private View mLayoutRankList;
    private View mLayoutRankStory;
    private LinearLayout mLayoutRankStoryList;
    private View mIvRankStoryTop;
    private View mLayoutRankCourse;
    private LinearLayout mLayoutRankCourseList;
    private View mIvRankCourseTop;

    public KidHomeRankListPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutRankList(View layoutRankList) {
        mLayoutRankList = layoutRankList;
    }

    public void setLayoutRankStory(View layoutRankStory) {
        mLayoutRankStory = layoutRankStory;
    }

    public void setLayoutRankCourse(View layoutRankCourse) {
        mLayoutRankCourse = layoutRankCourse;
    }

    public void setIvRankStoryTop(View ivRankStoryTop) {
        mIvRankStoryTop = ivRankStoryTop;
    }

    public void setIvRankCourseTop(View ivRankCourseTop) {
        mIvRankCourseTop = ivRankCourseTop;
    }

    public void setLayoutRankStoryList(LinearLayout layoutRankStoryList) {
        mLayoutRankStoryList = layoutRankStoryList;
    }

    public void setLayoutRankCourseList(LinearLayout layoutRankCourseList) {
        mLayoutRankCourseList = layoutRankCourseList;
    }

    /**
     * Must run after setIvRankStoryTop and setIvRankCourseTop, because it sets listeners on those
     * two views.
     */
    public void init() {
        mIvRankStoryTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidStoryList(mFragment, 1);
            }
        });
        mIvRankCourseTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.gotoKidCourseList(mFragment, 1);
            }
        });
    }

    public void showRankListAfterGetData(final List<Book> storyRankList, final List<Book> courseRankList) {
        // For example, an empty story list with two courses keeps the block visible, hides the
        // story section and shows two course rows.
        if ((storyRankList == null || storyRankList.isEmpty())
                && (courseRankList == null || courseRankList.isEmpty())) {
            mLayoutRankList.setVisibility(View.GONE);
        } else {
            mLayoutRankList.setVisibility(View.VISIBLE);

            //显示故事榜和课程榜
            showRankList(storyRankList, mLayoutRankStory, mLayoutRankStoryList);
            showRankList(courseRankList, mLayoutRankCourse, mLayoutRankCourseList);
        }
    }

    /**
     * Shared by both sections: layoutRank toggles visibility and layoutRankGirlList receives the
     * rows. The rows are cleared first, so repeated calls do not stack up.
     */
    private void showRankList(final List<Book> bookList, final View layoutRank, final LinearLayout layoutRankGirlList) {
        if (bookList == null || bookList.isEmpty()) {
            layoutRank.setVisibility(View.GONE);
        } else {
            layoutRank.setVisibility(View.VISIBLE);

            //显示榜单列表
            layoutRankGirlList.removeAllViews();

            KidHomeRankListAdapter adapter = new KidHomeRankListAdapter(layoutRankGirlList.getContext(), bookList);
            final int COUNT = adapter.getCount();
            // Each section is capped at three rows: five books give rows 0, 1 and 2.
            for (int i = 0; i < COUNT && i < 3; i++) {
                View convertView = adapter.getView(i, null, layoutRankGirlList);

                // A final copy, so each listener keeps its own row index.
                final int position = i;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.gotoBookDetail(mFragment, bookList.get(position));
                    }
                });

                layoutRankGirlList.addView(convertView);
            }
        }
    }
}
