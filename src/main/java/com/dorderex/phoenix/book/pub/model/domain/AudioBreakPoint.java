/*
 * Holds a saved playback position: an album id, a track id and a progress value, keyed by a
 * nullable id that AudioBreakPointDao maps to the table's autoincrement _id.
 */
package com.dorderex.phoenix.book.pub.model.domain;

public class AudioBreakPoint {

    public long albumId;
    public long mp3Id;
    public int progress;
    /**
     * Boxed Long, so null means the row has not been inserted yet. The DAO fills it in after
     * insert.
     */
    private Long id;

    public AudioBreakPoint(long albumId, long mp3Id, int progress) {
        this.albumId = albumId;
        this.mp3Id = mp3Id;
        this.progress = progress;
    }

    /**
     * Full constructor, used by the DAO when it builds an entity from a row.
     */
    public AudioBreakPoint(Long id, long albumId, long mp3Id, int progress) {
        this.id = id;
        this.albumId = albumId;
        this.mp3Id = mp3Id;
        this.progress = progress;
    }

    public AudioBreakPoint() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getMp3Id() {
        return mp3Id;
    }

    public void setMp3Id(long mp3Id) {
        this.mp3Id = mp3Id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
