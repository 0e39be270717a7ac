/*
 * Carries the sections of the course channel page: banners, several book lists and special
 * subjects. The outer isEmpty returns true for null data and otherwise defers to the inner
 * isEmpty, which needs every one of the six lists to be null or empty.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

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
         * One non-empty section is enough to make the whole response count as not empty; e.g. only
         * hot holding two books gives false, and null and empty lists count alike.
         */
        public boolean isEmpty() {
            boolean bannersEmpty = banners == null || banners.isEmpty();
            boolean mineEmpty = mine == null || mine.isEmpty();
            boolean newestEmpty = newest == null || newest.isEmpty();
            boolean editorEmpty = editor == null || editor.isEmpty();
            boolean hotEmpty = hot == null || hot.isEmpty();
            boolean specialEmpty = special == null || special.isEmpty();
            return bannersEmpty && mineEmpty && newestEmpty && editorEmpty && hotEmpty && specialEmpty;

        }

    }

}
