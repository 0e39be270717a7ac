/*
 * Turns a book with sub-sets into the flat list of group items that the expandable chapter adapter
 * takes. Each parent chapter becomes a group (item type 1, level 1), and its child chapters become
 * BookChapterChild sub-items that carry their source indices.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.video_course;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.ArrayList;
import java.util.List;

public class BookChapterGroup extends AbstractExpandableItem<BookChapterChild> implements MultiItemEntity {
    public static final int TYPE_GROUP = 1;

    /**
     * 将Book模型转换为数组列表
     */
    public static ArrayList<MultiItemEntity> createChapterGroup(Book book) {
        // Returns null, not an empty list, when the book is null, has no sub-set flag, or has a
        // null subSetList; callers receive null in all three cases.
        if (book == null) return null;
        if (!book.hasSubSet) {
            return null;
        }
        List<BookChapter> parentList = book.subSetList;
        if (parentList == null) {
            return null;
        }
        final int parentSize = parentList.size();

        ArrayList<MultiItemEntity> chapterList = new ArrayList<>(parentSize);
        for (int i = 0; i < parentSize; i++) {
            BookChapter parent = parentList.get(i);
            List<BookChapter> childList = parent.subSetResList;
            // A parent whose child list is null is left out entirely, but i keeps counting. Group
            // indices therefore stay positions in subSetList: parents [A, B(null), C] give groups
            // A with index 0 and C with index 2. An empty child list still produces an empty
            // group.
            if (childList == null) {
                continue;
            }
            final int childSize = childList.size();
            BookChapterGroup bookChapterGroup = new BookChapterGroup(parent);
            for (int j = 0; j < childSize; j++) {
                BookChapter child = childList.get(j);
                bookChapterGroup.addSubItem(new BookChapterChild(child, i, j));
            }
            chapterList.add(bookChapterGroup);
        }

        return chapterList;
    }

    private BookChapter mBookChapter;

    public BookChapterGroup(BookChapter bookChapter) {
        mBookChapter = bookChapter;
    }

    public BookChapter getBookChapter() {
        return mBookChapter;
    }

    @Override
    public int getItemType() {
        return TYPE_GROUP;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
