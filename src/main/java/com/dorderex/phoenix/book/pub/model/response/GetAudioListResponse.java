/*
 * Holds audiobook chapters as a list; a null list and an empty list both count as empty.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.List;

/**
 * 获取有声书章节列表
 */
public class GetAudioListResponse extends BaseSubPageResponse {

    public List<BookChapter> data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

}
