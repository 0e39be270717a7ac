/*
 * Hosts the course introduction tab, which has a teacher list and an HTML description, each driven
 * by its own presenter created in onViewCreated. The host sets the kid flag before the view
 * exists, then calls showIntroduction with the book once it has loaded. Both presenters receive
 * the same book.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

public class CourseIntroductionFragment extends BaseFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    /**
     * 是否儿童模式App
     */
    private boolean mIsKid;

    /**
     * Read only once, in initViews during onViewCreated, so it must be set before the view is
     * created.
     */
    public void setKid(boolean kid) {
        mIsKid = kid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_introduction, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initTeacherPresenter(view);
        initIntroductionPresenter(view);
    }

    private void initViews(View view) {
        // In kid mode the detail title is removed from the layout (GONE), not just made invisible.
        view.findViewById(R.id.tv_detail_title).setVisibility(
                mIsKid ? View.GONE : View.VISIBLE);
    }

    private CourseTeacherPresenter mTeacherPresenter;

    private void initTeacherPresenter(View view) {
        LinearLayout layoutTeacher = view.findViewById(R.id.layout_teacher);
        LinearLayout layoutTeacherList = view.findViewById(R.id.layout_teacher_list);
        ImageView btnFold = view.findViewById(R.id.btn_fold);

        // Casts the host activity to BaseActivity, so this fragment must be attached to a
        // BaseActivity or the cast throws a ClassCastException.
        mTeacherPresenter = new CourseTeacherPresenter((BaseActivity) getActivity());
        mTeacherPresenter.setLayoutTeacher(layoutTeacher);
        mTeacherPresenter.setLayoutTeacherList(layoutTeacherList);
        mTeacherPresenter.setBtnFold(btnFold);
    }

    private CourseIntroductionPresenter mIntroductionPresenter;

    private void initIntroductionPresenter(View view) {
        LinearLayout layoutIntroduction = view.findViewById(R.id.layout_introduction);
        WebView wvHtml = view.findViewById(R.id.wv);

        mIntroductionPresenter = new CourseIntroductionPresenter((BaseActivity) getActivity());
        mIntroductionPresenter.setLayoutIntroduction(layoutIntroduction);
        mIntroductionPresenter.setWvHtml(wvHtml);
    }

    /**
     * 展示课程介绍
     *
     * @param book 课程详情
     */
    public void showIntroduction(Book book) {
        // Both presenters exist only after onViewCreated. Calling this earlier would dereference
        // null fields.
        mTeacherPresenter.showTeacherListAfterGetData(book);
        mIntroductionPresenter.showIntroductionAfterGetData(book);
    }
}
