/*
 * Course layout, with isKid false passed to the header and toolbar colour presenters.
 */
package com.dorderex.phoenix.book.pub.ui.audio.manuscript;

/**
 * 音频课程的文稿
 */
public class MajorCourseManuscriptActivity extends BaseManuscriptActivity {

    @Override
    protected boolean isKid() {
        return false;
    }

    @Override
    protected boolean isCourse() {
        return true;
    }
}
