/*
 * Holds one headline column entry with its title, jump link, medium ids and track list; isAudio is
 * true only when headlineType is 2.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import java.util.List;

public class HeadlineColumn {

    public int headlineType;
    public String title;
    public String introduction;
    public String name;
    public String jumpUrl;
    public long playId;
    public long mediumId;
    public int mediumType;
    public List<BookChapter> mp3List;

    public boolean isAudio() {
        return headlineType == 2;
    }
}
