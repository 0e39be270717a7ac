/*
 * Read-only view of an album: its id, cover, tracks and whether it is free.
 */
package com.dorderex.phoenix.book.pub.common.audio.model;

import java.util.List;

public interface Album {
    long getAlbumId();

    String getCover();

    List<? extends MP3> getMp3List();

    boolean isFree();
}
