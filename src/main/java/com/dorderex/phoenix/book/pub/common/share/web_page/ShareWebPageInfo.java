/*
 * Holds the link, title, description and image link of a web page to share, all set by the
 * constructor; sharePresentWeiboContent stays null unless assigned directly.
 */
package com.dorderex.phoenix.book.pub.common.share.web_page;

public class ShareWebPageInfo {
    public String webUrl;
    public String title;
    public String description;
    public String imgUrl;
    public String sharePresentWeiboContent;

    public ShareWebPageInfo(String webUrl, String title, String description, String imgUrl) {
        this.webUrl = webUrl;
        this.title = title;
        this.description = description;
        this.imgUrl = imgUrl;
    }
}
