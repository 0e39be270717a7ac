/*
 * Paged response holding a list of chapters; isEmpty counts a null list and a list with no
 * chapters alike.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

public class GetHeadlineChapterListResponse extends BaseSubPageResponse {

    public List<BookChapter> data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

}
