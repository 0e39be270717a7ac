/*
 * Renders the channel's featured-subject block. The host hands over the container, title, more
 * button and list views, then calls showSubjectList with each fetched list. A null or empty list
 * hides the block. Otherwise at most three rows from BookChannelSubjectListAdapter are built, and
 * each row opens its subject by id while the more button opens the full subject list for the
 * medium type.
 */
package com.dorderex.phoenix.book.pub.ui.pub.book_channel.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.adapter.BookChannelSubjectListAdapter;

import java.util.List;

/**
 * 书籍频道精选专题列表Presenter
 */
public class BookChannelSubjectPresenter {
    // <editor-fold defaultstate="collapsed" desc="Variable define">
    private BaseFragment mFragment;
    private int mMediumType;

    private View mLayoutSubject;
    private View mBtnSubjectList;
    private LinearLayout mLayoutSubjectList;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructed">
    public BookChannelSubjectPresenter(BaseFragment fragment, int mediumType) {
        this.mFragment = fragment;
        this.mMediumType = mediumType;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Initialize">
    public void setLayoutSubject(View layout) {
        this.mLayoutSubject = layout;
    }

    public void setTvTitle(TextView tvTitle) {
        // Medium types 1 and 2 get the longer title; all other types get the shorter one.
        if (mMediumType == 1 || mMediumType == 2) {
            tvTitle.setText("精选专题");
        } else {
            tvTitle.setText("专题");
        }
    }

    public void setBtnSubjectList(View btnSubjectList) {
        this.mBtnSubjectList = btnSubjectList;
    }

    public void setLayoutSubjectList(LinearLayout layout) {
        this.mLayoutSubjectList = layout;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data update">
    public void showSubjectList(final List<Subject> subjectList) {
        // Requires setLayoutSubject, setBtnSubjectList and setLayoutSubjectList to have been
        // called first.
        if (subjectList == null || subjectList.isEmpty()) { // 隐藏列表
            mLayoutSubject.setVisibility(View.GONE);
            return;
        }

        mLayoutSubject.setVisibility(View.VISIBLE);
        // Removes rows left by an earlier call so a refresh rebuilds the list from scratch.
        mLayoutSubjectList.removeAllViews();

        // 更多
        mBtnSubjectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.gotoChannelSubjectList(mFragment, mMediumType);
            }
        });

        BookChannelSubjectListAdapter adapter = new BookChannelSubjectListAdapter(mLayoutSubjectList.getContext(), subjectList);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Caps the list at three rows even when the adapter reports more. A list of five
            // subjects therefore shows items 0 to 2.
            if (i >= 3) { // 仅显示前三项
                break;
            }

            // A final copy of the index lets each listener look up its own subject's specialId
            // when tapped.
            final int position = i;
            View view = adapter.getView(i, null, mLayoutSubjectList);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 进入详情
                    Router.gotoSubjectDetail(mFragment, subjectList.get(position).specialId);
                }
            });
            mLayoutSubjectList.addView(view);
        }
    }
    // </editor-fold>
}
