/*
 * Story detail screen that reports resource type 1 to the shared detail base.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.story;

public class KidAudioStoryDetailActivity extends KidStoryDetailActivity {

    @Override
    protected int getResType() {
        return 1;
    }

}
