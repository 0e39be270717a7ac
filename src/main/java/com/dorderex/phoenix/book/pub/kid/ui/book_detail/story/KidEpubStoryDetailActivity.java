/*
 * Story detail variant returning resource type 3, so the base passes 2 to the type presenter's
 * init.
 */
package com.dorderex.phoenix.book.pub.kid.ui.book_detail.story;

public class KidEpubStoryDetailActivity extends KidStoryDetailActivity {

    @Override
    protected int getResType() {
        return 3;
    }

}
