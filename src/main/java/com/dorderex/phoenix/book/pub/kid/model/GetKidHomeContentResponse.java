/*
 * Holds the home-page payload as public lists and answers whether any displayable section came
 * back. The outer isEmpty treats a missing data object as empty; otherwise it defers to the inner
 * check, which requires every counted section to be null or empty.
 */
package com.dorderex.phoenix.book.pub.kid.model;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

public class GetKidHomeContentResponse extends BaseResponse {
    public KidHomeContentResponse data;

    /**
     * Callers can use this as the single no-content test without checking data for null first.
     */
    public boolean isEmpty() {
        return null == data || data.isEmpty();
    }

    public static class KidHomeContentResponse {
        public List<Banner> bannerList;
        public List<Book> pocketWalkmanList;
        public List<Book> newestArrivalList;
        public List<Book> freeBookList;
        public List<Book> hotStoryList;
        public List<Book> hotCourseList;

        /**
         * menuTypeIds plays no part in isEmpty, so a payload that contains only these ids still
         * counts as empty.
         */
        public long[] menuTypeIds;
        public List<Book> guessFavouriteList;
        public List<Book> recommendCourseList;
        public List<Subject> specialList;

        /**
         * A null list and a zero-size list are treated the same; one non-empty section, such as a
         * single banner, makes this return false.
         */
        public boolean isEmpty() {
            boolean bannerListEmpty = null == bannerList || bannerList.isEmpty();
            boolean pocketWalkmanListEmpty = null == pocketWalkmanList || pocketWalkmanList.isEmpty();
            boolean newestArrivalListEmpty = null == newestArrivalList || newestArrivalList.isEmpty();
            boolean freeBookListEmpty = null == freeBookList || freeBookList.isEmpty();
            boolean hotStoryListEmpty = null == hotStoryList || hotStoryList.isEmpty();
            boolean hotCourseListEmpty = null == hotCourseList || hotCourseList.isEmpty();
            boolean guessFavouriteListEmpty = null == guessFavouriteList || guessFavouriteList.isEmpty();
            boolean recommendCourseListEmpty = null == recommendCourseList || recommendCourseList.isEmpty();
            boolean specialListEmpty = null == specialList || specialList.isEmpty();
            return bannerListEmpty && pocketWalkmanListEmpty && newestArrivalListEmpty && freeBookListEmpty
                    && hotStoryListEmpty && hotCourseListEmpty && guessFavouriteListEmpty && recommendCourseListEmpty
                    && specialListEmpty;

        }
    }
}
