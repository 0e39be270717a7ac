/*
 * Base type for a playable audio track. Subclasses supply metadata and sources, while this class
 * picks the playback URI. It loads covers into image views, skipping a view that already shows the
 * same URL, and derives pay and free-tag flags from whether the track and its book are free.
 */
package com.dorderex.phoenix.book.pub.common.audio.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.WithMedium;

import java.io.File;

public abstract class MP3 extends WithMedium {
    /**
     * Key for the view tag that records which cover URL a view was last given.
     */
    private static final int COVER_TAG = 1929379839;

    public abstract long getMp3Id();

    public abstract String getName();

    public abstract String getCover();

    public abstract String getResourceUrl();

    public abstract void setResourceUrl(String resourceUrl);

    public abstract boolean isOffLineMode();

    public abstract String getMp3Path();

    public abstract Book getBook();

    /**
     * A local file wins only in offline mode with a non-empty path; otherwise the resource URL is
     * used, and the result is null when both are empty.
     */
    public Uri getAudioUri(Context ctx) {
        if (isOffLineMode() && !TextUtils.isEmpty(getMp3Path())) {
            return Uri.fromFile(new File(getMp3Path()));
        } else if (!TextUtils.isEmpty(getResourceUrl())) {
            return Uri.parse(getResourceUrl());
        }
        return null;
    }

    public void loadCover(ImageView iv) {
        String cover = getCover();
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        // A view that already holds this URL is skipped, so rebinding the same track makes no new
        // request; the tag is set only after the load is requested.
        if (iv.getTag(COVER_TAG) != null && iv.getTag(COVER_TAG).equals(cover)) {
            return;
        }
        ImageLoader.loadSmallImage(iv.getContext(), iv, cover);
        iv.setTag(COVER_TAG, cover);
    }


    /**
     * Uses the same tag key as loadCover, so once a view has loaded a URL either way, a call with
     * that URL through the other method does nothing.
     */
    public void loadCircleCover(ImageView iv) {
        String cover = getCover();
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        if (iv.getTag(COVER_TAG) != null && iv.getTag(COVER_TAG).equals(cover)) {
            return;
        }
        ImageLoader.loadCircleImage(iv.getContext(), iv, cover);
        iv.setTag(COVER_TAG, cover);
    }

    public abstract boolean isFree();

    public abstract boolean isBookFree();

    public abstract String getResourceId();

    /**
     * Checks only the remote URL, not the offline file path.
     */
    public boolean couldPlay() {
        return !TextUtils.isEmpty(getResourceUrl());
    }

    /**
     * A paid book with a free track gives needPay false and isShowFreeTag true, and a free book
     * makes both false.
     */
    public boolean needPay() {
        return !isBookFree() && !isFree();
    }

    public boolean isShowFreeTag() {
        return !isBookFree() && isFree();
    }
}
