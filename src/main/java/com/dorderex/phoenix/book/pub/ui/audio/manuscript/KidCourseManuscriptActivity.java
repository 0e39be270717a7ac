/*
 * Course layout, with isKid true passed to the header and toolbar colour presenters.
 */
package com.dorderex.phoenix.book.pub.ui.audio.manuscript;

/**
 * 儿童课程的文稿
 */
public class KidCourseManuscriptActivity extends BaseManuscriptActivity {

    @Override
    protected boolean isKid() {
        return true;
    }

    @Override
    protected boolean isCourse() {
        return true;
    }
}
