/*
 * Holds every section of the audiobook channel page: one banner list, one subject list and six
 * book lists. It also reports whether there is anything to show at all.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * 获取有声书频道所有内容
 */
public class GetAudioBookChannelContentResponse extends BaseResponse {

    public AudioBookChannelContentResponse data;

    public boolean isEmpty() {
        // Missing data and data holding only empty lists are treated alike.
        return data == null || data.isEmpty();
    }

    /**
     * 返回数据
     */
    public static class AudioBookChannelContentResponse {
        public List<Banner> banners;
        public List<Book> newest;
        public List<Book> hot;
        public List<Book> editor;
        public List<Subject> special;
        public List<Book> bilingual;
        public List<Book> classic;
        public List<Book> freeBoutique;

        /**
         * Returns true only when all eight lists are null or empty; one non-empty list, such as a
         * single hot book, makes the channel non-empty.
         */
        public boolean isEmpty() {
            boolean emptyBanners = banners == null || banners.isEmpty();
            boolean emptyNewest = newest == null || newest.isEmpty();
            boolean emptyHot = hot == null || hot.isEmpty();
            boolean emptyEditor = editor == null || editor.isEmpty();
            boolean emptySpecial = special == null || special.isEmpty();
            boolean emptyBilingual = bilingual == null || bilingual.isEmpty();
            boolean emptyClassic = classic == null || classic.isEmpty();
            boolean emptyFreeBoutique = freeBoutique == null || freeBoutique.isEmpty();
            return emptyBanners && emptyNewest && emptyHot && emptyEditor
                    && emptySpecial && emptyBilingual && emptyClassic && emptyFreeBoutique;
        }
    }
}
