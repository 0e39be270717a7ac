/*
 * Declares the image URL and link URL that one banner slide supplies.
 */
package com.dorderex.phoenix.book.pub.common.banner;

public interface BannerInfo {

    String getBannerImageUrl();

    String getBannerSubjectUrl();
}
