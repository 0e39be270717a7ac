package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Explainer;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * Explain channel page response; empty only when there is no payload or all six sections are
 * absent.
 */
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
         * The explainer list counts like the book sections, so a page with only explainers is
         * still non-empty.
         */
        public boolean isEmpty() {
            boolean banners = this.banners == null || this.banners.isEmpty();
            boolean newest = this.newest == null || this.newest.isEmpty();
            boolean editor = this.editor == null || this.editor.isEmpty();
            boolean explainer = this.explainer == null || this.explainer.isEmpty();
            boolean hot = this.hot == null || this.hot.isEmpty();
            boolean special = this.special == null || this.special.isEmpty();
            return banners && newest && editor && explainer && hot && special;

        }

    }

}
