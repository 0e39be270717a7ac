/*
 * Paged list reply. There is more than one page when count exceeds the page size, default 30: 31
 * gives true, 30 gives false.
 */
package com.dorderex.phoenix.book.pub.base;

/**
 * Description ：通用分页列表数据结构
 */
public class BaseSubPageResponse extends BaseResponse{
    public int count;

    public boolean hasMoreThanOnePage() {
        return count > getLimit();
    }

    /**
     * 默认一页30条，子类需要实现才可以重写一页的条数
     */
    public int getLimit() {
        return 30;
    }
}
