/*
 * Reuses KidMediumBookListActivity, supplying its header drawable, the title 知识学堂 and medium type
 * 13 through these overrides.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_list.activity;

import com.szcb.gpsy.R;

/**
 * @describe 课程 - 知识学堂
 */
public class KidCourseListActivity extends KidMediumBookListActivity {

    @Override
    protected int getHeaderImageId() {
        return R.drawable.book_list_header_audio_course_kid;
    }

    @Override
    protected String getCenterTitle() {
        return "知识学堂";
    }

    @Override
    protected int getMediumType() {
        return 13;
    }
}
