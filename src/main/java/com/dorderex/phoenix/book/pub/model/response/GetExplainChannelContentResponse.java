/*
 * Carries the explain channel page: banners, newest, editor and hot book lists, an explainer list
 * and special subjects. The outer isEmpty treats null data as empty and otherwise defers to the
 * inner isEmpty, so the response counts as empty only if all six lists are null or hold no items.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Explainer;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

public class GetExplainChannelContentResponse extends BaseResponse {

    public ExplainChannelContentResponse data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    public static class ExplainChannelContentResponse {
        public List<Banner> banners;
        public List<Book> newest;
        public List<Book> editor;
        public List<Explainer> explainer;
        public List<Book> hot;
        public List<Subject> special;

        /**
         * The explainer list counts the same as the book lists, so a response with only explainers
         * and no books is not empty.
         */
        public boolean isEmpty() {
            boolean bannersEmpty = banners == null || banners.isEmpty();
            boolean newestEmpty = newest == null || newest.isEmpty();
            boolean editorEmpty = editor == null || editor.isEmpty();
            boolean explainerEmpty = explainer == null || explainer.isEmpty();
            boolean hotEmpty = hot == null || hot.isEmpty();
            boolean specialEmpty = special == null || special.isEmpty();
            return bannersEmpty && newestEmpty && editorEmpty && explainerEmpty && hotEmpty && specialEmpty;

        }

    }

}
