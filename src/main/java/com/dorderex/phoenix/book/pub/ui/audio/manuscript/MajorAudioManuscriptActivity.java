/*
 * Neither kid nor course: the plain audio layout with cover, name and manuscript text.
 */
package com.dorderex.phoenix.book.pub.ui.audio.manuscript;

/**
 * 有声书、听荐、解读和代理的文稿
 */
public class MajorAudioManuscriptActivity extends BaseManuscriptActivity {

    @Override
    protected boolean isKid() {
        return false;
    }

    @Override
    protected boolean isCourse() {
        return false;
    }
}
