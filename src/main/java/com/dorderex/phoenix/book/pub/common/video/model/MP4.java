/*
 * Playable item wrapping a BookChapter: the player asks it for the stream Uri and has it show a
 * cover while preparing. The no-arg constructor leaves bookChapter null, so subclasses built that
 * way must override both methods.
 */
package com.dorderex.phoenix.book.pub.common.video.model;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个可播放的视频。默认包着一个视频章节；别的来源（如视频读书）继承后覆写 getVideoUri 和 loadAlbum。
 */
public class MP4 {

    public BookChapter bookChapter;

    public MP4() {
    }

    public MP4(BookChapter bookChapter) {
        this.bookChapter = bookChapter;
    }

    /**
     * 离线模式下优先本地文件，否则用解析出的资源地址；都没有时返回 null。
     */
    public Uri getVideoUri(Context context) {
        // Reads from bookChapter, so it requires a chapter unless overridden.
        return bookChapter.getAudioUri(context);
    }

    /**
     * 准备播放时的封面：每次选中都重新显示，准备结束后由加载浮层隐藏。
     */
    public void loadAlbum(ImageView ivAlbum) {
        ivAlbum.setVisibility(View.VISIBLE);
        ImageLoader.loadSmallImage(ivAlbum.getContext(), ivAlbum, bookChapter.getCover());
    }

    /**
     * Wraps each chapter in list order; an empty list gives an empty list.
     */
    public static ArrayList<MP4> convertMp4List(List<BookChapter> bookChapterList) {
        ArrayList<MP4> mp4List = new ArrayList<>();
        for (BookChapter chapter : bookChapterList) {
            mp4List.add(new MP4(chapter));
        }
        return mp4List;
    }
}
