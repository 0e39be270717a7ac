/*
 * Wraps one BookChapter as a child row (item type 2) of the expandable chapter list. groupIndex is
 * the parent's position in book.subSetList and childIndex is the position within that parent's
 * subSetResList, as set by BookChapterGroup.createChapterGroup. A click can therefore be mapped
 * back to the source lists.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.video_course;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

public class BookChapterChild implements MultiItemEntity {
    public static final int TYPE_CHILD = 2;

    private BookChapter mBookChapter;
    private int mGroupIndex;//组间序号
    private int mChildIndex;//组内序号

    public BookChapterChild(BookChapter bookChapter, int groupIndex, int childIndex) {
        mBookChapter = bookChapter;
        mGroupIndex = groupIndex;
        mChildIndex = childIndex;
    }

    public BookChapter getBookChapter() {
        return mBookChapter;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public int getChildIndex() {
        return mChildIndex;
    }

    @Override
    public int getItemType() {
        return TYPE_CHILD;
    }
}
