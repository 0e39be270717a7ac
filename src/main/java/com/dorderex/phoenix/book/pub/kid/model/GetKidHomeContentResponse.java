package com.dorderex.phoenix.book.pub.kid.model;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

public class GetKidHomeContentResponse extends BaseResponse {
    public KidHomeContentResponse data;

    /**
     * A null data block counts as empty, the same as a data block whose lists hold nothing.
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

        public long[] menuTypeIds;
        public List<Book> guessFavouriteList;
        public List<Book> recommendCourseList;
        public List<Subject> specialList;

        /**
         * This is true only when all nine lists are null or empty. menuTypeIds is not checked, so
         * a response carrying only menu ids still counts as empty.
         */
        public boolean isEmpty() {
            boolean flag1 = null == bannerList || bannerList.isEmpty();
            boolean flag2 = null == pocketWalkmanList || pocketWalkmanList.isEmpty();
            boolean flag3 = null == newestArrivalList || newestArrivalList.isEmpty();
            boolean flag4 = null == freeBookList || freeBookList.isEmpty();
            boolean flag5 = null == hotStoryList || hotStoryList.isEmpty();
            boolean flag6 = null == hotCourseList || hotCourseList.isEmpty();
            boolean flag7 = null == guessFavouriteList || guessFavouriteList.isEmpty();
            boolean flag8 = null == recommendCourseList || recommendCourseList.isEmpty();
            boolean flag9 = null == specialList || specialList.isEmpty();
            return flag1 && flag2 && flag3 && flag4
                    && flag5 && flag6 && flag7 && flag8
                    && flag9;

        }
    }
}
