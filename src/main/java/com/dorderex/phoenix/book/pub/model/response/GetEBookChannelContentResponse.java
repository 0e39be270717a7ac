/*
 * Carries the sections of the e-book channel page: banners, newest, hot and editor-picked e-book
 * lists, and special subjects. The outer isEmpty treats null data as empty and otherwise asks the
 * inner isEmpty, which requires all five lists to be null or hold no items.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

public class GetEBookChannelContentResponse extends BaseResponse {

    public EBookChannelContentResponse data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    public static class EBookChannelContentResponse {
        public List<Banner> banners;
        public List<Book> newestEbook;
        public List<Book> hotEbook;
        public List<Book> editorEbook;
        public List<Subject> specialEbook;

        /**
         * A single non-empty list, e.g. banners with one entry, makes the result false; null and
         * empty lists are treated alike.
         */
        public boolean isEmpty() {
            boolean bannersEmpty = banners == null || banners.isEmpty();
            boolean newestEbookEmpty = newestEbook == null || newestEbook.isEmpty();
            boolean hotEbookEmpty = hotEbook == null || hotEbook.isEmpty();
            boolean editorEbookEmpty = editorEbook == null || editorEbook.isEmpty();
            boolean specialEbookEmpty = specialEbook == null || specialEbook.isEmpty();
            return bannersEmpty && newestEbookEmpty && hotEbookEmpty && editorEbookEmpty && specialEbookEmpty;
        }
    }
}
