/*
 * Groups holder classes for the parameters that the web page's JavaScript calls carry, plus one
 * result holder. Most string fields default to empty, so the helper methods and callback names
 * never start as null. The helper methods only test field contents: whether a button text or icon
 * is present, or which AppPageCode the pageCode matches.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.text.TextUtils;

public class JsInterfaceParams {

    public static class NavbarParams {
        public String title = "";
        public boolean display = true;
        /**
         * Empty means no callback name is set.
         */
        public String backBeforeCallback = "";
        public NavbarRightButtonParams rightMenu;
        public NavbarRightButtonParams rightMenu2;

        /**
         * True if either right menu has text or an icon. A null menu counts as having no button.
         */
        public boolean hasRightButton() {
            return (rightMenu != null && rightMenu.hasRightButton()) || (rightMenu2 != null && rightMenu2.hasRightButton());
        }
    }

    public static class NavbarRightButtonParams {
        public String text = "";
        public String icon = "";
        public String clickCallback = "";

        /**
         * TextUtils.isEmpty treats null and "" the same, so a field set to null counts as absent.
         */
        public boolean hasRightButton() {
            return hasRightTextButton() || hasRightImageButton();
        }

        public boolean hasRightTextButton() {
            return !TextUtils.isEmpty(text);
        }

        public boolean hasRightImageButton() {
            return !TextUtils.isEmpty(icon);
        }
    }

    public static class BackParams {
        /**
         * Defaults to -1 when the caller gives no page.
         */
        public int page = -1;
    }

    public static class LoginParams {
        /**
         * terminalType and refId default to 0. success and fail default to empty callback names.
         */
        public int terminalType;
        public long refId;
        public String success = "";
        public String fail = "";
    }

    public static class PayParams {
        /**
         * Empty defaults for the order code and the success and fail callback names.
         */
        public String orderCode = "";
        public String success = "";
        public String fail = "";
    }

    public static class DownloadParams {
        public String url = "";// 下载地址
    }

    public static class AppPageParams {
        public String pageCode = "";
        /**
         * Both ids default to 0 when not given.
         */
        public long specialId, mediumId;
        public String backAfterCallback = "";

        /**
         * Puts the constant first in equals, so a null pageCode gives false instead of throwing.
         * Example: pageCode "1" makes isEBook true and every other method false.
         */
        public boolean isEBook() {
            return AppPageCode.BOOK_DETAIL_E_BOOK.equals(pageCode);
        }

        public boolean isAudioBook() {
            return AppPageCode.BOOK_DETAIL_AUDIO_BOOK.equals(pageCode);
        }

        public boolean isSuggest() {
            return AppPageCode.BOOK_DETAIL_SUGGEST.equals(pageCode);
        }

        public boolean isExplain() {
            return AppPageCode.BOOK_DETAIL_EXPLAIN.equals(pageCode);
        }

        public boolean isAudioCourse() {
            return AppPageCode.BOOK_DETAIL_AUDIO_COURSE.equals(pageCode);
        }

        public boolean isVideoCourse() {
            return AppPageCode.BOOK_DETAIL_VIDEO_COURSE.equals(pageCode);
        }

        public boolean isKidAudioStory() {
            return AppPageCode.BOOK_DETAIL_KID_AUDIO_STORY.equals(pageCode);
        }

        public boolean isKidEStory() {
            return AppPageCode.BOOK_DETAIL_KID_E_STORY.equals(pageCode);
        }

        public boolean isKidSong() {
            return AppPageCode.BOOK_DETAIL_KID_SONG.equals(pageCode);
        }

        public boolean isKidAudioCourse() {
            return AppPageCode.BOOK_DETAIL_KID_AUDIO_COURSE.equals(pageCode);
        }

        public boolean isKidVideoCourse() {
            return AppPageCode.BOOK_DETAIL_KID_VIDEO_COURSE.equals(pageCode);
        }

        public boolean isAgent() {
            return AppPageCode.BOOK_DETAIL_AGENT.equals(pageCode);
        }

        /**
         * True for code "13", the PUB constant.
         */
        public boolean isHome() {
            return AppPageCode.PUB.equals(pageCode);
        }

        public boolean isCategory() {
            return AppPageCode.CATEGORY.equals(pageCode);
        }

        public boolean isSubjectDetail() {
            return AppPageCode.SUBJECT_DETAIL.equals(pageCode);
        }

        public boolean isKidSubjectDetail() {
            return AppPageCode.SUBJECT_DETAIL_KID.equals(pageCode);
        }

        public boolean isMyBuyList() {
            return AppPageCode.MY_BUY_LIST.equals(pageCode);
        }
    }

    /**
     * Unlike the other holders, these fields have no defaults, so unset strings are null and unset
     * numbers are 0.
     */
    public static class PlayAudioParams {
        public String url;
        public int id;
        public int isTry;
        public String title;
        public String smallCoverPicture;
        public int courseId;
        public String resourceId;
    }

    public static class ShareWebPageParams {
        /**
         * icon, title, desc and url have no defaults and stay null until set.
         */
        public String icon, title, desc, url;
        public String success = "";
        public String fail = "";
    }

    public static class CallbackMethodParams {
        public int code;
        public String msg;

        /**
         * The only holder with a constructor, so code and msg are always given together.
         */
        public CallbackMethodParams(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
