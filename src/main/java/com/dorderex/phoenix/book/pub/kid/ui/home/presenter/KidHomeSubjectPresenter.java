/*
 * Fills the kid home "special topics" block from the home content response. showSubjects hides the
 * block when the response is null; otherwise it passes specialList to showSubjectList. That method
 * hides the block again for a null or empty list, or clears the container and builds up to three
 * rows. Each row opens the topic detail for its specialId and the "more" button opens the full
 * topic list. The setters must be called first.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.kid.model.GetKidHomeContentResponse;
import com.dorderex.phoenix.book.pub.kid.ui.home.adapter.KidHomeSubjectListAdapter;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * Description: 儿童学习首页 的 专题精选
 */
public class KidHomeSubjectPresenter {
    private BaseFragment mFragment;
    private View mLayoutSubject;
    private View mBtnSubjectList;
    private LinearLayout mLayoutSubjectList;

    public KidHomeSubjectPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setLayoutSubject(View layoutSubject) {
        mLayoutSubject = layoutSubject;
    }

    public void setBtnSubjectList(View btnSubjectList) {
        mBtnSubjectList = btnSubjectList;
    }

    public void setLayoutSubjectList(LinearLayout layoutSubjectList) {
        mLayoutSubjectList = layoutSubjectList;
    }

    public void showSubjects(GetKidHomeContentResponse.KidHomeContentResponse data) {
        if (data == null) {
            mLayoutSubject.setVisibility(View.GONE);
            return;
        }
        // Only specialList is read from the response here.
        showSubjectList(data.specialList);
    }

    private void showSubjectList(final List<Subject> subjectList) {
        if (subjectList == null || subjectList.isEmpty()) {
            mLayoutSubject.setVisibility(View.GONE);
        } else {
            mLayoutSubject.setVisibility(View.VISIBLE);

            //显示专题列表
            mLayoutSubjectList.removeAllViews();
            //显示更多
            mBtnSubjectList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.gotoKidSubjectList(mFragment);
                }
            });

            KidHomeSubjectListAdapter adapter = new KidHomeSubjectListAdapter(mLayoutSubjectList.getContext(), subjectList);
            final int COUNT = adapter.getCount();
            // With more than three topics only the first three appear: four topics give rows 0, 1
            // and 2.
            for (int i = 0; i < COUNT && i < 3; i++) {
                View convertView = adapter.getView(i, null, mLayoutSubjectList);

                // A final copy, so each listener keeps its own row index.
                final int position = i;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail page is keyed by the topic's specialId, not by its position
                        // in the list.
                        Router.gotoKidSubjectDetail(mFragment, subjectList.get(position).specialId);
                    }
                });

                mLayoutSubjectList.addView(convertView);
            }
        }
    }
}
