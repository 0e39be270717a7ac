/*
 * A hot search word; isHottest is true only when isIcon equals 1.
 */
package com.dorderex.phoenix.book.pub.model.domain;

public class HotSearchWord {
    public String wordName = "";
    public int isIcon;

    public boolean isHottest() {
        return isIcon == 1;
    }
}
