package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * Course channel page response; empty only when there is no payload or every section is absent.
 */
public class GetCourseChannelContentResponse extends BaseResponse {

    public CourseChannelContentResponse data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    public static class CourseChannelContentResponse {
        public List<Banner> banners;
        public List<Book> hot;
        public List<Book> mine;
        public List<Book> newest;
        public List<Book> editor;
        public List<Subject> special;

        /**
         * Each section counts as empty when null or zero-length; any one non-empty section makes
         * the whole payload non-empty.
         */
        public boolean isEmpty() {
            boolean banners = this.banners == null || this.banners.isEmpty();
            boolean mine = this.mine == null || this.mine.isEmpty();
            boolean newest = this.newest == null || this.newest.isEmpty();
            boolean editor = this.editor == null || this.editor.isEmpty();
            boolean hot = this.hot == null || this.hot.isEmpty();
            boolean special = this.special == null || this.special.isEmpty();
            return banners && mine && newest && editor && hot && special;

        }

    }

}
