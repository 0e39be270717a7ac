/*
 * Adapts a single web-page audio track to the player's Album and MP3 types by wrapping it in a
 * one-item album whose id is the resource id. The album reports no cover and is always free, while
 * the inner track's freeness comes from isTry. The track's playable URL stays null until
 * setResourceUrl fills audioUrl.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import com.dorderex.phoenix.book.pub.common.audio.model.Album;
import com.dorderex.phoenix.book.pub.common.audio.model.MP3;

import java.util.ArrayList;

public class H5AudioAlbum implements Album {

    public long id = -1L;
    public String url = "";
    public ArrayList<H5AudioMp3> mp3List;

    /**
     * The list is created before createMp3List runs, so it is empty at that point and the track is
     * always added.
     */
    public H5AudioAlbum(long resourceId, String url, long mp3Id, String resourceStringId, String name, String cover, int isTry) {
        this.mp3List = new ArrayList<>(1);
        this.id = resourceId;
        this.url = url;
        createMp3List(mp3Id, resourceStringId, name, cover, isTry);
    }

    @Override
    public long getAlbumId() {
        return id;
    }

    @Override
    public String getCover() {
        return null;
    }

    @Override
    public ArrayList<? extends MP3> getMp3List() {
        return mp3List;
    }

    @Override
    public boolean isFree() {
        return true;
    }

    /**
     * Adds the track only when the list is empty or its first slot is null, so the album never
     * holds a second copy.
     */
    private void createMp3List(long mp3Id, String resourceStringId, String name, String cover, int isTry) {
      /*
       * H5音频只有单独的mp3，无专辑，这里创建一个专辑，包含该mp3，专辑信息等于mp3信息
       */
        if (mp3List.isEmpty() || mp3List.get(0) == null) {
            mp3List.add(new H5AudioMp3(mp3Id, resourceStringId, name, cover, isTry));
        }
    }

    /**
     * Built from the constructor arguments; mediumType and resType are public fields that the
     * overrides return, and mediumId is not set here.
     */
    public static class H5AudioMp3 extends MP3 {

        public long id;
        public String audioUrl;
        public String resourceId;
        public String name;
        public String cover;
        public int isTry;
        public long mediumId;

        public H5AudioMp3(long mp3Id, String resourceStringId, String name, String cover, int isTry) {
            this.id = mp3Id;
            this.resourceId = resourceStringId;
            this.name = name;
            this.cover = cover;
            this.isTry = isTry;
        }

        @Override
        public long getMp3Id() {
            return id;
        }

        @Override
        public String getCover() {
            return cover;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getResourceUrl() {
            return audioUrl;
        }

        @Override
        public String getResourceId() {
            return resourceId;
        }

        @Override
        public String getMp3Path() {
            return null;
        }

        /**
         * Free only when isTry is 1; isBookFree and isOffLineMode always return false, and
         * getMp3Path and getBook return null, so no local file or book backs this track.
         */
        @Override
        public boolean isFree() {
            return isTry == 1;
        }

        @Override
        public Book getBook() {
            return null;
        }

        @Override
        public boolean isBookFree() {
            return false;
        }

        @Override
        public boolean isOffLineMode() {
            return false;
        }

        @Override
        public void setResourceUrl(String url) {
            audioUrl = url;
        }

        @Override
        public int getMediumType() {
            return mediumType;
        }

        public int mediumType;

        @Override
        public int getResType() {
            return resType;
        }

        public int resType;
    }
}
