/*
 * Splits the usage history into the most recent publications and further ones, and treats the
 * response as empty only when both lists are missing.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Publication;

import java.util.List;

/**
 * 【公共】-【公共】-【获取使用历史接口】
 */
public class GetUsageHistoryListResponse extends BaseSubPageResponse {

    public UsageHistoryListResponse data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public static class UsageHistoryListResponse {

        public List<Publication> nearestUsageHistory;

        public List<Publication> moreUsageHistory;

        /**
         * Either list having one entry makes the result non-empty, for example a null nearest list
         * alongside a filled more list.
         */
        public boolean isEmpty() {
            return (nearestUsageHistory == null || nearestUsageHistory.isEmpty())
                    && (moreUsageHistory == null || moreUsageHistory.isEmpty());
        }
    }
}
