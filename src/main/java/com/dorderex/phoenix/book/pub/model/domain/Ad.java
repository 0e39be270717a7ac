/*
 * Describes an advertisement and classifies it by advertiseType and platformType. The medium
 * predicates inherited from WithMedium are gated so they report true only for native ads (type 1).
 * One Ad at a time is kept in preferences as a serialized string under a single key, and readAd,
 * writeAd, clearAd and hasAd all go through Spreader.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import com.dorderex.phoenix.book.pub.common.Spreader;

public class Ad extends WithMedium {

    /**
     * A single key, so each write replaces the ad stored before it.
     */
    private static final String KEY_AD = "ad";

    /**
     * 广告类型（1：原生，2：H5，3：标签，4：专题）
     */
    public int advertiseType;
    /**
     * 专题ID
     */
    public String columnId;
    /**
     * 广告ID
     */
    public long id;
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
     * H5跳转链接
     */
    public String jumpUrl = "";
    /**
     * 图片地址
     */
    public String pictureUrl = "";
    /**
     * 资源类型
     */
    public int resType = 1;

    public String getAdImageUrl() {
        return pictureUrl;
    }

    /**
     * Returns jumpUrl only for H5 ads (type 2) and an empty string for every other type, so
     * callers can skip the type check.
     */
    public String getAdSubjectUrl() {
        return isH5() ? jumpUrl : "";
    }

    public boolean isNative() {
        return advertiseType == 1;
    }

    public boolean isH5() {
        return advertiseType == 2;
    }

    public boolean isTag() {
        return advertiseType == 3;
    }

    /**
     * Subject ads (type 4) are split by platformType: 1 gives a major subject and 2 a kid subject.
     * Other platform values match neither.
     */
    public boolean isMajorSubject() {
        return advertiseType == 4 && platformType == 1;
    }

    public boolean isKidSubject() {
        return advertiseType == 4 && platformType == 2;
    }

    /**
     * No predicate here tests types 5 or 7, so such ads match none of these checks.
     */
    public boolean isHeadlineColumnList() {
        return advertiseType == 6;
    }

    public boolean isVideoReadingChannel() {
        return advertiseType == 8;
    }

    public boolean isVideoReadingColumn() {
        return advertiseType == 9;
    }

    public boolean isVideoReadingPlayer() {
        return advertiseType == 10;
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
     * This and each medium predicate below require isNative() before the inherited check. An H5,
     * tag or subject ad therefore never counts as a book, audio or video item, even when
     * mediumType is set.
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

    public void writeAd() {
        writeAd(this);
    }

    public static Ad readAd() {
        // Passes null as the default for a missing key; hasAd treats a null result as meaning no
        // ad is stored.
        return Spreader.stringToObject(Spreader.getSp().getString(KEY_AD, null), Ad.class);
    }

    public static void writeAd(Ad ad) {
        // Spreader.edit() is called again for each step and checked for null first; when it is
        // null, nothing is written.
        if (Spreader.edit() != null) {
            Spreader.edit().putString(KEY_AD, Spreader.objectToString(ad));
            // The write ends with apply(), while clearAd below ends with commit().
            Spreader.edit().apply();
        }
    }

    public static void clearAd() {
        if (Spreader.edit() != null) {
            Spreader.edit().remove(KEY_AD);
            Spreader.edit().commit();
        }
    }

    /**
     * Reads and deserializes the stored ad on every call.
     */
    public static boolean hasAd() {
        return readAd() != null;
    }

}
