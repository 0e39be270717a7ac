/*
 * Renders a course's teachers into a LinearLayout and lets the user expand or collapse all but the
 * first. showTeacherListAfterGetData rebuilds the rows through CourseTeacherListAdapter, tags each
 * row by index and hides every row after the first. The fold button appears only when there is
 * more than one teacher; it calls doFold, which flips a tag on the button and shows or hides those
 * rows through showOrHide. The teacher list field is shared by row building, folding and detail
 * clicks.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * 课程介绍-老师列表
 * <p>
 * 只有二个以上的老师才折叠
 * <p>
 * 当有多个老师的时候,第一个老师之后显示折叠按钮,点击折叠和展开第一个老师之后的老师列表
 * <p>
 */
public class CourseTeacherPresenter {

    private BaseActivity mActivity;

    private List<Book.CourseTeacher> mTeacherList;

    public CourseTeacherPresenter(BaseActivity activity) {
        mActivity = activity;
    }

    private LinearLayout mLayoutTeacher;

    public void setLayoutTeacher(LinearLayout layoutTeacher) {
        mLayoutTeacher = layoutTeacher;
    }

    private LinearLayout mLayoutTeacherList;

    public void setLayoutTeacherList(LinearLayout layoutTeacherList) {
        mLayoutTeacherList = layoutTeacherList;
    }

    private ImageView mBtnFold;
    
    public void setBtnFold(ImageView btnFold) {
        mBtnFold = btnFold;
    }

    /**
     * 展示讲师列表
     *
     * @param book 课程详情
     */
    public void showTeacherListAfterGetData(Book book) {
        // A null book or a null or empty teacher list hides the whole teacher section and leaves
        // any earlier rows in place.
        if (book == null || book.teacherList == null || book.teacherList.isEmpty()) {
            mLayoutTeacher.setVisibility(View.GONE);
            return;
        }

        // Setting the listener on each call replaces the previous one, so repeated data loads do
        // not stack click handlers.
        if (book.teacherList.size() > 1){
            mBtnFold.setVisibility(View.VISIBLE);
            mBtnFold.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   doFold();
               }
           });
        } else {
            mBtnFold.setVisibility(View.GONE);
        }

        mTeacherList = book.teacherList;

        //讲师
        mLayoutTeacher.setVisibility(View.VISIBLE);
        
        //显示讲师
        mLayoutTeacherList.removeAllViews();
        final CourseTeacherListAdapter adapter = new CourseTeacherListAdapter(mActivity,
                mTeacherList);
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            View itemView = adapter.getView(i, null, mLayoutTeacherList);
            if (i > 0){
                itemView.setVisibility(View.GONE);
            }
            // The tag "course" plus the index is how showOrHide finds each row later. All rows are
            // removed first, so the tags stay unique within this layout.
            itemView.setTag("course" + i);
            mLayoutTeacherList.addView(itemView);
        }

        // Set after the rows exist, which works because the adapter reads the listener only when a
        // button is clicked. The position indexes mTeacherList to get the detail URL.
        adapter.setOnDetailButtonClickListener(
                new CourseTeacherListAdapter.OnDetailButtonClickListener() {
                    @Override
                    public void onDetailButtonClick(int position) {
                        /*
                         * 跳转H5详情页
                         */
                        Router.gotoH5(mActivity, mTeacherList.get(position).detailUrl);
                    }
                });
    }

    private void doFold() {
        // The button's tag holds the fold state. It starts as null, so the first click shows the
        // hidden rows and sets "fold"; the next click hides them again.
        if (!"fold".equals(mBtnFold.getTag())){
            mBtnFold.setImageResource(R.drawable.text_fold);
            mBtnFold.setTag("fold");
            showOrHide(true);
        } else {
            mBtnFold.setImageResource(R.drawable.text_unfold);
            mBtnFold.setTag("unfold");
            showOrHide(false);
        }
    }

    private void showOrHide(boolean isShow){
        if (mTeacherList == null || mTeacherList.isEmpty()){
            return;
        }
        // Starts at index 1 because the first teacher is always visible.
        for (int i = 1; i < mTeacherList.size();i++){
            View itemView = mLayoutTeacherList.findViewWithTag("course" + i);
            itemView.setVisibility(isShow ? View.VISIBLE:View.GONE);
        }
    }
}
