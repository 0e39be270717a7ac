/*
 * Holds the last played chapter, medium and play ids.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;

/**
 * 获取有声书章节记录
 */
public class GetAudioCatalogRecordResponse extends BaseResponse {

    public AudioCatalogRecord data;

    public boolean isEmpty() {
        // Checks only that data exists; a present record may still hold zero ids.
        return data == null;
    }

    /**
     * 数据定义
     */
    public static class AudioCatalogRecord {
        public int lastCatalogId;
        public int lastMediumId;
        public int lastPlayId;
    }
}
