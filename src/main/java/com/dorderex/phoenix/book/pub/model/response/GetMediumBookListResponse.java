/*
 * Holds one media outlet's banner plus a page of its books, and treats the response as empty only
 * when both are missing.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

/**
 * 【公共】-【获取某教育媒体旗下所有书籍列表接口】
 */
public class GetMediumBookListResponse extends BaseSubPageResponse {

    public MediumBookListInfo data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }


    /**
     * 教育媒体旗下书籍列表
     */
    public static class MediumBookListInfo {

        public Banner banner;

        public List<Book> bookList;


        /**
         * Only a null banner together with a null or empty book list counts as empty, so a banner
         * with no books is still non-empty.
         */
        public boolean isEmpty() {
            return banner == null && (bookList == null || bookList.isEmpty());
        }
    }

}
