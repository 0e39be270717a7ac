/*
 * Adapts a Book to the MP4 playback model. The playable URI comes from the book's resource URL,
 * and the thumbnail comes from its first-frame picture or else its cover. A static helper wraps a
 * whole list of books for the player.
 */
package com.dorderex.phoenix.book.pub.ui.video_reading.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.ArrayList;
import java.util.List;

public class VideoReadingMP4 extends MP4 {

    public Book videoReadingBook;

    public VideoReadingMP4(Book book) {
        this.videoReadingBook = book;
    }

    @Override
    public Uri getVideoUri(Context context) {
        // Returns null when there is no book or its resource URL is null or empty, so callers must
        // handle a missing URI.
        if (videoReadingBook != null
                && !TextUtils.isEmpty(videoReadingBook.getResourceUrl())) {
            return Uri.parse(videoReadingBook.getResourceUrl());
        }
        return null;
    }

    @Override
    public void loadAlbum(ImageView ivAlbum) {
        if (videoReadingBook != null) {
            ivAlbum.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RequestOptions options = new RequestOptions().fitCenter();

            // The first-frame picture wins over the cover. If both are empty no image request is
            // made and the view keeps its previous content, though the fit-center scale type above
            // is still applied.
            if (!TextUtils.isEmpty(videoReadingBook.firstFramePictureUrl)) {
                Glide.with(ivAlbum)
                        .load(videoReadingBook.firstFramePictureUrl)
                        .apply(options)
                        .into(ivAlbum);
            } else if (!TextUtils.isEmpty(videoReadingBook.coverUrl)) {
                Glide.with(ivAlbum)
                        .load(videoReadingBook.coverUrl)
                        .apply(options)
                        .into(ivAlbum);
            }
        }
    }

    /**
     * Keeps the input order with one wrapper per book, null entries included, and returns a new
     * list.
     */
    public static ArrayList<VideoReadingMP4> convertVideoReadingMp4List(List<Book> bookList) {
        ArrayList<VideoReadingMP4> mp4List = new ArrayList<>();
        for (Book book : bookList) {
            mp4List.add(new VideoReadingMP4(book));
        }
        return mp4List;
    }
}
