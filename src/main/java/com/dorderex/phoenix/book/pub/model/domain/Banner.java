/*
 * Describes a banner entry and implements BannerInfo. bannerType and platformType choose the
 * destination, and the medium predicates from WithMedium count only for native banners (type 1).
 * Unlike Ad, it stores nothing locally.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import com.dorderex.phoenix.book.pub.common.banner.BannerInfo;

public class Banner extends WithMedium implements BannerInfo {

    /**
     * 背景色
     */
    public String backColor;
    /**
     * banner id
     */
    public long bannerId;
    /**
     * type（1：原生，2、7：H5，3：标签，4：专题，5：首页，6:频道）
     */
    public int bannerType;
    /**
     * 专题ID
     */
    public String columnId;
    /**
     * 资源ID
     */
    public long mediumId;
    /**
     * 资源类型
     */
    public int mediumType;
    /**
     * 平台类型（1：大众，2：少儿）
     */
    public int platformType;
    /**
     * 标签ID
     */
    public long referId;
    /**
     * 跳转链接
     */
    public String jumpUrl = "";
    /**
     * banner图片地址
     */
    public String pictureUrl = "";
    /**
     * 资源类型
     */
    public int resType = 1;

    @Override
    public String getBannerImageUrl() {
        return pictureUrl;
    }

    /**
     * For example, type 2 or 7 returns jumpUrl, while type 3 returns "".
     */
    @Override
    public String getBannerSubjectUrl() {
        return isH5() ? jumpUrl : "";
    }

    public boolean isNative() {
        return bannerType == 1;
    }

    public boolean isH5() {
        // Two type codes, 2 and 7, both count as H5.
        return bannerType == 2 || bannerType == 7;
    }

    public boolean isTag() {
        return bannerType == 3;
    }

    /**
     * Type 4 is split by platform: 1 is a major subject, 2 a kid subject, and any other platform
     * value matches neither.
     */
    public boolean isMajorSubject() {
        return bannerType == 4 && platformType == 1;
    }

    public boolean isKidSubject() {
        return bannerType == 4 && platformType == 2;
    }

    /**
     * Type 5 has a predicate here but none in Ad.
     */
    public boolean isKidHome() {
        return bannerType == 5;
    }

    public boolean isHeadlineColumnList() {
        return bannerType == 6;
    }

    public boolean isVideoReadingChannel() {
        return bannerType == 8;
    }

    public boolean isVideoReadingColumn() {
        return bannerType == 9;
    }

    public boolean isVideoReadingPlayer() {
        return bannerType == 10;
    }

    @Override
    public int getMediumType() {
        return mediumType;
    }

    @Override
    public int getResType() {
        return resType;
    }

    /**
     * This and every medium predicate below require isNative(), so a banner of any other type
     * never counts as a book, audio or video item, even when mediumType is set.
     */
    @Override
    public boolean isEBook() {
        return isNative() && super.isEBook();
    }

    @Override
    public boolean isAudioBook() {
        return isNative() && super.isAudioBook();
    }

    @Override
    public boolean isSuggest() {
        return isNative() && super.isSuggest();
    }

    @Override
    public boolean isExplain() {
        return isNative() && super.isExplain();
    }

    @Override
    public boolean isAudioCourse() {
        return isNative() && super.isAudioCourse();
    }

    @Override
    public boolean isVideoCourse() {
        return isNative() && super.isVideoCourse();
    }

    @Override
    public boolean isKidCartoonAudio() {
        return isNative() && super.isKidCartoonAudio();
    }

    @Override
    public boolean isKidStory() {
        return isNative() && super.isKidStory();
    }

    @Override
    public boolean isKidAudioStory() {
        return isNative() && super.isKidAudioStory();
    }

    @Override
    public boolean isKidEpubStory() {
        return isNative() && super.isKidEpubStory();
    }

    @Override
    public boolean isKidWalkman() {
        return isNative() && super.isKidWalkman();
    }

    @Override
    public boolean isKidSong() {
        return isNative() && super.isKidSong();
    }

    @Override
    public boolean isKidAudioCourse() {
        return isNative() && super.isKidAudioCourse();
    }

    @Override
    public boolean isKidVideoCourse() {
        return isNative() && super.isKidVideoCourse();
    }

    @Override
    public boolean isAgent() {
        return isNative() && super.isAgent();
    }

    @Override
    public boolean isKid() {
        return isNative() && super.isKid();
    }

    @Override
    public boolean isAudio() {
        return isNative() && super.isAudio();
    }

    @Override
    public boolean isVideo() {
        return isNative() && super.isVideo();
    }

}
