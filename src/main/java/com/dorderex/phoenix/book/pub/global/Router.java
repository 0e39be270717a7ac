/*
 * Turns a requested screen, model object or URL into an explicit Intent or a fragment transaction,
 * and starts it from either a Context or a Fragment. Most routes funnel into gotoTarget,
 * gotoH5ByUrl or gotoBookDetailById. Model objects such as Ad, Banner, Book, BookChapter and Order
 * pass through gotoBookDetailByModel, which reads mediumId and picks a detail activity from the
 * model's type predicates. Screens that need a signed-in user go through gotoTargetIfLogin, which
 * hands a callback to LoginPresenter.loginIntercept and navigates from inside that callback. The
 * class has no fields of its own; the only shared value it writes is VideoPlayerActivity.sMp4List,
 * set just before the video player starts. Extras travel under string keys such as mediumId, tab
 * and startIndex, so each receiving activity must read exactly those names.
 */
package com.dorderex.phoenix.book.pub.global;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.video.model.MP4;
import com.dorderex.phoenix.book.pub.common.wx.GetWxUserInfoResponse;
import com.dorderex.phoenix.book.pub.common.wx.WxEntryPresenter;
import com.dorderex.phoenix.book.pub.common.wx.WxPresenter;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.cartoon.KidCartoonDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidAudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.course.KidVideoCourseDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.song.KidSongDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.story.KidAudioStoryDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_detail.story.KidEpubStoryDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidCourseListActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidFreeBookListActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidGuessLikeActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidNewArrivalListActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidPocketWalkmanlListActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidSongListActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidStoryListActivity;
import com.dorderex.phoenix.book.pub.kid.ui.book_list.activity.KidToSleepActivity;
import com.dorderex.phoenix.book.pub.kid.ui.subject.detail.KidSubjectDetailActivity;
import com.dorderex.phoenix.book.pub.kid.ui.subject.list.KidSubjectListActivity;
import com.dorderex.phoenix.book.pub.model.domain.Ad;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Order;
import com.dorderex.phoenix.book.pub.model.domain.WithMedium;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.dorderex.phoenix.book.pub.ui.audio.download.Mp3DownloadListActivity;
import com.dorderex.phoenix.book.pub.ui.audio.manuscript.KidAudioManuscriptActivity;
import com.dorderex.phoenix.book.pub.ui.audio.manuscript.KidCourseManuscriptActivity;
import com.dorderex.phoenix.book.pub.ui.audio.manuscript.MajorAudioManuscriptActivity;
import com.dorderex.phoenix.book.pub.ui.audio.manuscript.MajorCourseManuscriptActivity;
import com.dorderex.phoenix.book.pub.ui.audio.player.AudioPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.agent.AgentBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio_course.AudioCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.e.EBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.explain.ExplainDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.suggest.SuggestDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_detail.video_course.VideoCourseDetailActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.CategoryActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelCategoryBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelClassicsBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelNewBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelRankBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelRecBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ChannelYiLinBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.EditorRecListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.ExplainerBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.FreeBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.MyBuyListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.SuggestBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.TagBookListActivity;
import com.dorderex.phoenix.book.pub.ui.book_list.activity.TodayNewListActivity;
import com.dorderex.phoenix.book.pub.ui.comment.CommentListActivity;
import com.dorderex.phoenix.book.pub.ui.comment.MyCommentListActivity;
import com.dorderex.phoenix.book.pub.ui.comment.ReplyListActivity;
import com.dorderex.phoenix.book.pub.ui.discount.DiscountBookListActivity;
import com.dorderex.phoenix.book.pub.ui.download.MyDownloadListActivity;
import com.dorderex.phoenix.book.pub.ui.download.delete.DownloadDeleteActivity;
import com.dorderex.phoenix.book.pub.ui.download.download_info.DownloadChapterListActivity;
import com.dorderex.phoenix.book.pub.ui.h5.H5Activity;
import com.dorderex.phoenix.book.pub.ui.h5.JsInterfaceParams;
import com.dorderex.phoenix.book.pub.ui.headline.ColumnListActivity;
import com.dorderex.phoenix.book.pub.ui.headline.HeadlineActivity;
import com.dorderex.phoenix.book.pub.ui.host.ad.AdActivity;
import com.dorderex.phoenix.book.pub.ui.host.main.MainActivity;
import com.dorderex.phoenix.book.pub.ui.login.PhoneLoginFragment;
import com.dorderex.phoenix.book.pub.ui.login.WxLoginBindPhoneFragment;
import com.dorderex.phoenix.book.pub.ui.me.about.AboutActivity;
import com.dorderex.phoenix.book.pub.ui.me.achievement.AchievementsActivity;
import com.dorderex.phoenix.book.pub.ui.me.coin.MyCoinActivity;
import com.dorderex.phoenix.book.pub.ui.me.coupons.CouponsListToPayActivity;
import com.dorderex.phoenix.book.pub.ui.me.coupons.CouponsListToReceiveActivity;
import com.dorderex.phoenix.book.pub.ui.me.coupons.MycouponsActivity;
import com.dorderex.phoenix.book.pub.ui.me.favorite_list.MyFavoriteListActivity;
import com.dorderex.phoenix.book.pub.ui.me.invite_friends.InviteFriendsActivity;
import com.dorderex.phoenix.book.pub.ui.me.message.MyMessageActivity;
import com.dorderex.phoenix.book.pub.ui.me.order.MyOrderListActivity;
import com.dorderex.phoenix.book.pub.ui.me.redeem_code.RedeemCodeActivity;
import com.dorderex.phoenix.book.pub.ui.me.settings.SettingsActivity;
import com.dorderex.phoenix.book.pub.ui.me.usage_history.UsageHistoryListActivity;
import com.dorderex.phoenix.book.pub.ui.me.user.NameInputFragment;
import com.dorderex.phoenix.book.pub.ui.me.user.UnregisterFragment;
import com.dorderex.phoenix.book.pub.ui.me.user.UserInfoActivity;
import com.dorderex.phoenix.book.pub.ui.me.user.UserInfoSeActivity;
import com.dorderex.phoenix.book.pub.ui.me.vip.VipActivity;
import com.dorderex.phoenix.book.pub.ui.qrcode.QrcodeActivity;
import com.dorderex.phoenix.book.pub.ui.search.activity.KidSearchActivity;
import com.dorderex.phoenix.book.pub.ui.search.activity.SearchActivity;
import com.dorderex.phoenix.book.pub.ui.search.activity.SearchResult1Activity;
import com.dorderex.phoenix.book.pub.ui.search.activity.SearchResult2Activity;
import com.dorderex.phoenix.book.pub.ui.subject.detail.SubjectDetailActivity;
import com.dorderex.phoenix.book.pub.ui.subject.list.ChannelSubjectListActivity;
import com.dorderex.phoenix.book.pub.ui.subject.list.SubjectListActivity;
import com.dorderex.phoenix.book.pub.ui.video.VideoPlayerActivity;
import com.dorderex.phoenix.book.pub.ui.video_reading.activity.VideoReadingActivity;
import com.dorderex.phoenix.book.pub.ui.video_reading.activity.VideoReadingColumnActivity;
import com.dorderex.phoenix.book.pub.ui.video_reading.activity.VideoReadingPlayerActivity;
import com.szcb.gpsy.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * 全局的路由
 */
public class Router {
    /***************************************************************** 主界面 *****************************************************************/

    /**
     * 展示主页面
     */
    public static void gotoMain(Context context) {
        // Starts MainActivity with a bare Intent. Unlike gotoRecTab, gotoMeTab and the channel
        // helpers, it sets no tab extra, so the starting tab depends on how MainActivity handles
        // an Intent without that key.
        gotoTarget(context, MainActivity.class);
    }

    /**
     * Same plain launch as gotoMain, aimed at AdActivity, with no extras and no flags added.
     */
    public static void gotoAd(Context context) {
        gotoTarget(context, AdActivity.class);
    }

    /**
     * Puts the int extra tab=0 on an Intent for MainActivity. gotoMeTab below does the same with 4
     * and gotoPubChannel with 1; these are the only tab values this class sends.
     */
    public static void gotoRecTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", 0);
        context.startActivity(intent);
    }

    /**
     * Shared by the six channel shortcuts, each of which passes a fixed channelIndex. For example,
     * gotoEBookChannel calls this with 2, which gives an Intent with tab=1 and channelIndex=2. The
     * index is not range-checked here, so MainActivity receives whatever value is passed.
     */
    private static void gotoPubChannel(Context context, int channelIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", 1);
        intent.putExtra("channelIndex", channelIndex);
        context.startActivity(intent);
    }

    /**
     * Selects tab 4 of MainActivity without a channelIndex; only gotoPubChannel's callers carry
     * that second extra.
     */
    public static void gotoMeTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", 4);
        context.startActivity(intent);
    }

    /**
     * The channel shortcuts map to channelIndex 0 through 5 in the order they appear below: 0 for
     * gotoPickChannel up to 5 for gotoKidHome. Changing a number here moves every caller,
     * including bannerRoute and gotoAppPageFromH5, which reach gotoKidHome and gotoPickChannel.
     */
    public static void gotoPickChannel(Context context) {
        gotoPubChannel(context, 0);
    }

    public static void gotoExplainChannel(Context context) {
        gotoPubChannel(context, 1);
    }

    public static void gotoEBookChannel(Context context) {
        gotoPubChannel(context, 2);
    }

    public static void gotoAudioBookChannel(Context context) {
        gotoPubChannel(context, 3);
    }

    public static void gotoCourseChannel(Context context) {
        gotoPubChannel(context, 4);
    }

    public static void gotoKidHome(Context context) {
        gotoPubChannel(context, 5);
    }

    /**
     * These Fragment overloads forward fragment.getContext() to the Context versions. The activity
     * is therefore started from the host context, not through Fragment.startActivity as the
     * gotoTarget(Fragment, ...) routes do.
     */
    public static void gotoExplainChannel(Fragment fragment) {
        gotoExplainChannel(fragment.getContext());
    }

    public static void gotoCourseChannel(Fragment fragment) {
        gotoCourseChannel(fragment.getContext());
    }

    public static void gotoEBookChannel(Fragment fragment) {
        gotoEBookChannel(fragment.getContext());
    }

    public static void gotoAudioBookChannel(Fragment fragment) {
        gotoAudioBookChannel(fragment.getContext());
    }

    public static void gotoKidHome(Fragment fragment) {
        gotoKidHome(fragment.getContext());
    }

    public static void gotoQrcode(Fragment fragment) {
        gotoTarget(fragment, QrcodeActivity.class);
    }

    /**
     * 播放器
     *
     * @param context
     */
    public static void gotoAudioPlayer(Context context) {
        // CLEAR_TOP together with SINGLE_TOP makes Android reuse an AudioPlayerActivity that
        // already sits in the task. It closes the activities above it and delivers this Intent to
        // it, instead of creating a second player.
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK lets the launch work from a non-Activity context, such as the application
        // context, where startActivity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoVideoPlayer(Context context, List<BookChapter> bookChapterList, int startIndex, String bookName) {
        // The converted chapter list goes to the player through the static field
        // VideoPlayerActivity.sMp4List, not the Intent. It is written before startActivity, so the
        // field already holds this list when the launch is requested. Each call overwrites
        // whatever list an earlier call left there.
        VideoPlayerActivity.sMp4List = MP4.convertMp4List(bookChapterList);

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // startIndex is passed as given and is not compared with the list size here; title carries
        // the bookName argument.
        intent.putExtra("startIndex", startIndex);
        intent.putExtra("title", bookName);
        context.startActivity(intent);
    }

    /***************************************************************** mp3下载列表 *****************************************************************/

    /**
     * 展示mp3下载列表
     *
     * @param context
     */
    public static void gotoMp3DownloadList(Context context) {
        gotoTarget(context, Mp3DownloadListActivity.class);
    }

    /***************************************************************** 头条 *****************************************************************/
    public static void gotoHeadline(Fragment fragment) {
        // Each Context/Fragment pair of overloads reaches the same activity. The Fragment form
        // goes through Fragment.startActivity, which requires the fragment to be attached to a
        // host; the Context form starts directly from the given context.
        gotoTarget(fragment, HeadlineActivity.class);
    }

    public static void gotoHeadline(Context context) {
        gotoTarget(context, HeadlineActivity.class);
    }

    public static void gotoTodayNewList(Fragment fragment) {
        gotoTarget(fragment, TodayNewListActivity.class);
    }

    public static void gotoSuggestList(Fragment fragment) {
        gotoTarget(fragment, SuggestBookListActivity.class);
    }

    public static void gotoSuggestList(Context context) {
        gotoTarget(context, SuggestBookListActivity.class);
    }


    public static void gotoCategory(Fragment fragment) {
        gotoTarget(fragment, CategoryActivity.class);
    }

    public static void gotoCategory(Context context) {
        gotoTarget(context, CategoryActivity.class);
    }

    /**
     * Adds a long categoryId extra. The two other gotoCategory overloads send none, so
     * CategoryActivity sees that key only when it comes from this method.
     */
    public static void gotoCategory(Context context, long categoryId) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("categoryId", categoryId);
        context.startActivity(intent);
    }

    public static void gotoFree(Fragment fragment) {
        gotoTarget(fragment, FreeBookListActivity.class);
    }

    public static void gotoFree(Context context) {
        gotoTarget(context, FreeBookListActivity.class);
    }

    public static void gotoFree(Fragment fragment, int index) {
        // index is an int extra built from the fragment's context. The other gotoFree overloads
        // omit it, so this is the only route that sends the key.
        Intent intent = new Intent(fragment.getContext(), FreeBookListActivity.class);
        intent.putExtra("index", index);
        fragment.startActivity(intent);
    }

    public static void gotoDiscount(Fragment fragment) {
        gotoTarget(fragment, DiscountBookListActivity.class);
    }

    public static void gotoEditorRecList(Context context) {
        gotoTarget(context, EditorRecListActivity.class);
    }

    public static void gotoEditorRecList(Fragment fragment) {
        gotoTarget(fragment, EditorRecListActivity.class);
    }

    /**
     * 展示搜索页面
     *
     * @param context
     */
    public static void gotoSearch(Context context) {
        gotoTarget(context, SearchActivity.class);
    }


    public static void gotoSearch(Fragment fragment) {
        gotoTarget(fragment, SearchActivity.class);
    }

    public static void gotoKidSearch(Context context) {
        gotoTarget(context, KidSearchActivity.class);
    }


    public static void gotoKidSearch(Fragment fragment) {
        gotoTarget(fragment, KidSearchActivity.class);
    }

    /**
     * 展示搜索结果页面
     *
     * @param context
     * @param searchWord 搜索内容
     */
    public static void gotoSearchResult(Context context, String searchWord) {

        // searchWord is copied into the extra as given; a null or empty word is not filtered here.
        Intent intent = new Intent(context, SearchResult1Activity.class);
        intent.putExtra("searchWord", searchWord);

        context.startActivity(intent);
    }

    /**
     * 展示搜索结果页面2
     *
     * @param context
     * @param searchWord     搜索内容
     * @param resultListType
     */
    public static void gotoSearchResult2(Context context, String searchWord, int resultListType) {

        // resultListType travels as an int beside searchWord and is not validated here; the first
        // result page gets only searchWord.
        Intent intent = new Intent(context, SearchResult2Activity.class);
        intent.putExtra("searchWord", searchWord);
        intent.putExtra("resultListType", resultListType);
        context.startActivity(intent);
    }

    public static void gotoChannelNewBookList(Fragment fragment, int mediumType) {
        // The channel book-list helpers share one shape: a single int mediumType extra on an
        // Intent started through the fragment. Each list is therefore parameterised by that one
        // value.
        Intent intent = new Intent(fragment.getContext(), ChannelNewBookListActivity.class);
        intent.putExtra("mediumType", mediumType);
        fragment.startActivity(intent);
    }

    public static void gotoChannelRankBookList(Fragment fragment, int mediumType) {
        Intent intent = new Intent(fragment.getContext(), ChannelRankBookListActivity.class);
        intent.putExtra("mediumType", mediumType);
        fragment.startActivity(intent);
    }

    /**
     * Same as the two-argument version plus an int startIndex extra. Callers of the shorter
     * overload send no startIndex key at all.
     */
    public static void gotoChannelRankBookList(Fragment fragment, int mediumType, int startIndex) {
        Intent intent = new Intent(fragment.getContext(), ChannelRankBookListActivity.class);
        intent.putExtra("mediumType", mediumType);
        intent.putExtra("startIndex", startIndex);
        fragment.startActivity(intent);
    }

    public static void gotoChannelRecBookList(Fragment fragment, int mediumType) {
        Intent intent = new Intent(fragment.getContext(), ChannelRecBookListActivity.class);
        intent.putExtra("mediumType", mediumType);
        fragment.startActivity(intent);
    }

    public static void gotoChannelCategoryBookList(Fragment fragment, int mediumType) {
        Intent intent = new Intent(fragment.getContext(), ChannelCategoryBookListActivity.class);
        intent.putExtra("mediumType", mediumType);
        fragment.startActivity(intent);
    }

    public static void gotoChannelYiLinBookList(Fragment fragment, int mediumType) {
        Intent intent = new Intent(fragment.getContext(), ChannelYiLinBookListActivity.class);
        intent.putExtra("mediumType", mediumType);
        fragment.startActivity(intent);
    }

    public static void gotoChannelClassicsBookList(Fragment fragment, int mediumType) {
        Intent intent = new Intent(fragment.getContext(), ChannelClassicsBookListActivity.class);
        intent.putExtra("mediumType", mediumType);
        fragment.startActivity(intent);
    }

    /***************************************************************** 专题 *****************************************************************/

    /**
     * 展示专题列表页
     *
     * @param context
     */
    public static void gotoSubjectList(Context context) {
        gotoTarget(context, SubjectListActivity.class);
    }

    public static void gotoSubjectList(Fragment fragment) {
        gotoTarget(fragment, SubjectListActivity.class);
    }


    public static void gotoChannelSubjectList(Fragment fragment, int mediumType) {
        // Only the channel variant of the subject list carries mediumType; gotoSubjectList sends
        // no extras.
        Intent intent = new Intent(fragment.getContext(), ChannelSubjectListActivity.class);
        intent.putExtra("mediumType", mediumType);
        fragment.startActivity(intent);
    }

    /**
     * 展示专题详情页面
     *
     * @param context
     * @param subjectId 专题id
     */
    public static void gotoSubjectDetail(Context context, long subjectId) {

        // subjectId goes into the Intent as a long. adRoute, innerAdRoute and bannerRoute pass
        // their referId here, and gotoAppPageFromH5 passes its specialId.
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra("subjectId", subjectId);

        context.startActivity(intent);
    }

    public static void gotoSubjectDetail(Fragment fragment, long subjectId) {

        Intent intent = new Intent(fragment.getContext(), SubjectDetailActivity.class);
        intent.putExtra("subjectId", subjectId);

        fragment.startActivity(intent);
    }

    public static void gotoTagBookList(Context context, long tagId) {

        // tagId is a long extra. adRoute and bannerRoute pass their referId here when the item
        // reports isTag.
        Intent intent = new Intent(context, TagBookListActivity.class);
        intent.putExtra("tagId", tagId);
        context.startActivity(intent);
    }

    public static void gotoTagBookList(Fragment fragment, long tagId) {

        Intent intent = new Intent(fragment.getContext(), TagBookListActivity.class);
        intent.putExtra("tagId", tagId);
        fragment.startActivity(intent);
    }

    public static void gotoExplainerBookList(Context context, long explainerId) {
        // explainerId is put as a long extra with no range check, unlike the mediumId routes.
        Intent intent = new Intent(context, ExplainerBookListActivity.class);
        intent.putExtra("explainerId", explainerId);

        context.startActivity(intent);
    }
    /***************************************************************** 头条专栏列表 *****************************************************************/

    public static void gotoColumnList(Context context, long mediumId) {
        // A negative mediumId ends the call before anything happens, so neither markLeft nor the
        // launch runs; zero and positive ids go through. When gotoBookDetailByModel sends a
        // headline model whose type yielded -1, this guard is what stops it.
        if (mediumId < 0) {
            return;
        }

        // markLeft is called with the id before the Intent is built, so it has already run even if
        // the launch itself fails.
        MarkLeftPresenter.markLeft(mediumId);

        Intent intent = new Intent(context, ColumnListActivity.class);
        intent.putExtra("mediumId", mediumId);


        context.startActivity(intent);
    }

    public static void gotoColumnList(Fragment fragment, long mediumId) {

        // The Fragment overload applies the same negative-id guard and the same markLeft call,
        // then starts the activity through the fragment.
        if (mediumId < 0) {
            return;
        }

        MarkLeftPresenter.markLeft(mediumId);

        Intent intent = new Intent(fragment.getContext(), ColumnListActivity.class);
        intent.putExtra("mediumId", mediumId);
        fragment.startActivity(intent);
    }

    /***************************************************************** 登录后可见 *****************************************************************/

    /**
     * 展示已购买列表
     *
     * @param context
     */
    public static void gotoBuyList(Context context, LoginPresenter loginPresenter) {
        // autoGotoTarget is false here, unlike the Fragment overload. If the user is already
        // signed in, the buy list opens at once. After a fresh sign-in nothing opens, and because
        // loginCallback is null nothing else is notified either.
        gotoTargetIfLogin(context, MyBuyListActivity.class, loginPresenter, null, false);
    }

    public static void gotoBuyList(Fragment fragment, LoginPresenter loginPresenter) {

        gotoTargetIfLogin(fragment, MyBuyListActivity.class, loginPresenter, null, true);
    }

    public static void gotoFavoriteList(Fragment fragment, LoginPresenter loginPresenter) {

        gotoTargetIfLogin(fragment, MyFavoriteListActivity.class, loginPresenter, null, true);
    }

    public static void gotoMyCommentList(Fragment fragment, LoginPresenter loginPresenter) {

        gotoTargetIfLogin(fragment, MyCommentListActivity.class, loginPresenter, null, true);
    }

    public static void gotoUsageHistoryList(Fragment fragment, LoginPresenter loginPresenter) {

        gotoTargetIfLogin(fragment, UsageHistoryListActivity.class, loginPresenter, null, true);
    }

    public static void gotoBuyListIfLogin(Context context) {
        // Starts MyBuyListActivity directly without consulting LoginPresenter; gotoAppPageFromH5
        // uses it for the my-buy-list page request.
        gotoTarget(context, MyBuyListActivity.class);
    }

    /**
     * 展示缓存列表
     *
     * @param context
     */
    public static void gotoDownloadList(Context context) {

        gotoTarget(context, MyDownloadListActivity.class);
    }

    public static void gotoDownloadList(Fragment fragment) {
        gotoTarget(fragment, MyDownloadListActivity.class);
    }

    /**
     * Of the three download-list overloads, only this one passes through the login gate; the other
     * two open MyDownloadListActivity unconditionally.
     */
    public static void gotoDownloadList(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, MyDownloadListActivity.class, loginPresenter, null, true);
    }

    public static void gotoDownloadDelete(Context context) {
        gotoTarget(context, DownloadDeleteActivity.class);
    }

    public static void gotoDownloadChapterList(Context context, String title, long bookMediumId) {
        // title is a String and bookMediumId a long; both are passed exactly as received.
        Intent intent = new Intent(context, DownloadChapterListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("bookMediumId", bookMediumId);
        context.startActivity(intent);
    }

    public static void gotoGoodBook(Fragment fragment) {
        // Opens a constant H5 address through gotoH5, which forwards to gotoH5ByUrl; the empty-URL
        // guard there does not apply to these constant strings.
        gotoH5(fragment, "http://h5.pubreader.example/H5bookGarden/good-list");
    }

    public static void gotoBestSellingBook(Fragment fragment) {
        gotoH5(fragment, "http://h5.pubreader.example/H5bookGarden/sale-list");
    }

    /***************************************************************** 广告、banner 专辑跳转 *****************************************************************/
    public static void adRoute(Context context, Ad ad) {
        // The predicates are tested in a fixed order and the first true one wins, so an ad that
        // reports both isH5 and another kind is treated as H5. An ad matching none of the listed
        // kinds falls to gotoBookDetailByModel, which picks a content detail page by type.
        if (ad.isH5()) {
            gotoH5ByUrl(context, ad.getAdSubjectUrl());
        } else if (ad.isTag()) {
            // Tag and subject ads use referId as the target id. Headline and video-reading player
            // ads use mediumId, and the video-reading column uses columnId.
            gotoTagBookList(context, ad.referId);
        } else if (ad.isMajorSubject()) {
            gotoSubjectDetail(context, ad.referId);
        } else if (ad.isKidSubject()) {
            gotoKidSubjectDetail(context, ad.referId);
        } else if (ad.isHeadlineColumnList()) {
            gotoColumnList(context, ad.mediumId);
        } else if (ad.isVideoReadingChannel()) {
            gotoVideoReading(context);
        } else if (ad.isVideoReadingColumn()) {
            gotoVideoReadingColumn(context, ad.columnId);
        } else if (ad.isVideoReadingPlayer()) {
            // gotoVideoReadingPlayer does not call markLeft itself, so each route that opens the
            // player calls it right after starting the activity. gotoBookDetailByModel does the
            // same for video books.
            gotoVideoReadingPlayer(context, ad.mediumId);
            MarkLeftPresenter.markLeft(ad.mediumId);
        } else {
            // If gotoBookDetailByModel also finds no matching type, the ad ends without any
            // navigation.
            gotoBookDetailByModel(context, ad);
        }
    }

    public static void innerAdRoute(Context context, GetFourInOneActiveDialogResponse.InnerAdInfo innerAdInfo) {
        // Follows adRoute's order without a tag branch; an inner ad that matches none of these
        // checks goes to gotoBookDetailByModel.
        if (innerAdInfo.isH5()) {
            gotoH5ByUrl(context, innerAdInfo.getAdSubjectUrl());
        } else if (innerAdInfo.isMajorSubject()) {
            gotoSubjectDetail(context, innerAdInfo.referId);
        } else if (innerAdInfo.isKidSubject()) {
            gotoKidSubjectDetail(context, innerAdInfo.referId);
        } else if (innerAdInfo.isHeadlineColumnList()) {
            gotoColumnList(context, innerAdInfo.mediumId);
        } else if (innerAdInfo.isVideoReadingChannel()) {
            gotoVideoReading(context);
        } else if (innerAdInfo.isVideoReadingColumn()) {
            gotoVideoReadingColumn(context, innerAdInfo.columnId);
        } else if (innerAdInfo.isVideoReadingPlayer()){
            gotoVideoReadingPlayer(context, innerAdInfo.mediumId);
            MarkLeftPresenter.markLeft(innerAdInfo.mediumId);
        } else {
            gotoBookDetailByModel(context, innerAdInfo);
        }
    }

    public static void bannerRoute(Context context, Banner banner) {
        // Same precedence scheme as adRoute, with an extra isKidHome branch placed before the
        // headline check. Kid home opens MainActivity on channelIndex 5 through gotoKidHome.
        if (banner.isH5()) {
            gotoH5ByUrl(context, banner.getBannerSubjectUrl());
        } else if (banner.isTag()) {
            gotoTagBookList(context, banner.referId);
        } else if (banner.isMajorSubject()) {
            gotoSubjectDetail(context, banner.referId);
        } else if (banner.isKidSubject()) {
            gotoKidSubjectDetail(context, banner.referId);
        } else if (banner.isKidHome()) {
            gotoKidHome(context);
        } else if (banner.isHeadlineColumnList()) {
            gotoColumnList(context, banner.mediumId);
        } else if (banner.isVideoReadingChannel()) {
            gotoVideoReading(context);
        } else if (banner.isVideoReadingColumn()) {
            gotoVideoReadingColumn(context, banner.columnId);
        } else if (banner.isVideoReadingPlayer()) {
            gotoVideoReadingPlayer(context, banner.mediumId);
            MarkLeftPresenter.markLeft(banner.mediumId);
        } else {
            gotoBookDetailByModel(context, banner);
        }
    }

    /***************************************************************** 书稿目录 *****************************************************************/

    /**
     * 展示书稿目录
     *
     * @param context
     */
    public static void manuscriptRoute(Context context, BookChapter bookChapter) {
        // The first true branch wins, so a chapter for which both isAudioBook and isKidAudioStory
        // hold opens the major audio manuscript. A chapter matching none of the four groups opens
        // nothing. gotoTarget adds no extras, so no chapter data travels with the Intent.
        if (bookChapter.isAudioSuggest() || bookChapter.isExplain() || bookChapter.isAudioBook() || bookChapter.isAgent()) {
            gotoTarget(context, MajorAudioManuscriptActivity.class);
        } else if (bookChapter.isKidAudioStory()) {
            gotoTarget(context, KidAudioManuscriptActivity.class);
        } else if (bookChapter.isAudioCourse()) {
            gotoTarget(context, MajorCourseManuscriptActivity.class);
        } else if (bookChapter.isKidAudioCourse()) {
            gotoTarget(context, KidCourseManuscriptActivity.class);
        }
    }

    /***************************************************************** byModel，目标页等于详情页或内容页 *****************************************************************/

    /**
     * 根据model的mediumId和类型跳转
     *
     * @param context
     * @param book
     */
    public static void gotoBookDetail(Context context, Book book) {
        // Returns silently for offline-mode books and for books whose onSaleState equals 1; in
        // those cases the caller gets neither navigation nor a message.
        if (book.isOffLineMode || book.onSaleState == 1) {
            return;
        }

        gotoBookDetailByModel(context, book);
    }

    /**
     * Same guard as gotoBookDetail, then passes isFromSubject=true, so detail pages reached
     * through gotoBookDetailById receive that extra as true; showCommentTab stays false.
     */
    public static void gotoBookDetailFromSubjectDetail(Context context, Book book) {
        if (book.isOffLineMode || book.onSaleState == 1) {
            return;
        }

        gotoBookDetailByModel(context, book, false, true);
    }

    public static void gotoBookDetail(Context context, Book book, boolean showCommentTab) {
        if (book.isOffLineMode || book.onSaleState == 1) {
            return;
        }

        // showCommentTab is forwarded as given, with isFromSubject false.
        gotoBookDetailByModel(context, book, showCommentTab, false);
    }

    public static void gotoBookDetail(Context context, BookChapter bookChapter) {
        // BookChapter carries the same isOffLineMode and onSaleState fields and is checked the
        // same way as Book.
        if (bookChapter.isOffLineMode || bookChapter.onSaleState == 1) {
            return;
        }

        gotoBookDetailByModel(context, bookChapter);
    }

    /**
     * 根据model的mediumId和类型跳转
     *
     * @param fragment
     * @param book
     */
    public static void gotoBookDetail(Fragment fragment, Book book) {
        if (book.isOffLineMode || book.onSaleState == 1) {
            return;
        }

        gotoBookDetailByModel(fragment, book);
    }

    /**
     * 根据model的mediumId和类型跳转
     *
     * @param fragment
     * @param bookChapter
     */
    public static void gotoBookDetail(Fragment fragment, BookChapter bookChapter) {
        if (bookChapter.isOffLineMode || bookChapter.onSaleState == 1) {
            return;
        }

        gotoBookDetailByModel(fragment, bookChapter);
    }

    public static void gotoBookDetail(Context context, Order order) {
        // Orders are routed without the offline and on-sale checks that the Book and BookChapter
        // overloads apply.
        gotoBookDetailByModel(context, order);
    }

    private static void gotoBookDetailByModel(Object object, WithMedium withMedium) {
        // Shorthand that sets both showCommentTab and isFromSubject to false.
        gotoBookDetailByModel(object, withMedium, false, false);
    }

    private static void gotoBookDetailByModel(Object object, WithMedium withMedium, boolean showCommentTab, boolean isFromSubject) {
        // mediumId is read from each known concrete model type in turn. A model of any other class
        // gets -1, which the negative-id guards in gotoBookDetailById and gotoColumnList stop on
        // their branches.
        long mediumId;
        if (withMedium instanceof Book) {
            mediumId = ((Book) withMedium).mediumId;
        } else if (withMedium instanceof BookChapter) {
            mediumId = ((BookChapter) withMedium).mediumId;
        } else if (withMedium instanceof Banner) {
            mediumId = ((Banner) withMedium).mediumId;
        } else if (withMedium instanceof Ad) {
            mediumId = ((Ad) withMedium).mediumId;
        } else if (withMedium instanceof GetFourInOneActiveDialogResponse.InnerAdInfo) {
            mediumId = ((GetFourInOneActiveDialogResponse.InnerAdInfo) withMedium).mediumId;
        } else if (withMedium instanceof Order) {
            mediumId = ((Order) withMedium).mediumId;
        } else {
            mediumId = -1;
        }
        // EBook
        if (withMedium.isEBook()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, EBookDetailActivity.class);
            // AudioBook
        } else if (withMedium.isAudioBook()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, AudioBookDetailActivity.class);
            // Suggest
        } else if (withMedium.isSuggest()) {
            // Suggest content uses the three-argument gotoBookDetailById, so showCommentTab and
            // isFromSubject are both sent as false whatever the caller asked for. The Agent branch
            // below does the same.
            gotoBookDetailById(object, mediumId, SuggestDetailActivity.class);
            // Explain
        } else if (withMedium.isExplain()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, ExplainDetailActivity.class);
            // AudioCourse
        } else if (withMedium.isAudioCourse()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, AudioCourseDetailActivity.class);
            // VideoCourse
        } else if (withMedium.isVideoCourse()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, VideoCourseDetailActivity.class);

            // KidCartoon
        } else if (withMedium.isKidCartoonAudio()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, KidCartoonDetailActivity.class);
            // KidAudioStory
        } else if (withMedium.isKidAudioStory()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, KidAudioStoryDetailActivity.class);
            // KidEStory
        } else if (withMedium.isKidEpubStory()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, KidEpubStoryDetailActivity.class);
            // KidWalkman
        } else if (withMedium.isKidWalkman()) {
            // 不跳转
            // KidSong
        } else if (withMedium.isKidSong()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, KidSongDetailActivity.class);
            // KidAudioCourse
        } else if (withMedium.isKidAudioCourse()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, KidAudioCourseDetailActivity.class);
            // KidVideoCourse
        } else if (withMedium.isKidVideoCourse()) {
            gotoBookDetailById(object, mediumId, showCommentTab, isFromSubject, KidVideoCourseDetailActivity.class);
            // Headline
        } else if (withMedium.isHeadline()) {
            // Headline items open the column list when called with a Context or a Fragment.
            if (object instanceof Context) {
                // Headline models open the column list instead of a detail page, and
                // gotoColumnList repeats the negative-id guard and the markLeft call. An object
                // that is neither a Context nor a Fragment leads to no navigation.
                gotoColumnList((Context) object, mediumId);
            } else if (object instanceof Fragment) {
                gotoColumnList((Fragment) object, mediumId);
            }
            // Agent
        } else if (withMedium.isAgent()) {
            gotoBookDetailById(object, mediumId, AgentBookDetailActivity.class);
            // Video 视闻
        } else if (withMedium.isVideoBook()) {
            // Video books open the video-reading player. From a Context the isFromColumn extra is
            // also set; the Fragment overload does not send it.
            if (object instanceof Context) {
                gotoVideoReadingPlayer((Context) object, mediumId);
            } else if (object instanceof Fragment) {
                gotoVideoReadingPlayer((Fragment) object, mediumId);
            }
            // markLeft runs after the launch attempt whichever overload ran, and it still runs
            // when object was neither a Context nor a Fragment.
            MarkLeftPresenter.markLeft(mediumId);
        }
    }

    private static void gotoBookDetailById(Object object, long mediumId, Class<? extends BaseActivity> cls) {
        // Default-flag form used by the Suggest and Agent branches and by every content branch of
        // gotoAppPageFromH5.
        gotoBookDetailById(object, mediumId, false, false, cls);
    }

    private static void gotoBookDetailById(Object object, long mediumId, boolean showCommentTab, boolean isFromSubject, Class<? extends BaseActivity> cls) {
        // A negative id stops the call here, before markLeft; 0 is allowed through. This is where
        // the -1 substituted for an unrecognised model ends the branches that route through this
        // method.
        if (mediumId < 0) {
            return;
        }

        // markLeft is called before the Context/Fragment test, so it still runs when object is
        // neither type and no activity is started.
        MarkLeftPresenter.markLeft(mediumId);

        if (object instanceof Context) {
            Context context = (Context) object;
            Intent intent = new Intent(context, cls);
            // All three extras are written on each launch through this method, so detail
            // activities get explicit false values rather than missing keys.
            intent.putExtra("mediumId", mediumId);
            intent.putExtra("showCommentTab", showCommentTab);
            intent.putExtra("isFromSubject", isFromSubject);

            context.startActivity(intent);

        } else if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            // The Fragment path builds the Intent from fragment.getContext() but starts it with
            // fragment.startActivity, which requires the fragment to be attached.
            Intent intent = new Intent(fragment.getContext(), cls);
            intent.putExtra("mediumId", mediumId);
            intent.putExtra("showCommentTab", showCommentTab);
            intent.putExtra("isFromSubject", isFromSubject);
            fragment.startActivity(intent);
        }
    }

    /***************************************************************** 其他 *****************************************************************/

    /**
     * 添加根fragment
     *
     * @param activity
     * @param fragment
     * @param containerViewId
     */
    public static void setRootFragmentForActivity(AppCompatActivity activity, Fragment fragment, int containerViewId) {
        // A null activity makes the call a no-op; the fragment argument itself is not checked.
        if (activity != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // The fragment is added, not replaced, under the tag rootFragment, so calling this
            // twice stacks two fragments with the same tag in the container.
            // commitAllowingStateLoss lets the commit go through after the activity has saved its
            // state, at the cost of losing the change if that state is later restored.
            transaction.add(containerViewId, fragment, "rootFragment").commitAllowingStateLoss();
        }
    }

    /**
     * 压入手机号登录页
     *
     * @param curFragment
     * @param wxEntryPresenter
     */
    public static void pushPhoneLoginFragment(Fragment curFragment, WxEntryPresenter wxEntryPresenter) {
        // The presenter is set on the new fragment before the transaction is built, so the
        // fragment already holds it when it is added.
        PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
        phoneLoginFragment.setWxEntryPresenter(wxEntryPresenter);
        // The current fragment is hidden rather than removed, and the login fragment is added into
        // the same container view. With addToBackStack, pressing back pops this transaction, which
        // removes the login fragment and shows the hidden one again. The four animations are
        // enter, exit, pop-enter and pop-exit, in that order.
        curFragment.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.page_enter_slide, R.anim.page_exit_slide, R.anim.page_reenter_slide, R.anim.page_return_slide)
                .hide(curFragment)
                .add(getContainerViewIdByFragment(curFragment), phoneLoginFragment, "phoneLoginFragment")
                .addToBackStack(getBackStackNameByFragment(curFragment)).commitAllowingStateLoss();
    }

    /**
     * Same transaction as pushPhoneLoginFragment but without setCustomAnimations, so both the swap
     * and the back navigation run without a custom transition.
     */
    public static void pushPhoneLoginFragment2(Fragment curFragment, WxEntryPresenter wxEntryPresenter) {
        PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
        phoneLoginFragment.setWxEntryPresenter(wxEntryPresenter);
        curFragment.getFragmentManager().beginTransaction()
                .hide(curFragment)
                .add(getContainerViewIdByFragment(curFragment), phoneLoginFragment, "phoneLoginFragment")
                .addToBackStack(getBackStackNameByFragment(curFragment)).commitAllowingStateLoss();
    }

    /**
     * 绑定手机号页面，不加入回退栈
     *
     * @param curFragment
     * @param getWxUserInfoResponse
     */
    public static void gotoBindPhoneFragment(Fragment curFragment, GetWxUserInfoResponse getWxUserInfoResponse) {
        // Unlike pushBindPhoneFragment, this transaction is not added to the back stack. Back
        // therefore does not pop it to reveal curFragment, which stays hidden underneath.
        WxLoginBindPhoneFragment bindPhoneFragment = new WxLoginBindPhoneFragment();
        bindPhoneFragment.setWxUserInfo(getWxUserInfoResponse);
        curFragment.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.page_enter_slide, R.anim.page_exit_slide, R.anim.page_reenter_slide, R.anim.page_return_slide)
                .hide(curFragment)
                .add(getContainerViewIdByFragment(curFragment), bindPhoneFragment, "bindPhoneFragment").commitAllowingStateLoss();
    }

    public static void pushBindPhoneFragment(Fragment curFragment, GetWxUserInfoResponse getWxUserInfoResponse) {
        // Back-stack variant of gotoBindPhoneFragment: pressing back removes the bind page and
        // shows curFragment again.
        WxLoginBindPhoneFragment bindPhoneFragment = new WxLoginBindPhoneFragment();
        bindPhoneFragment.setWxUserInfo(getWxUserInfoResponse);
        curFragment.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.page_enter_slide, R.anim.page_exit_slide, R.anim.page_reenter_slide, R.anim.page_return_slide)
                .hide(curFragment)
                .add(getContainerViewIdByFragment(curFragment), bindPhoneFragment, "bindPhoneFragment")
                .addToBackStack(getBackStackNameByFragment(curFragment)).commitAllowingStateLoss();
    }

    public static void pushNameInputFragment(Fragment curFragment) {
        // NameInputFragment is created without arguments and pushed with the same hide, add and
        // back-stack pattern as the login page.
        NameInputFragment nameInputFragment = new NameInputFragment();
        curFragment.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.page_enter_slide, R.anim.page_exit_slide, R.anim.page_reenter_slide, R.anim.page_return_slide)
                .hide(curFragment)
                .add(getContainerViewIdByFragment(curFragment), nameInputFragment, "nameInputFragment")
                .addToBackStack(getBackStackNameByFragment(curFragment)).commitAllowingStateLoss();
    }

    public static void pushUnregisterFragment(Fragment curFragment) {
        // Same push pattern for UnregisterFragment. Each push tags its fragment with a fixed name,
        // so repeated pushes add fragments that share that tag.
        UnregisterFragment unregisterFragment = new UnregisterFragment();
        curFragment.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.page_enter_slide, R.anim.page_exit_slide, R.anim.page_reenter_slide, R.anim.page_return_slide)
                .hide(curFragment)
                .add(getContainerViewIdByFragment(curFragment), unregisterFragment, "unregisterFragment")
                .addToBackStack(getBackStackNameByFragment(curFragment)).commitAllowingStateLoss();
    }

    /**
     * 用户信息
     *
     * @param fragment
     * @param loginPresenter
     */
    public static void gotoUserInfo(Fragment fragment, LoginPresenter loginPresenter) {
        // Goes through the login gate with automatic navigation, so the user info page opens at
        // once when the user is signed in, or after this presenter's own login success.
        gotoTargetIfLogin(fragment, UserInfoActivity.class, loginPresenter, null, true);
    }

    public static void gotoUserInfo(Context context, LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        // The Context overload also forwards loginCallback. It is told about every login success,
        // including ones from the broadcast, but not about the already-signed-in case or a cancel.
        gotoTargetIfLogin(context, UserInfoActivity.class, loginPresenter, loginCallback, true);
    }

    /**
     * 极简版用户信息
     *
     * @param fragment
     * @param loginPresenter
     */
    public static void gotoUserInfoSe(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, UserInfoSeActivity.class, loginPresenter, null, true);
    }

    public static void gotoUserInfoSe(Context context, LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback) {
        gotoTargetIfLogin(context, UserInfoSeActivity.class, loginPresenter, loginCallback, true);
    }

    public static void gotoMyMessage(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, MyMessageActivity.class, loginPresenter, null, true);
    }

    public static void gotoMyMessage(Context context, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(context, MyMessageActivity.class, loginPresenter, null, true);
    }

    public static void gotoMyOrder(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, MyOrderListActivity.class, loginPresenter, null, true);
    }


    public static void gotoMyCoupons(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, MycouponsActivity.class, loginPresenter, null, true);
    }

    public static void gotoCouponsListToReceive(Context context) {
        gotoTarget(context, CouponsListToReceiveActivity.class);
    }

    public static void gotoCouponsListToPay(Context context, int defaultSelected) {
        gotoTarget(context, CouponsListToPayActivity.class);
    }


    public static void gotoSettings(Fragment fragment) {
        gotoTarget(fragment, SettingsActivity.class);
    }

    public static void gotoVip(Fragment fragment) {
        gotoTarget(fragment, VipActivity.class);
    }

    public static void gotoInviteFriends(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, InviteFriendsActivity.class, loginPresenter, null, true);
    }

    public static void gotoMyCoin(Context context) {
        gotoTarget(context, MyCoinActivity.class);
    }

    public static void gotoMyCoin(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, MyCoinActivity.class, loginPresenter, null, true);
    }

    public static void gotoRedeemCode(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, RedeemCodeActivity.class, loginPresenter, null, true);
    }

    public static void gotoCommentList(Fragment fragment, long mediumId) {
        // mediumId is passed without the negative-id guard that the detail routes use.
        Intent intent = new Intent(fragment.getContext(), CommentListActivity.class);
        intent.putExtra("mediumId", mediumId);
        fragment.startActivity(intent);
    }

    public static void gotoReplyList(Fragment fragment, long commentId, boolean isFromReadNotes) {
        Intent intent = new Intent(fragment.getContext(), ReplyListActivity.class);
        intent.putExtra("commentId", commentId);
        // The flag reaches the activity under the key isReply, not isFromReadNotes, so the
        // receiving side must read that name.
        intent.putExtra("isReply", isFromReadNotes);
        fragment.startActivity(intent);
    }

    public static void gotoReplyList(Context context, long commentId, boolean isFromReadNotes) {
        Intent intent = new Intent(context, ReplyListActivity.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("isReply", isFromReadNotes);
        context.startActivity(intent);
    }

    public static void gotoAchievements(Fragment fragment, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(fragment, AchievementsActivity.class, loginPresenter, null, true);
    }

    /***************************************************************** 视闻 *****************************************************************/

    /**
     * 打开视闻
     */
    public static void gotoVideoReading(Context context) {
        gotoTarget(context, VideoReadingActivity.class);
    }

    public static void gotoVideoReading(Fragment fragment) {
        gotoTarget(fragment, VideoReadingActivity.class);
    }

    public static void gotoVideoReadingColumn(Context context, String columnId) {
        // columnId is a String, unlike the long ids used elsewhere; adRoute, innerAdRoute and
        // bannerRoute pass their columnId fields here.
        Intent intent = new Intent(context, VideoReadingColumnActivity.class);
        intent.putExtra("columnId", columnId);
        context.startActivity(intent);
    }

    public static void gotoVideoReadingColumn(Fragment fragment, String columnId) {
        Intent intent = new Intent(fragment.getContext(), VideoReadingColumnActivity.class);
        intent.putExtra("columnId", columnId);
        fragment.startActivity(intent);
    }

    public static void gotoVideoReadingPlayer(Fragment fragment, long mediumId) {
        // The Fragment overload sends only mediumId; isFromColumn is absent from this Intent.
        Intent intent = new Intent(fragment.getContext(), VideoReadingPlayerActivity.class);
        intent.putExtra("mediumId", mediumId);
        fragment.startActivity(intent);
    }

    public static void gotoVideoReadingPlayer(Context context, long mediumId) {
        Intent intent = new Intent(context, VideoReadingPlayerActivity.class);
        intent.putExtra("mediumId", mediumId);
        // isFromColumn is true only when the starting context is itself a
        // VideoReadingColumnActivity, and false from any other context.
        intent.putExtra("isFromColumn", context instanceof VideoReadingColumnActivity);
        context.startActivity(intent);
    }

    /**
     * 从Context启动目标Activity
     *
     * @param context
     * @param cls     BaseActivity子类
     */
    public static void gotoTarget(Context context, Class<? extends BaseActivity> cls) {
        // Base launch used by most routes that take no arguments: an explicit Intent with no
        // extras and no flags. The type bound limits targets to BaseActivity subclasses at compile
        // time.
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * 从Fragment启动目标Activity
     *
     * @param fragment
     * @param cls      BaseActivity子类
     */
    public static void gotoTarget(Fragment fragment, Class<? extends BaseActivity> cls) {
        // Uses Fragment.startActivity, which throws if the fragment is not attached to a host, and
        // builds the Intent from fragment.getContext().
        Intent intent = new Intent(fragment.getContext(), cls);
        fragment.startActivity(intent);
    }

    /**
     * @param fragment
     * @param cls
     * @param loginPresenter
     * @param loginCallback  登录或注册成功后的回调
     * @param autoGotoTarget 是否让框架自动进入目标页面
     */
    public static void gotoTargetIfLogin(Fragment fragment, Class<? extends BaseActivity> cls, LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback, boolean autoGotoTarget) {
        // Navigation happens only inside the callback handed to loginIntercept. This method starts
        // nothing itself, and LoginPresenter decides which of the three callbacks runs.
        loginPresenter.loginIntercept(new LoginPresenter.LoginCallback() {
            @Override
            public void isLoggedIn() {
                // When the user is already signed in, the target opens regardless of
                // autoGotoTarget, and loginCallback is not invoked on this path.
                gotoTarget(fragment, cls);
            }

            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // The copy of the result that the login broadcast brings to every page does not
                // open the target, even when autoGotoTarget is true; this presenter's own result
                // does. The caller's callback still receives isFromBroadcast and can decide what to do.
                if (autoGotoTarget && !isFromBroadcast) {
                    gotoTarget(fragment, cls);
                }

                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(isFromBroadcast);
                }
            }

            // Cancel does nothing and is not forwarded to loginCallback, so callers cannot observe
            // a cancelled login through this route.
            @Override
            public void onLoginCancel() {

            }

        });
    }

    /**
     * @param context
     * @param cls
     * @param loginPresenter
     */
    public static void gotoTargetIfLogin(Context context, Class<? extends BaseActivity> cls, LoginPresenter loginPresenter, LoginPresenter.LoginCallback loginCallback, boolean autoGotoTarget) {
        // Context version of the Fragment method above; it starts the target from the context
        // instead of through a fragment, and its callbacks follow the same rules.
        loginPresenter.loginIntercept(new LoginPresenter.LoginCallback() {
            @Override
            public void isLoggedIn() {
                gotoTarget(context, cls);
            }

            @Override
            public void onLoginSuccess(boolean isFromBroadcast) {
                // Same rule as the Fragment version: no automatic navigation on the broadcast's copy,
                // and the callback is always forwarded on success.
                if (autoGotoTarget && !isFromBroadcast) {
                    gotoTarget(context, cls);
                }

                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(isFromBroadcast);
                }
            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    public static void gotoTargetIfLogin(Fragment fragment, Class<? extends BaseActivity> cls, LoginPresenter loginPresenter) {
        // Convenience overloads with no callback and automatic navigation after login.
        gotoTargetIfLogin(fragment, cls, loginPresenter, null, true);
    }

    public static void gotoTargetIfLogin(Context context, Class<? extends BaseActivity> cls, LoginPresenter loginPresenter) {
        gotoTargetIfLogin(context, cls, loginPresenter, null, true);
    }

    /**
     * 根据Url跳转到H5界面
     *
     * @param context
     * @param url
     */
    public static void gotoH5(Context context, String url) {
        gotoH5ByUrl(context, url);
    }

    /**
     * 根据Url跳转到H5界面
     *
     * @param fragment
     * @param url
     */
    public static void gotoH5(Fragment fragment, String url) {
        gotoH5ByUrl(fragment, url);
    }

    /**
     * Context 或 Fragment 根据Url跳转到H5界面
     *
     * @param object
     * @param url
     */
    private static void gotoH5ByUrl(Object object, String url) {
        // TextUtils.isEmpty returns true for both a null and a zero-length url, so items without a
        // URL lead to no navigation.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Any object other than a Context or a Fragment is ignored; otherwise the url goes to
        // H5Activity under the key url.
        if (object instanceof Context) {
            Context context = (Context) object;
            Intent intent = new Intent(context, H5Activity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);

        } else if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            Intent intent = new Intent(fragment.getContext(), H5Activity.class);
            intent.putExtra("url", url);
            fragment.startActivity(intent);
        }
    }

    /**
     * 打开活动，H5展示
     *
     * @param context
     */
    public static void gotoActive(Context context) {
        // The Context and Fragment variants load the same constant page through gotoH5.
        gotoH5(context, "http://h5.pubreader.example/H5bookGarden/activity-list");
    }

    public static void gotoActive(Fragment fragment) {
        gotoH5(fragment, "http://h5.pubreader.example/H5bookGarden/activity-list");
    }

    /**
     * 展示用户协议
     *
     * @param fragment
     */
    public static void gotoProtocol(Fragment fragment) {
        gotoH5(fragment, "http://h5.pubreader.example/H5bookGarden/agreement");
    }

    public static void gotoProtocol(Context context) {
        gotoH5(context, "http://h5.pubreader.example/H5bookGarden/agreement");
    }

    /**
     * 展示隐私政策
     *
     * @param fragment
     */
    public static void gotoPrivacy(Fragment fragment) {
        gotoH5(fragment, "http://h5.pubreader.example/H5bookGarden/privacy");
    }

    public static void gotoPrivacy(Context context) {
        gotoH5(context, "http://h5.pubreader.example/H5bookGarden/privacy");
    }

    /**
     * 展示关于我们
     *
     * @param context
     */
    public static void gotoAbout(Context context) {
        gotoTarget(context, AboutActivity.class);
    }

    /**
     * 展示联系我们
     *
     * @param context
     */
    public static void gotoContact(Context context) {
        gotoH5(context, "http://h5.pubreader.example/H5bookGarden/contact-us");
    }

    /**
     * 展示商务合作
     *
     * @param context
     */
    public static void gotoCooperation(Context context) {
        gotoH5(context, "http://h5.pubreader.example/H5bookGarden/cooperation");
    }

    // fragment所在容器view的id
    private static int getContainerViewIdByFragment(Fragment fragment) {
        // Finds the container by taking the parent of the fragment's root view, so the fragment
        // must have a created view whose parent is a View with an id. The new fragment is then
        // added into that same container.
        return ((View) fragment.getView().getParent()).getId();
    }

    // 以所在Activity的类名作为回退栈名
    private static String getBackStackNameByFragment(Fragment fragment) {
        // Uses the host activity's local class name as the back-stack entry name, so all pushes
        // from one activity share that name. The fragment must be attached for getActivity to
        // return a host.
        return fragment.getActivity().getLocalClassName();
    }

    /****************************************************************** 数字绘本 *************************************************************************/

    public static void gotoKidSongList(Fragment fragment) {
        // The kid list shortcuts start their list activities through the fragment with no extras.
        gotoTarget(fragment, KidSongListActivity.class);
    }

    public static void gotoKidCourseList(Fragment fragment) {
        gotoTarget(fragment, KidCourseListActivity.class);
    }

    public static void gotoKidCourseList(Fragment fragment, int startIndex) {
        // startIndex is an int extra. gotoKidCourseListWithCategory sends startCategoryTypeId
        // instead, so one launch carries one key or the other, never both.
        Intent intent = new Intent(fragment.getContext(), KidCourseListActivity.class);
        intent.putExtra("startIndex", startIndex);
        fragment.startActivity(intent);
    }

    public static void gotoKidCourseListWithCategory(Fragment fragment, int startCategoryTypeId) {
        Intent intent = new Intent(fragment.getContext(), KidCourseListActivity.class);
        intent.putExtra("startCategoryTypeId", startCategoryTypeId);
        fragment.startActivity(intent);
    }

    public static void gotoKidStoryList(Fragment fragment) {
        gotoTarget(fragment, KidStoryListActivity.class);
    }

    public static void gotoKidStoryList(Fragment fragment, int startIndex) {
        Intent intent = new Intent(fragment.getContext(), KidStoryListActivity.class);
        intent.putExtra("startIndex", startIndex);
        fragment.startActivity(intent);
    }

    public static void gotoKidStoryListWithCategory(Fragment fragment, long startCategoryTypeId) {
        // Here startCategoryTypeId is a long, while the course variant puts an int under the same
        // key, so the two list activities receive different extra types.
        Intent intent = new Intent(fragment.getContext(), KidStoryListActivity.class);
        intent.putExtra("startCategoryTypeId", startCategoryTypeId);
        fragment.startActivity(intent);
    }

    public static void gotoKidFreeList(Fragment fragment) {
        gotoTarget(fragment, KidFreeBookListActivity.class);
    }

    public static void gotoKidToSleepList(Fragment fragment) {
        gotoTarget(fragment, KidToSleepActivity.class);
    }

    public static void gotoKidWalkmanList(Fragment fragment) {
        gotoTarget(fragment, KidPocketWalkmanlListActivity.class);
    }

    public static void gotoKidNewBookList(Fragment fragment) {
        gotoTarget(fragment, KidNewArrivalListActivity.class);
    }

    public static void gotoGuessLikeList(Fragment fragment) {
        gotoTarget(fragment, KidGuessLikeActivity.class);
    }

    public static void gotoKidSubjectList(Fragment fragment) {
        gotoTarget(fragment, KidSubjectListActivity.class);
    }

    public static void gotoKidSubjectDetail(Context context, long subjectId) {

        // Mirrors gotoSubjectDetail with the same subjectId key but targets
        // KidSubjectDetailActivity; the id is not range-checked.
        Intent intent = new Intent(context, KidSubjectDetailActivity.class);
        intent.putExtra("subjectId", subjectId);

        context.startActivity(intent);
    }

    public static void gotoKidSubjectDetail(Fragment fragment, long subjectId) {

        Intent intent = new Intent(fragment.getContext(), KidSubjectDetailActivity.class);
        intent.putExtra("subjectId", subjectId);

        fragment.startActivity(intent);
    }

    /****************************************** H5 兼容安卓 ***********************************************/

    public static void gotoAppPageFromH5(Context context, JsInterfaceParams.AppPageParams appPageParams) {
        // Both ids are read up front: content pages use mediumId and subject pages use specialId.
        long mediumId = appPageParams.mediumId;
        long specialId = appPageParams.specialId;

        // Branches are tested in order and the first match wins. Content types go through the
        // three-argument gotoBookDetailById, so a negative mediumId opens nothing, and in this
        // method showCommentTab and isFromSubject are always false. There is no cartoon or
        // video-book branch here, and params that match no branch do nothing.
        if (appPageParams.isEBook()) {
            gotoBookDetailById(context, mediumId, EBookDetailActivity.class);
        } else if (appPageParams.isAudioBook()) {
            gotoBookDetailById(context, mediumId, AudioBookDetailActivity.class);
        } else if (appPageParams.isSuggest()) {
            gotoBookDetailById(context, mediumId, SuggestDetailActivity.class);
        } else if (appPageParams.isExplain()) {
            gotoBookDetailById(context, mediumId, ExplainDetailActivity.class);
        } else if (appPageParams.isAudioCourse()) {
            gotoBookDetailById(context, mediumId, AudioCourseDetailActivity.class);
        } else if (appPageParams.isVideoCourse()) {
            gotoBookDetailById(context, mediumId, VideoCourseDetailActivity.class);

        } else if (appPageParams.isKidAudioStory()) {
            gotoBookDetailById(context, mediumId, KidAudioStoryDetailActivity.class);
        } else if (appPageParams.isKidEStory()) {
            gotoBookDetailById(context, mediumId, KidEpubStoryDetailActivity.class);
        } else if (appPageParams.isKidSong()) {
            gotoBookDetailById(context, mediumId, KidSongDetailActivity.class);
        } else if (appPageParams.isKidAudioCourse()) {
            gotoBookDetailById(context, mediumId, KidAudioCourseDetailActivity.class);
        } else if (appPageParams.isKidVideoCourse()) {
            gotoBookDetailById(context, mediumId, KidVideoCourseDetailActivity.class);

        } else if (appPageParams.isAgent()) {
            gotoBookDetailById(context, mediumId, AgentBookDetailActivity.class);

        } else if (appPageParams.isHome()) {
            // A home-page request opens MainActivity on channelIndex 0 through gotoPickChannel.
            gotoPickChannel(context);
        } else if (appPageParams.isCategory()) {
            gotoCategory(context);
        } else if (appPageParams.isSubjectDetail()) {
            // specialId reaches the subject pages without the negative-id guard used for mediumId.
            gotoSubjectDetail(context, specialId);
        } else if (appPageParams.isKidSubjectDetail()) {
            gotoKidSubjectDetail(context, specialId);
        } else if (appPageParams.isMyBuyList()) {
            // Opens the buy list through gotoBuyListIfLogin, which does not involve
            // LoginPresenter.
            gotoBuyListIfLogin(context);
        }
    }

    public static void gotoStoreWxMiniProgram(String path) {
        // Delegates to gotoWxMiniProgram with the user name returned by getStoreWxMiniProgramGhId
        // and the caller's path.
        gotoWxMiniProgram(C.getStoreWxMiniProgramGhId(), path);
    }

    public static void gotoWxMiniProgram(String userName, String path) {
        // Obtains the WeChat API object from WxPresenter; the installed check below is called on
        // it directly.
        IWXAPI api = WxPresenter.getWxApi();
        // If WeChat is not installed, a toast is shown through the application context and no
        // request is sent.
        if (!api.isWXAppInstalled()) {
            ToastPresenter.show(PubApplication.getApp(), R.string.toast_wx_mini_program_not_install);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // userName selects the mini program to open and is set exactly as given.
        req.userName = userName;
        // path is set only when non-empty; a null or zero-length path leaves the request field
        // unset.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        // The mini program type is fixed to the release build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // sendReq hands the request to the WeChat SDK, and its return value is not checked here.
        api.sendReq(req);
    }
}
