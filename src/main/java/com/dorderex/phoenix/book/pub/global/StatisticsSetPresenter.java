/*
 * Sends analytics events to a statistics endpoint. Each public static method in the lowercase
 * nested classes builds a new HashMap with a fixed event id string and the ids it was given,
 * turned into decimal text. It then hands the map to the private setEvent, which adds the client
 * code and one identity key and submits it through StatisticsApi, ignoring the reply. The banner
 * and book_detail classes have no event ids of their own. They choose which screen-specific method
 * to call by testing the runtime class of the Context or Fragment passed in. No state is kept
 * between calls, and no call depends on another being made first.
 */
package com.dorderex.phoenix.book.pub.global;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.api.StatisticsApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidAudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidVideoCourseDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.story.KidStoryDetailActivity;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio_course.AudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.explain.ExplainDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.video_course.VideoCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.dorderex.phoenix.book.pub.ui.pub.book_channel.EBookChannelFragment;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.PickChannelFragment;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

import java.util.HashMap;

/**
 * @describe 统计打点
 */
public class StatisticsSetPresenter {
    /* 用于获取事件ID信息的key */
    private static final String PARAM_EVENT_ID = "eventId";
    /* 用于获取播放状态的key */
    private static final String PARAM_PLAY_STATE = "playState";
    /* 用于获取客户端的key */
    private static final String PARAM_CLIENT = "client";
    /* 用于获取设备ID的key */
    private static final String PARAM_DEVICE_ID = "deviceId";
    /* 用于获取用户UID的key */
    private static final String PARAM_USER_OID = "userOid";

    /* 用于获取图书ID信息的key */
    private static final String PARAM_BOOK_ID = "bookId";
    /* 用于获取媒体ID信息的key */
    private static final String PARAM_MEDIUM_ID = "mediumId";
    /* 用于获取目录ID信息的key */
    private static final String PARAM_CATALOG_ID = "catalogId";
    /* 用于获取讲解者ID信息的key */
    private static final String PARAM_EXPLAINER_ID = "explainerId";
    /* 用于获取栏目ID信息的key */
    private static final String PARAM_COLUMN_ID = "columnId";
    /* 用于获取banner ID信息的key */
    private static final String PARAM_BANNER_ID = "bannerId";
    /* 用于获取专题活动ID信息的key */
    private static final String PARAM_SUBJECT_ID = "specialId";
    /* 用于获取渠道ID信息的key */
    private static final String PARAM_CHANNEL = "channel";

    /* 播放状态值--开始播放 */
    public static final int PLAY_STATE_START = 1;
    /* 播放状态值--播放结束 */
    public static final int PLAY_STATE_COMPLETE = 2;
    /* 播放状态值--播放暂停 */
    public static final int PLAY_STATE_PAUSE = 3;
    /* 播放状态值--关闭播放 */
    public static final int PLAY_STATE_CLOSE = 4;

    /**
     * Writes into the caller's map rather than a copy, so every reporter builds a new map for each
     * call. The keys added here (client, then userOid or deviceId) never match the keys callers
     * set, so nothing the caller put in is overwritten. Exactly one of the two identity keys is
     * added, never both.
     */
    private static void setEvent(HashMap<String, String> params) {
        /*  PC端： */
        /*  1：管理后台； */
        /*  2：网站后台； */
        /*  Mobile端： */
        /*  1：ios； */
        /*  2：android； */
        /*  3：h5； */
        params.put(PARAM_CLIENT, "2");
        // Login state is read when the event is sent, not when the screen opened. An event fired
        // just after logout therefore carries the device id instead of the user oid.
        if (User.isLogin()) {
            // Logged-in users are identified only by their oid. The Android device id is left out
            // in this branch, so the server cannot join a user's events to their earlier anonymous
            // ones from this request alone.
            params.put(PARAM_USER_OID, User.getOid());
        } else {
            // Anonymous users are identified by the Android id, read through the application
            // object rather than any Activity. This branch needs no Context from the caller, which
            // is why setEvent takes none.
            params.put(PARAM_DEVICE_ID, DeviceUtil.getAndroidId(PubApplication.getApp()));
        }
        // The request is fire-and-forget. A new StatisticsApi is made per event, and the reply is
        // handed to an observer whose onNext does nothing. Callers get no return value and cannot
        // tell whether reporting worked. Only onNext is overridden here, so any error goes to
        // whatever ObserverAdapter does by default.
        new StatisticsApi().setEvent(params).subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
            // Left empty: no field of the BaseResponse is read, so a server reply has no effect on
            // the app.
            @Override
            public void onNext(BaseResponse response) {
            }
        });
    }

    /**
     * Routes a banner tap to the home or e-book channel reporter according to the screen that
     * shows the banner.
     */
    public static final class banner {
        /**
         * Both tests must pass: context must be a MainActivity and fragment must be one of the two
         * channel fragments. A banner in any other Activity or fragment sends nothing, and so does
         * a null fragment or context, because instanceof is false for null.
         */
        public static void setClickEvent(Context context, Fragment fragment, long id) {
            if (context instanceof MainActivity) {
                // A banner inside PickChannelFragment is counted as a home-page banner and
                // reported as app_home_banner_click.
                if (fragment instanceof PickChannelFragment) {
                    // The id is passed on unchanged. Only the choice of reporter depends on the
                    // fragment.
                    home.setBannerClickEvent(id);
                } else if (fragment instanceof EBookChannelFragment) {
                    // A banner inside EBookChannelFragment is reported under the e-book channel
                    // event id instead, with the same bannerId key.
                    e_book_channel.setBannerClickEvent(id);
                }
            }
        }

    }

    /**
     * Home-page events. They can be called directly or reached through banner.setClickEvent when
     * the fragment is a PickChannelFragment.
     */
    public static final class home {

        /**
         * 首页banner点击
         *
         * @param bannerId
         */
        public static void setBannerClickEvent(long bannerId) {
            // A new map per call, because setEvent adds identity keys to whatever map it receives.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_home_banner_click");
            // String concatenation turns the long into its decimal text, e.g. bannerId 1024
            // becomes "1024" and -1 becomes "-1". There is no range check, so zero or negative ids
            // are sent as they are.
            params.put(PARAM_BANNER_ID, "" + bannerId);
            setEvent(params);
        }

    }

    /**
     * Same shape as home. Only the event id differs, so the server can tell banner taps in the
     * e-book channel from those on the home page.
     */
    public static final class e_book_channel {

        /**
         * 电子书频道banner点击
         *
         * @param bannerId
         */
        public static void setBannerClickEvent(long bannerId) {
            // Reached directly, or through banner.setClickEvent when the fragment is an
            // EBookChannelFragment.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebookhome_banner_click");
            params.put(PARAM_BANNER_ID, "" + bannerId);
            setEvent(params);
        }

    }


    /**
     * Share-dialog events that are not tied to one detail screen. Each carries a channel number
     * identifying where the share went.
     */
    public static final class global {
        /* 弹窗分享 */
        public static void setShareDialogClickEvent(long bookId, long mediumId, int channelId) {
            // Sends four keys of its own: event id, book, medium and channel. With setEvent's
            // client and identity keys, the request carries six entries.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_book_share_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            // channelId is sent as text without checks, e.g. 3 becomes "3". Which number stands
            // for which share target is decided by the caller.
            params.put(PARAM_CHANNEL, "" + channelId);
            setEvent(params);
        }

        /* 专题弹窗分享 */
        public static void setShareSubjectDialogClickEvent(long subjectId, int channelId) {
            // Subject shares carry no book or medium id, only the subject id and channel.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_special_share_click");
            // The subject id goes out under the key "specialId" (PARAM_SUBJECT_ID), the same key
            // the subject class uses, so server-side joins on it line up.
            params.put(PARAM_SUBJECT_ID, "" + subjectId);
            params.put(PARAM_CHANNEL, "" + channelId);
            setEvent(params);
        }

        /* 目录分享赠送弹窗 */
        public static void setSharePresentDialogClickEvent(long bookId, long mediumId, int channelId) {
            // Carries the same three ids as setShareDialogClickEvent. Only the event id tells the
            // catalog share-and-gift dialog apart from the plain share dialog.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_catalog_share_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CHANNEL, "" + channelId);
            setEvent(params);
        }

    }


    /**
     * Exposure events for the video reading channel and its columns.
     */
    public static final class video_reading {

        /**
         * 视频阅读频道内容统计
         */
        public static void setChannelContentExposureEvent() {
            // Channel exposure carries only the event id. After setEvent the request has three
            // keys: eventId, client and one identity key.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_video_reading_channel_exposure");
            setEvent(params);
        }

        /**
         * 视频阅读频道分类内容统计
         *
         * @param columnId
         */
        public static void setColumnContentExposureEvent(String columnId) {
            // Unlike most reporters here, the column id is already a String, so it is stored as
            // is, with no conversion.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_video_reading_column_exposure");
            // A null columnId is stored as a null value in the HashMap rather than the text
            // "null". Concatenation with "" would have produced "null", as the long ids do in
            // other methods.
            params.put(PARAM_COLUMN_ID, columnId);
            setEvent(params);
        }

    }

    /**
     * Play-state reporting for the video reading player, keyed by column rather than book.
     */
    public static final class video_reading_player {

        /**
         * 视频点击
         *
         * @param mediumId
         * @param columnId
         * @param playState
         */
        public static void setPlayClickEvent(long mediumId, String columnId, int playState) {
            // Carries medium, column and play state, so one map here has six entries once setEvent
            // adds client and identity.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_video_player_play_click");
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            // columnId is passed uncoverted, as in video_reading.setColumnContentExposureEvent, so
            // both events share the same column value format.
            params.put(PARAM_COLUMN_ID, columnId);
            // playState is meant to be one of PLAY_STATE_START to PLAY_STATE_CLOSE (1 to 4), but
            // any int is turned into text and sent, e.g. PLAY_STATE_PAUSE becomes "3". Nothing
            // here checks the range.
            params.put(PARAM_PLAY_STATE, "" + playState);
            setEvent(params);
        }
    }

    /**
     * Subject (special topic) introduction page events. Every method sends the subject id under
     * the "specialId" key and nothing else of its own.
     */
    public static final class subject {

        /**
         * 专题介绍页内容统计
         *
         * @param subjectId
         */
        public static void setContentExposureEvent(long subjectId) {
            // Exposure event for the subject page. It carries the id only, with no book or medium.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_special_detail_exposure");
            params.put(PARAM_SUBJECT_ID, "" + subjectId);
            setEvent(params);
        }

        /**
         * 专题介绍页底部收藏按钮点击
         *
         * @param subjectId
         */
        public static void setFavoriteClickEvent(long subjectId) {
            // Favorite tap on the subject page. It has the same map shape as the exposure event
            // and differs only in the event id.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_special_favorite_click");
            params.put(PARAM_SUBJECT_ID, "" + subjectId);
            setEvent(params);
        }

        /**
         * 专题介绍页底部购买按钮点击
         *
         * @param subjectId
         */
        public static void setBottomBuyClickEvent(long subjectId) {
            // Buy tap on the subject page. No price or result is sent, only the id.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_special_buy_click");
            params.put(PARAM_SUBJECT_ID, "" + subjectId);
            setEvent(params);
        }

        /**
         * 专题介绍页底部VIP按钮点击
         *
         * @param subjectId
         */
        public static void setBottomVipClickEvent(long subjectId) {
            // VIP tap on the subject page. It carries the same single id as the other subject
            // events.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_special_vip_click");
            params.put(PARAM_SUBJECT_ID, "" + subjectId);
            setEvent(params);
        }

    }

    /* 我的VIP */
    public static final class vip {
        /**
         * Cashier VIP entry tap. No ids are sent, only the event id plus client and identity.
         */
        public static void setVipClickEvent() {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_cashier_vip_click");
            setEvent(params);
        }

        /**
         * A separate event id for the kid VIP entry, so the two cashier buttons can be counted
         * apart.
         */
        public static void setKidVipClickEvent() {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_cashier_kidvip_click");
            setEvent(params);
        }
    }

    /* 我的金币 */
    public static final class my_coin {
        /**
         * Cashier coin purchase tap. Like the vip events it carries no ids of its own.
         */
        public static void setBuyCoinClickEvent() {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_cashier_bookcoin_click");
            setEvent(params);
        }
    }

    /* 支付中心 */
    public static final class cashier {
        /**
         * Records the pay tap with book and medium ids only. No amount or payment result is
         * included, so this counts taps, not completed payments.
         */
        public static void setPayClickEvent(long bookId, long mediumId) {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_cashier_pay_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }
    }

    /* 视频播放 */
    public static final class video_player {
        /* 视频播放点击 */
        public static void setPlayClickEvent(long bookId, long mediumId, int playState) {
            // Differs from video_reading_player.setPlayClickEvent in two ways: it is keyed by
            // bookId instead of columnId, and it uses its own event id.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_video_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            // Any int is accepted. The PLAY_STATE_ constants map to "1" to "4" once turned into
            // text.
            params.put(PARAM_PLAY_STATE, "" + playState);
            setEvent(params);
        }
    }

    /* 电子书阅读 */
    public static final class reader {

        /**
         * 电子书阅读页内容统计
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Reader page exposure, identified by book and medium.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_reader_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 电子书阅读页底部下载点击
         *
         * @param mediumId
         */
        public static void setDownloadClickEvent(long mediumId) {
            // Only the medium id is sent, unlike audio_player.setDownloadClickEvent, which also
            // sends bookId.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_reader_download_click");
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }


        /**
         * 电子书阅读页底部播放点击
         *
         * @param mediumId
         * @param playState
         */
        public static void setPlayClickEvent(long mediumId, int playState) {
            // Read-aloud play tap inside the reader. The play state goes out as text, e.g.
            // PLAY_STATE_START becomes "1".
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_reader_play_click");
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_PLAY_STATE, "" + playState);
            setEvent(params);
        }

    }

    /* 文稿播放 */
    public static final class manuscript {
        /* 文稿播放点击 */
        public static void setPlayClickEvent(long bookId, long mediumId, long catalogId) {
            // The manuscript play event is the only one in this class and is keyed down to the
            // catalog entry, with three ids.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_manuscript_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }
    }

    /* 音频播放 */
    public static final class audio_player {

        /**
         * 音频播放页内容统计
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Audio player page event with book and medium ids and no play state.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 音频文稿按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setManuscriptClickEvent(long bookId, long mediumId) {
            // Tap on the manuscript button in the audio player. It has the same book and medium
            // shape as the download event and differs only in the event id.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_manuscript_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 音频播放下载按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setDownloadClickEvent(long bookId, long mediumId) {
            // Download button tap. A separate event, setDownloadSureClickEvent, records the
            // confirmation in the download dialog.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_download_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 音频播放收藏按钮点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setFavoriteClickEvent(long bookId, long mediumId, long catalogId) {
            // Favorite tap in the player. It includes catalogId, so favorites are counted per
            // catalog entry rather than per book.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }

        /**
         * 音频播放目录播放点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog play tap inside the audio player. Compare the per-screen catalog events that
            // book_detail.setCatalogClickEvent dispatches to.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_catalog_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }

        /**
         * 音频播放页底部播放点击
         *
         * @param bookId
         * @param mediumId
         * @param playState
         */
        public static void setPlayClickEvent(long bookId, long mediumId, int playState) {
            // Bottom play button tap. playState is stringified without range checks.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_PLAY_STATE, "" + playState);
            setEvent(params);
        }

        /**
         * 音频播放下载弹窗确定点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setDownloadSureClickEvent(long bookId, long mediumId) {
            // Confirmation inside the download dialog. Paired with setDownloadClickEvent, it lets
            // the server compare dialog opens with confirmations.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_player_download_sure_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }
    }

    /* 幼儿功能介绍页 */
    public static final class kid_course_detail {

        /**
         * 幼儿功能介绍页内容统计
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Kid course detail page exposure. book_detail routes both
            // KidAudioCourseDetailActivity and KidVideoCourseDetailActivity to the methods in this
            // class.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kindergarten_detail_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿功能介绍页目录播放按钮点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog play tap, reported per catalog entry with all three ids.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kindergarten_catalog_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }

        /**
         * 幼儿功能介绍页底部收藏按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomFavoriteClickEvent(long bookId, long mediumId) {
            // Bottom favorite tap, reached from book_detail.setBottomFavoriteClickEvent for either
            // kid course Activity.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kindergarten_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿功能介绍页底部购买按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomBuyClickEvent(long bookId, long mediumId) {
            // Bottom buy tap, with book and medium ids only.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kindergarten_buy_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿功能介绍页底部VIP按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomVipClickEvent(long bookId, long mediumId) {
            // Bottom VIP tap. It has the same map shape as buy and differs only in the event id.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kindergarten_vip_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿功能介绍页底部打开按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomOpenClickEvent(long bookId, long mediumId) {
            // Bottom open tap. Its event id is a play event, because opening a kid course starts
            // playback.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kindergarten_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

    }

    /* 幼儿故事介绍页 */
    public static final class kid_story_detail {

        /**
         * 幼儿故事介绍页内容统计
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Kid story detail exposure. book_detail reaches this class only when the Context is a
            // KidStoryDetailActivity.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_story_detail_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿故事介绍页目录播放点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog play tap on a story, keyed by book, medium and catalog.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_story_catalog_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }


        /**
         * 幼儿故事介绍页底部收藏按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomFavoriteClickEvent(long bookId, long mediumId) {
            // Bottom favorite tap on a story page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_story_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿故事介绍页底部购买按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomBuyClickEvent(long bookId, long mediumId) {
            // Bottom buy tap on a story page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_story_buy_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿故事介绍页底部VIP按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomVipClickEvent(long bookId, long mediumId) {
            // Bottom VIP tap on a story page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_story_vip_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿故事介绍页底部打开按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomOpenClickEvent(long bookId, long mediumId) {
            // Bottom open tap, reported as a play event in the same way as kid_course_detail.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_story_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }
    }

    /* 幼儿儿歌界面 */
    public static final class kid_song_detail {

        /**
         * 幼儿儿歌介绍页内容统计
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Kid song detail exposure. No book_detail dispatcher routes to this class, so these
            // methods are reached only by direct calls.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kidsong_detail_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 幼儿儿歌介绍页目录播放点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog play tap on a song page, keyed by book, medium and catalog.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kidsong_catalog_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }

        /**
         * 幼儿儿歌介绍页收藏按钮点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setFavoriteClickEvent(long bookId, long mediumId) {
            // Favorite tap. Unlike the other kid classes there is no bottom buy, VIP or open event
            // here.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_kidsong_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

    }

    /* 课程详情页 */
    public static final class course_detail {

        /**
         * 课程基本信息
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Course detail exposure. One class covers both audio and video courses, so the server
            // cannot tell them apart from these events alone.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_course_detail_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 课程目录播放点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog play tap. book_detail sends both AudioCourseDetailActivity and
            // VideoCourseDetailActivity here.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_course_catalog_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }

        /**
         * 课程目录分享赠送点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setSharePresentClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog share-and-gift tap. book_detail routes only AudioCourseDetailActivity to it,
            // so video course screens never send this event through the dispatcher.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_course_catalog_give_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }


        /**
         * 课程底部收藏点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomFavoriteClickEvent(long bookId, long mediumId) {
            // Bottom favorite tap, shared by audio and video course screens.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_course_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 课程底部购买点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomBuyClickEvent(long bookId, long mediumId) {
            // Bottom buy tap, shared by audio and video course screens.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_course_buy_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 课程底部VIP点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomVipClickEvent(long bookId, long mediumId) {
            // Bottom VIP tap, shared by audio and video course screens.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_course_vip_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 课程底部打开点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomOpenClickEvent(long bookId, long mediumId) {
            // Bottom open tap, reported as a play event.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_course_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

    }

    /* 讲书详情 */
    public static final class explain_detail {

        /**
         * 讲书基本信息
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Explain-book detail exposure, reached for ExplainDetailActivity.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_explainbook_detail_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 讲书作者点击
         *
         * @param bookId
         * @param mediumId
         * @param explainerId
         */
        public static void setExplainerClickEvent(long bookId, long mediumId, long explainerId) {
            // Tap on the explainer. It is the only event in the class that sends an explainer id,
            // under the key "explainerId".
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_explainbook_explainer_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_EXPLAINER_ID, "" + explainerId);
            setEvent(params);
        }

        /**
         * 讲书分享赠送点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setSharePresentClickEvent(long bookId, long mediumId) {
            // Share-and-gift tap without a catalog id. That is why book_detail has a separate
            // two-argument overload that only ExplainDetailActivity uses.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_explainbook_catalog_give_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }


        /**
         * 讲书底部收藏点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomFavoriteClickEvent(long bookId, long mediumId) {
            // Bottom favorite tap on the explain page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_explainbook_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 讲书底部购买点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomBuyClickEvent(long bookId, long mediumId) {
            // Bottom buy tap on the explain page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_explainbook_buy_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 讲书底部VIP点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomVipClickEvent(long bookId, long mediumId) {
            // Bottom VIP tap on the explain page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_explainbook_vip_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 讲书底部打开点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomOpenClickEvent(long bookId, long mediumId) {
            // Bottom open tap, reported as a play event.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_explainbook_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

    }

    /* 有声书详情 */
    public static final class audio_book_detail {

        /**
         * 有声书基本信息
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // Audio book detail exposure, reached for AudioBookDetailActivity.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_audiobook_detail_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 有声书目录播放点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog play tap with all three ids.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_audiobook_catalog_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }

        /**
         * 有声书目录分享赠送点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setSharePresentClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog share-and-gift tap. It is reached through the three-argument
            // book_detail.setSharePresentClickEvent overload.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_audiobook_catalog_give_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }


        /**
         * 有声书底部收藏点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomFavoriteClickEvent(long bookId, long mediumId) {
            // Bottom favorite tap on the audio book page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_audiobook_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 有声书底部购买点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomBuyClickEvent(long bookId, long mediumId) {
            // Bottom buy tap on the audio book page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_audiobook_buy_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 有声书底部VIP点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomVipClickEvent(long bookId, long mediumId) {
            // Bottom VIP tap on the audio book page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_audiobook_vip_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 有声书底部打开点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomOpenClickEvent(long bookId, long mediumId) {
            // Bottom open tap, reported as a play event.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_audiobook_play_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

    }

    /* 电子书详情 */
    public static final class e_book_detail {

        /**
         * 电子书基本信息
         *
         * @param bookId
         * @param mediumId
         */
        public static void setContentExposureEvent(long bookId, long mediumId) {
            // E-book detail exposure, reached for EBookDetailActivity.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebook_detail_exposure");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 电子书目录点击
         *
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(long bookId, long mediumId, long catalogId) {
            // Catalog tap. Its event id has no "play" part, unlike the audio screens, since an
            // e-book catalog entry is opened to read.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebook_catalog_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            params.put(PARAM_CATALOG_ID, "" + catalogId);
            setEvent(params);
        }


        /**
         * 电子书底部收藏点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomFavoriteClickEvent(long bookId, long mediumId) {
            // Bottom favorite tap on the e-book page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebook_favorite_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 电子书底部购买点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomBuyClickEvent(long bookId, long mediumId) {
            // Bottom buy tap on the e-book page.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebook_buy_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 电子书底部VIP点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomVipClickEvent(long bookId, long mediumId) {
            // Bottom VIP tap. It is separate from the rights tap below, so the two e-book
            // membership buttons are counted apart.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebook_vip_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 电子书底部权益点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomRightsClickEvent(long bookId, long mediumId) {
            // Bottom rights tap. This is the only screen class with such an event, and
            // book_detail.setBottomRightsClickEvent reports only for EBookDetailActivity.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebook_ebookvip_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

        /**
         * 电子书底部打开点击
         *
         * @param bookId
         * @param mediumId
         */
        public static void setBottomOpenClickEvent(long bookId, long mediumId) {
            // Bottom open tap, reported as a read event rather than a play event.
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_EVENT_ID, "app_ebook_read_click");
            params.put(PARAM_BOOK_ID, "" + bookId);
            params.put(PARAM_MEDIUM_ID, "" + mediumId);
            setEvent(params);
        }

    }

    /* 图书详情分类统计 */
    public static final class book_detail {

        /**
         * 目录点击
         *
         * @param context
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setCatalogClickEvent(Context context, long bookId, long mediumId, long catalogId) {
            // The first instanceof match wins, and a null or unmatched Context sends nothing.
            // ExplainDetailActivity is not tested here, so catalog taps there produce no event
            // through this method.
            if (context instanceof EBookDetailActivity) {
                e_book_detail.setCatalogClickEvent(bookId, mediumId, catalogId);
            } else if (context instanceof AudioBookDetailActivity) {
                audio_book_detail.setCatalogClickEvent(bookId, mediumId, catalogId);
            } else if (context instanceof AudioCourseDetailActivity) {
                // Audio and video course screens share course_detail, so both produce the same
                // event id.
                course_detail.setCatalogClickEvent(bookId, mediumId, catalogId);
            } else if (context instanceof VideoCourseDetailActivity) {
                course_detail.setCatalogClickEvent(bookId, mediumId, catalogId);
            } else if (context instanceof KidStoryDetailActivity) {
                kid_story_detail.setCatalogClickEvent(bookId, mediumId, catalogId);
            } else if (context instanceof KidAudioCourseDetailActivity || context instanceof KidVideoCourseDetailActivity) {
                // Either kid course Activity goes to kid_course_detail. KidStoryDetailActivity was
                // tested just before, so stories keep their own event.
                kid_course_detail.setCatalogClickEvent(bookId, mediumId, catalogId);
            }
        }

        /**
         * 目录分享赠送点击
         *
         * @param context
         * @param bookId
         * @param mediumId
         */
        public static void setSharePresentClickEvent(Context context, long bookId, long mediumId) {
            // Only ExplainDetailActivity is handled. Any other Context makes this overload a
            // no-op, including screens that the catalogId overload does handle.
            if (context instanceof ExplainDetailActivity) {
                explain_detail.setSharePresentClickEvent(bookId, mediumId);
            }
        }

        /**
         * 目录分享赠送点击
         *
         * @param context
         * @param bookId
         * @param mediumId
         * @param catalogId
         */
        public static void setSharePresentClickEvent(Context context, long bookId, long mediumId, long catalogId) {
            // Only audio book and audio course screens report. Video course, e-book, explain and
            // kid screens send nothing from this overload.
            if (context instanceof AudioBookDetailActivity) {
                audio_book_detail.setSharePresentClickEvent(bookId, mediumId, catalogId);
            } else if (context instanceof AudioCourseDetailActivity) {
                course_detail.setSharePresentClickEvent(bookId, mediumId, catalogId);
            }
        }

        /**
         * 底部收藏点击
         *
         * @param context
         * @param bookId
         * @param mediumId
         */
        public static void setBottomFavoriteClickEvent(Context context, long bookId, long mediumId) {
            // Covers seven detail Activity types in five reporter classes. The two course screens
            // share course_detail and the two kid course screens share kid_course_detail.
            if (context instanceof EBookDetailActivity) {
                e_book_detail.setBottomFavoriteClickEvent(bookId, mediumId);
            } else if (context instanceof AudioBookDetailActivity) {
                audio_book_detail.setBottomFavoriteClickEvent(bookId, mediumId);
            } else if (context instanceof ExplainDetailActivity) {
                explain_detail.setBottomFavoriteClickEvent(bookId, mediumId);
            } else if (context instanceof AudioCourseDetailActivity) {
                course_detail.setBottomFavoriteClickEvent(bookId, mediumId);
            } else if (context instanceof VideoCourseDetailActivity) {
                course_detail.setBottomFavoriteClickEvent(bookId, mediumId);
            } else if (context instanceof KidStoryDetailActivity) {
                kid_story_detail.setBottomFavoriteClickEvent(bookId, mediumId);
            } else if (context instanceof KidAudioCourseDetailActivity || context instanceof KidVideoCourseDetailActivity) {
                kid_course_detail.setBottomFavoriteClickEvent(bookId, mediumId);
            }
        }

        /**
         * 底部购买点击
         *
         * @param context
         * @param bookId
         * @param mediumId
         */
        public static void setBottomBuyClickEvent(Context context, long bookId, long mediumId) {
            // Same dispatch order and grouping as setBottomFavoriteClickEvent. Only the reporter
            // method called differs.
            if (context instanceof EBookDetailActivity) {
                e_book_detail.setBottomBuyClickEvent(bookId, mediumId);
            } else if (context instanceof AudioBookDetailActivity) {
                audio_book_detail.setBottomBuyClickEvent(bookId, mediumId);
            } else if (context instanceof ExplainDetailActivity) {
                explain_detail.setBottomBuyClickEvent(bookId, mediumId);
            } else if (context instanceof AudioCourseDetailActivity) {
                course_detail.setBottomBuyClickEvent(bookId, mediumId);
            } else if (context instanceof VideoCourseDetailActivity) {
                course_detail.setBottomBuyClickEvent(bookId, mediumId);
            } else if (context instanceof KidStoryDetailActivity) {
                kid_story_detail.setBottomBuyClickEvent(bookId, mediumId);
            } else if (context instanceof KidAudioCourseDetailActivity || context instanceof KidVideoCourseDetailActivity) {
                kid_course_detail.setBottomBuyClickEvent(bookId, mediumId);
            }
        }

        /**
         * 底部VIP点击
         *
         * @param context
         * @param bookId
         * @param mediumId
         */
        public static void setBottomVipClickEvent(Context context, long bookId, long mediumId) {
            // Same dispatch as the favorite and buy methods. An unmatched Context sends no VIP
            // event.
            if (context instanceof EBookDetailActivity) {
                e_book_detail.setBottomVipClickEvent(bookId, mediumId);
            } else if (context instanceof AudioBookDetailActivity) {
                audio_book_detail.setBottomVipClickEvent(bookId, mediumId);
            } else if (context instanceof ExplainDetailActivity) {
                explain_detail.setBottomVipClickEvent(bookId, mediumId);
            } else if (context instanceof AudioCourseDetailActivity) {
                course_detail.setBottomVipClickEvent(bookId, mediumId);
            } else if (context instanceof VideoCourseDetailActivity) {
                course_detail.setBottomVipClickEvent(bookId, mediumId);
            } else if (context instanceof KidStoryDetailActivity) {
                kid_story_detail.setBottomVipClickEvent(bookId, mediumId);
            } else if (context instanceof KidAudioCourseDetailActivity || context instanceof KidVideoCourseDetailActivity) {
                kid_course_detail.setBottomVipClickEvent(bookId, mediumId);
            }
        }

        /**
         * 底部权益点击，仅电子书详情上报
         *
         * @param context
         * @param bookId
         * @param mediumId
         */
        public static void setBottomRightsClickEvent(Context context, long bookId, long mediumId) {
            // Only EBookDetailActivity sends anything. The branches after it match the other
            // detail screens but have empty bodies, so for them the call does the same as an
            // unmatched Context.
            if (context instanceof EBookDetailActivity) {
                e_book_detail.setBottomRightsClickEvent(bookId, mediumId);
            } else if (context instanceof AudioBookDetailActivity) {
            } else if (context instanceof ExplainDetailActivity) {
            } else if (context instanceof AudioCourseDetailActivity) {
            } else if (context instanceof VideoCourseDetailActivity) {
            } else if (context instanceof KidStoryDetailActivity) {
            } else if (context instanceof KidAudioCourseDetailActivity || context instanceof KidVideoCourseDetailActivity) {
            }
        }

        /**
         * 底部打开点击
         *
         * @param context
         * @param bookId
         * @param mediumId
         */
        public static void setBottomOpenClickEvent(Context context, long bookId, long mediumId) {
            // Same grouping as the other bottom-button dispatchers. The event id it ends in is a
            // read event for e-books and a play event for every other screen.
            if (context instanceof EBookDetailActivity) {
                e_book_detail.setBottomOpenClickEvent(bookId, mediumId);
            } else if (context instanceof AudioBookDetailActivity) {
                audio_book_detail.setBottomOpenClickEvent(bookId, mediumId);
            } else if (context instanceof ExplainDetailActivity) {
                explain_detail.setBottomOpenClickEvent(bookId, mediumId);
            } else if (context instanceof AudioCourseDetailActivity) {
                course_detail.setBottomOpenClickEvent(bookId, mediumId);
            } else if (context instanceof VideoCourseDetailActivity) {
                course_detail.setBottomOpenClickEvent(bookId, mediumId);
            } else if (context instanceof KidStoryDetailActivity) {
                kid_story_detail.setBottomOpenClickEvent(bookId, mediumId);
            } else if (context instanceof KidAudioCourseDetailActivity || context instanceof KidVideoCourseDetailActivity) {
                kid_course_detail.setBottomOpenClickEvent(bookId, mediumId);
            }
        }
    }
}
