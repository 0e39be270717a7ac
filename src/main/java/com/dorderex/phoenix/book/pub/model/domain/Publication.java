/*
 * Wraps a book, headline chapter or subject, any of which may be set, and derives the medium and
 * resource types from them, returning -1 when no source applies.
 */
package com.dorderex.phoenix.book.pub.model.domain;

/**
 * 订单关联的刊物
 */

public class Publication extends WithMedium {

    public Book book;

    public BookChapter headline;

    public Subject special;

    public boolean isEmpty() {
        return special == null && book == null && headline == null;
    }

    @Override
    public int getMediumType() {
        // The headline takes priority over the book, and the subject is never consulted, so a
        // publication holding only a subject reports -1.
        if (headline != null) {
            return headline.getMediumType();
        }
        if (book != null) {
            return book.getMediumType();
        }
        return -1;
    }

    @Override
    public int getResType() {
        return book == null ? -1 : book.getResType();
    }

    public boolean isSubject() {
        return special != null;
    }

    public boolean isBookChapter() {
        return headline != null;
    }

    public boolean isBook() {
        return book != null;
    }
}
