/*
 * Kid and not a course, so it uses the cover-and-name audio layout, where the kid flag is never
 * read.
 */
package com.dorderex.phoenix.book.pub.ui.audio.manuscript;

/**
 * 儿童故事的文稿
 */
public class KidAudioManuscriptActivity extends BaseManuscriptActivity {

    @Override
    protected boolean isKid() {
        return true;
    }

    @Override
    protected boolean isCourse() {
        return false;
    }
}
