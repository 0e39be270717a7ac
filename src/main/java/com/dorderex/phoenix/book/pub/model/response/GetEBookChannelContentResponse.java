package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * E-book channel page response; empty only when there is no payload or all five sections are
 * absent.
 */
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
         * Null and zero-length lists are treated alike; one non-empty section is enough to show
         * the page.
         */
        public boolean isEmpty() {
            boolean banners = this.banners == null || this.banners.isEmpty();
            boolean newestEbook = this.newestEbook == null || this.newestEbook.isEmpty();
            boolean hotEbook = this.hotEbook == null || this.hotEbook.isEmpty();
            boolean editorEbook = this.editorEbook == null || this.editorEbook.isEmpty();
            boolean specialEbook = this.specialEbook == null || this.specialEbook.isEmpty();
            return banners && newestEbook && hotEbook && editorEbook && specialEbook;
        }
    }
}
