/*
 * Holds manuscript text, teacher name, size and image URLs, three of them defaulting to empty
 * strings.
 */
package com.dorderex.phoenix.book.pub.model.domain;

public class Manuscript {

    public String resSize = "";
    public String photoUrl;
    public String coverBackgroundUrlBright = "";
    public String detailsCoverUrl = "";
    public String teacherName;
    public String manuscripts;
}
