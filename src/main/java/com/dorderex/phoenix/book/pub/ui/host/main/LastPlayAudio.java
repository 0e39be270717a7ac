/*
 * Keeps a single record of the last played audio under one preference key. The record is built
 * from a BookChapter and the play index and serialized through Spreader, and each write replaces
 * the previous record.
 */
package com.dorderex.phoenix.book.pub.ui.host.main;

import com.dorderex.phoenix.book.pub.common.Spreader;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.WithMedium;

/**
 * 最后播放的音频，开始播放时由音频服务写入，首页据此恢复播放列表
 */
public class LastPlayAudio extends WithMedium {

    private static final String KEY_LAST_PLAY_AUDIO = "last_play_audio";

    public long bookMediumId;
    public long mp3Id;
    public int mp3Index;
    public String coverUrl;
    public int mediumType;
    public int resType;

    /**
     * @return 没有记录时为 null
     */
    public static LastPlayAudio readLastAudio() {
        return Spreader.stringToObject(Spreader.getSp().getString(KEY_LAST_PLAY_AUDIO, null), LastPlayAudio.class);
    }

    public static void writeLastAudio(BookChapter chapter, int index) {
        // Does nothing for a null chapter or when Spreader has no editor, which leaves any older
        // record in place.
        if (chapter == null || Spreader.edit() == null) {
            return;
        }
        LastPlayAudio audio = new LastPlayAudio();
        audio.bookMediumId = chapter.mediumId;
        audio.mp3Id = chapter.getMp3Id();
        audio.mp3Index = index;
        audio.coverUrl = chapter.getCover();
        audio.mediumType = chapter.getMediumType();
        audio.resType = chapter.getResType();
        Spreader.edit().putString(KEY_LAST_PLAY_AUDIO, Spreader.objectToString(audio));
        Spreader.edit().apply();
    }

    /**
     * Returns the stored copy, so a record read back answers like the chapter it was built from.
     */
    @Override
    public int getMediumType() {
        return mediumType;
    }

    @Override
    public int getResType() {
        return resType;
    }
}
