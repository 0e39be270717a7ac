/*
 * Lists limited-time discount activities, each with a title, a remaining time and its discounted
 * books, and can pull the remaining times out in list order.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.ArrayList;
import java.util.List;

public class GetDiscountActiveListResponse extends BaseResponse {

    public List<DiscountActive> data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * Returns one entry per activity, in the same order as data; e.g. two activities with 120 and
     * 30 give [120, 30]. data must not be null, so check isEmpty first.
     */
    public List<Long> getCountDownTimeList() {
        List<Long> coutndownTimeList = new ArrayList<Long>(data.size());
        for (DiscountActive item : data) {
            coutndownTimeList.add(item.timeRemaining);
        }
        return coutndownTimeList;
    }

    public static class DiscountActive {
        public String title;
        public long timeRemaining;
        public List<Book> limitDiscountBookList;

        public boolean isEmpty() {
            return limitDiscountBookList == null || limitDiscountBookList.isEmpty();
        }
    }

}
