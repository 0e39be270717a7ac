/*
 * String page codes "1" to "17" that identify app pages. JsInterfaceParams.AppPageParams compares
 * its pageCode against them with equals, so they are matched as text, not as numbers.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

public class AppPageCode {
    /**
     * Values must stay distinct, because each is tested by exactly one is...() method in
     * AppPageParams.
     */
    public static final String BOOK_DETAIL_E_BOOK = "1";
    public static final String BOOK_DETAIL_AUDIO_BOOK = "2";
    public static final String BOOK_DETAIL_SUGGEST = "3";
    public static final String BOOK_DETAIL_EXPLAIN = "4";// 说单页面
    public static final String BOOK_DETAIL_AUDIO_COURSE = "5";
    public static final String BOOK_DETAIL_VIDEO_COURSE = "6";
    public static final String BOOK_DETAIL_KID_AUDIO_STORY = "7";
    public static final String BOOK_DETAIL_KID_E_STORY = "8";
    public static final String BOOK_DETAIL_KID_SONG = "9";
    public static final String BOOK_DETAIL_KID_AUDIO_COURSE = "10";// 宝贝朗读页面
    public static final String BOOK_DETAIL_KID_VIDEO_COURSE = "11";
    public static final String BOOK_DETAIL_AGENT = "12";// 伴读页面
    public static final String PUB = "13";// 公版首页
    public static final String CATEGORY = "14";// 分类页
    public static final String SUBJECT_DETAIL = "15"; // 专题页
    public static final String SUBJECT_DETAIL_KID = "16";// 宝贝首页专辑详情
    public static final String MY_BUY_LIST = "17";// 我的已购列表
}
