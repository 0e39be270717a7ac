/*
 * Fills the subject section of a search results page with a capped preview of matching subjects.
 * Callers hand in the section's views through the setters, and then call
 * showSubjectListAfterGetData, which uses those stored views. A null or empty result hides the
 * whole section. Otherwise the section rebuilds its rows from SearchSubjectListFloorAdapter. Each
 * row opens a kid or regular subject detail page, and the list button opens the full search result
 * screen for the same search word.
 */
package com.dorderex.phoenix.book.pub.ui.search.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.response.GetSearchListFloorResponse;
import com.dorderex.phoenix.book.pub.ui.search.adapter.SearchSubjectListFloorAdapter;

import java.util.List;

public class SearchSubjectListFloorPresenter {

    private BaseActivity mActivity;

    private View mLayoutFloor;
    private TextView mTvSubjectCount;
    private View mBtnSubjectList;
    private LinearLayout mLayoutSubjectList;

    public SearchSubjectListFloorPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public void setLayoutFloor(View layoutFloor) {
        mLayoutFloor = layoutFloor;
    }

    /**
     * Unlike the other setters, this one keeps no reference to the view; it only writes the fixed
     * title text once.
     */
    public void setTitle(TextView tvTitle) {
        tvTitle.setText("专题");
    }

    public void setBtnSubjectList(View btnSubjectList) {
        mBtnSubjectList = btnSubjectList;
    }

    public void setTvSubjectCount(TextView tvSubjectCount) {
        mTvSubjectCount = tvSubjectCount;
    }

    public void setLayoutSubjectList(LinearLayout layoutSubjectList) {
        mLayoutSubjectList = layoutSubjectList;
    }

    public void showSubjectListAfterGetData(GetSearchListFloorResponse.SearchSubjectListResult result) {
        // Hiding returns early, so rows and the click listener from an earlier call stay in place
        // but are no longer visible.
        if (result == null || result.isEmpty()) {
            mLayoutFloor.setVisibility(View.GONE);
            return;
        }

        mLayoutFloor.setVisibility(View.VISIBLE);
        // Old rows are removed first, so repeated calls replace the preview instead of appending
        // to it.
        mLayoutSubjectList.removeAllViews();

        mTvSubjectCount.setText(result.count);

        // Each call installs a new listener that captures this result, so the button always
        // searches with the latest search word.
        mBtnSubjectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8: subject column
                Router.gotoSearchResult2(mActivity, result.searchWord, 8);
            }
        });

        final List<Subject> subjectList = result.list;
        SearchSubjectListFloorAdapter adapter = new SearchSubjectListFloorAdapter(mActivity, subjectList);

        // At most five rows are shown. With 8 subjects, rows 0 to 4 are added and the loop breaks
        // at i = 5; with 3 subjects, all 3 are added.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            if (i >= 5) {
                break;
            }

            // A null convertView makes the adapter build a fresh row each time, and the container
            // is passed as the parent.
            View view = adapter.getView(i, null, mLayoutSubjectList);
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up in the same list the adapter was built from, so
                    // row and subject match.
                    Subject subject = subjectList.get(position);
                    if (subject.isKid()) {
                        Router.gotoKidSubjectDetail(mActivity, subject.specialId);
                    } else {
                        Router.gotoSubjectDetail(mActivity, subject.specialId);
                    }
                }
            });
            mLayoutSubjectList.addView(view);
        }
    }

}
