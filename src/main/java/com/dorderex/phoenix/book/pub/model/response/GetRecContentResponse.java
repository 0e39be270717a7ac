/*
 * Carries the recommended-content feed: several book lists, banners, recommendations, headline
 * columns and one advisor book, along with an emptiness check across all of them.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.HeadlineColumn;
import com.dorderex.phoenix.book.pub.model.domain.Publication;

import java.util.List;

/**
 * 【公共】-【获取推荐内容接口】
 */
public class GetRecContentResponse extends BaseSubPageResponse {
    public RecContentResponse data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public static class RecContentResponse {
        public List<Book> hotBookList;                // 热门视频号列表
        public List<Book> videoBookList;              // 视频书列表
        public List<Book> ylsfList;                   // 幼升小列表
        public Book adviseBook;                       // 顾问书籍
        public List<Banner> bannerList;               // Banner列表
        public List<Publication> recommendList;       // 推荐列表
        public List<HeadlineColumn> columnList;         // 头条栏目列表

        /**
         * Each list counts as absent when it is null or empty, and adviseBook when it is null; a
         * single entry in any one section, such as one banner, makes the whole feed non-empty.
         */
        public boolean isEmpty() {
            return (hotBookList == null || hotBookList.isEmpty())
                    && (bannerList == null || bannerList.isEmpty())
                    && adviseBook == null
                    && (columnList == null || columnList.isEmpty())
                    && (ylsfList == null || ylsfList.isEmpty())
                    && (videoBookList == null || videoBookList.isEmpty())
                    && (recommendList == null || recommendList.isEmpty());
        }

    }
}
