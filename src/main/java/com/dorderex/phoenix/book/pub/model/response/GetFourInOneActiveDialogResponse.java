/*
 * Describes one popup that can combine up to four kinds of content: a coupon activity, a VIP gift,
 * an in-app ad and a system alert. The dialog counts as empty only when none of the four is
 * present, and the coupon and VIP parts must also hold real content, not just be non-null objects.
 * InnerAdInfo maps jumpType codes to destination checks and wraps the resource-type checks it
 * inherits from WithMedium, so that those checks hold only for the native jump type.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Coupon;
import com.dorderex.phoenix.book.pub.model.domain.WithMedium;

import java.io.Serializable;
import java.util.List;

public class GetFourInOneActiveDialogResponse extends BaseResponse {

    public FourInOneActiveDialogInfo data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    public static class FourInOneActiveDialogInfo {
        public long id;
        public int type;
        public ReceiveVipInfo giveVipActivityRecordBo;
        public InnerAdInfo plugInAdvBo;
        public CouponActiveInfo discountsMessage;
        public SystemAlertInfo messageVo;

        /**
         * 四合一活动对话框信息是否为空
         *
         * @return true为空 false不为空
         */
        public boolean isEmpty() {
            // e.g. messageVo set with both title and content null still makes this false, since
            // only the coupon and VIP parts look inside their objects.
            return !hasCouponActive() && !hasReceiveVip() && !hasInnerAd() && !hasSystemAlertInfo();
        }

        public boolean hasCouponActive() {
            return discountsMessage != null && !discountsMessage.isEmpty();
        }

        public boolean hasReceiveVip() {
            return giveVipActivityRecordBo != null && !giveVipActivityRecordBo.isEmpty();
        }

        /**
         * Any non-null ad object counts, whatever its fields hold.
         */
        public boolean hasInnerAd() {
            return plugInAdvBo != null;
        }

        public boolean hasSystemAlertInfo() {
            return messageVo != null;
        }

    }

    /**
     * Plain title and content pair; hasSystemAlertInfo does not inspect either string.
     */
    public static class SystemAlertInfo implements Serializable {
        public String title;
        public String content;
    }

    /**
     * hasCouponActive counts this activity only when couponList has at least one coupon; the name,
     * remark and picture fields play no part.
     */
    public static class CouponActiveInfo implements Serializable {

        public long activityId;
        /**
         * 1 iReader过来的活动 2阅读营过来的活动
         */
        public int platformType;
        public String name;
        public String remark;
        public String pictureUrl;

        public List<Coupon> couponList;

        /**
         * 该活动对话框中优惠券活动信息是否为空
         *
         * @return true为空 false不为空
         */
        public boolean isEmpty() {
            return couponList == null || couponList.isEmpty();
        }
    }

    /**
     * Two separate VIP grants, a main one and a kid one, each present when its day count is above
     * zero; the time strings are not read by any of these checks.
     */
    public static class ReceiveVipInfo implements Serializable {


        /**
         * 有效期天数
         */
        public int vipDays;
        /**
         * 有效期时间
         */
        public String vipDaysTime;

        /**
         * 有效期天数
         */
        public int kidVipDays;
        /**
         * 有效期时间
         */
        public String kidVipDaysTime;

        public boolean hasMajorVip() {
            return vipDays > 0;
        }

        public boolean hasKidVip() {
            return kidVipDays > 0;
        }

        /**
         * 赠送VIP信息是否为空
         *
         * @return true为空 false不为空
         */
        public boolean isEmpty() {
            return !hasMajorVip() && !hasKidVip();
        }

        /**
         * True only when both grants are present; e.g. vipDays 7 and kidVipDays 0 gives false here
         * while isEmpty also gives false.
         */
        public boolean hasAll() {
            return hasMajorVip() && hasKidVip();
        }

    }

    /**
     * Ad target whose jumpType selects the destination check: 1 is what isNative tests, 2 the
     * subject checks split by platformType, 3 isHeadlineColumnList, 4 isH5, and 8 to 10 the
     * video-reading checks. picture and jumpUrl start as empty strings and resType as 1.
     */
    public static class InnerAdInfo extends WithMedium implements Serializable {

        public int pageType;
        public int jumpType;
        // 1为iReader 2为儿童阅读营
        public int platformType;
        /**
         * jumpType为H5时使用
         */
        public String jumpUrl = "";
        public String picture = "";
        /**
         * 1 Book 2 Audio 3 Course
         */
        public int resType = 1;
        /**
         * 资源id
         */
        public long mediumId;
        public long referId;
        public String columnId;
        public long popupId;
        public int mediumType;

        /**
         * Returns picture, which starts as an empty string rather than null.
         */
        public String getAdImageUrl() {
            return picture;
        }

        /**
         * Only H5 ads yield a URL; e.g. jumpType 1 with jumpUrl filled still returns "".
         */
        public String getAdSubjectUrl() {
            if (isH5()) {
                return jumpUrl;
            } else {
                return "";
            }
        }

        public boolean isNative() {
            return jumpType == 1;
        }

        public boolean isH5() {
            return jumpType == 4;
        }

        /**
         * Needs both codes; jumpType 2 with a platformType other than 1 or 2 matches neither this
         * nor isKidSubject.
         */
        public boolean isMajorSubject() {
            return jumpType == 2 && platformType == 1;
        }

        public boolean isKidSubject() {
            return jumpType == 2 && platformType == 2;
        }

        public boolean isHeadlineColumnList() {
            return jumpType == 3;
        }

        /**
         * 视听频道
         */
        public boolean isVideoReadingChannel() {
            return jumpType == 8;
        }

        /**
         * 视听专栏
         */
        public boolean isVideoReadingColumn() {
            return jumpType == 9;
        }

        /**
         * 视听播放器
         */
        public boolean isVideoReadingPlayer() {
            return jumpType == 10;
        }

        /**
         * Returns this class's own mediumType field in place of the WithMedium version; it is 0
         * until set.
         */
        @Override
        public int getMediumType() {
            return mediumType;
        }

        @Override
        public int getResType() {
            return resType;
        }

        /**
         * Every resource-type check from here down is gated the same way: false unless jumpType is
         * 1, whatever the inherited check says; e.g. an H5 ad whose resType passes WithMedium's
         * isEBook still gives false here.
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

}
