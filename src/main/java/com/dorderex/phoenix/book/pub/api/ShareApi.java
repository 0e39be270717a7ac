/*
 * Sends share requests for books, catalogs, headline columns, specials, short videos, presents,
 * invitations and study results. Each public method packs its arguments into a JSONObject and
 * serialises it. It passes that string as the single form field inParam to the matching
 * ShareService method. Most methods add the oid from User, some only when User.isLogin() is true.
 * Every returned Observable makes its HTTP call on the RxJava IO scheduler and delivers the
 * ShareResponse on the Android main thread.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.ShareResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getRetrofit() comes from BaseApi; the endpoint paths below are relative and Retrofit resolves
 * them against whatever base URL that client carries.
 */
public class ShareApi extends BaseApi {
    /** 分享绘本 */
    private static final String SHARE_BOOK = "book/shareImageBook.do";

    /** 分享目录 */
    private static final String SHARE_CATALOG = "book/shareBookCatalog.do";

    /** 分享成就 */
    private static final String SHARE_ACHIEVEMENTS = "user/shareStudyResult.do";

    /** 分享专题 */
    private static final String SHARE_SUBJECT = "special/shareSpecial.do";

    /** 分享邀请 */
    private static final String SHARE_INVITE = "invitation/inviteShare.do";

    /** 分享赠送 */
    private static final String SHARE_PRESENT = "present/sharePresent.do";

    /** 分享短视频 */
    private static final String SHARE_VIDEO = "video/shareVideo.do";

    /**
     * 分享专栏
     */
    private static final String SHARE_HEADLINE =  "phoenixHeadlines/shareHeadline.do";

    /**
     * Retrofit builds an implementation of this interface at runtime. Each method posts a
     * form-encoded body whose only field, inParam, carries the JSON string built by the outer
     * class. Adding an endpoint means adding a path constant, a method here and a wrapper method
     * below.
     */
    private interface ShareService {
        /** 分享绘本 */
        @FormUrlEncoded
        @POST(SHARE_BOOK)
        Observable<ShareResponse> shareBook(
                @Field("inParam") String inParams // inParam
        );

        /** 分享目录 */
        @FormUrlEncoded
        @POST(SHARE_CATALOG)
        Observable<ShareResponse> shareCatalog(
                @Field("inParam") String inParams // inParam
        );

        /**
         * Used by shareInvite; the body carries only oid.
         */
        @FormUrlEncoded
        @POST(SHARE_INVITE)
        Observable<ShareResponse> shareInvite(
                @Field("inParam") String inParams // inParam
        );

        /**
         * Used by shareAchievements; the body carries only oid.
         */
        @FormUrlEncoded
        @POST(SHARE_ACHIEVEMENTS)
        Observable<ShareResponse> shareAchievements(
                @Field("inParam") String inParams // inParam
        );

        /**
         * Used by sharePresent; catalogId appears in the body only when it is positive.
         */
        @FormUrlEncoded
        @POST(SHARE_PRESENT)
        Observable<ShareResponse> sharePresent(
                @Field("inParam") String inParams // inParam
        );

        /** 分享专题 */
        @FormUrlEncoded
        @POST(SHARE_SUBJECT)
        Observable<ShareResponse> shareSubject(
                @Field("inParam") String inParams // inParam
        );

        /** 分享短视频 */
        @FormUrlEncoded
        @POST(SHARE_VIDEO)
        Observable<ShareResponse> shareVideo(
                @Field("inParam") String inParams // inParam
        );

        /** 分享专栏 */
        @FormUrlEncoded
        @POST(SHARE_HEADLINE)
        Observable<ShareResponse> shareHeadline(
                @Field("inParam") String inParams // inParam
        );
    }

    /**
     * 分享绘本
     * @param mediumId  // 绘本Id
     */
    public Observable<ShareResponse> shareBook(long mediumId) {
        // The body is oid plus mediumId when logged in, and mediumId alone otherwise; for example,
        // a guest sharing book 42 sends {"mediumId":42}.
        JSONObject inParams = new JSONObject();
        try {
            if (User.isLogin()) {
                inParams.put("oid", User.getOid());
            }
            inParams.put("mediumId", mediumId);
        } catch (JSONException e) {
            // A failed put is only logged, and the request below is still sent with whatever
            // fields were added before the failure.
            e.printStackTrace();
        }

        // A new ShareService proxy is created on each call. subscribeOn moves the HTTP call to the
        // IO pool, and observeOn hands the ShareResponse or error to the main thread.
        return getRetrofit().create(ShareService.class).shareBook(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分享目录
     * @param mediumId      // 绘本Id
     * @param catalogId     // 目录Id
     */
    public Observable<ShareResponse> shareCatalog(long mediumId, long catalogId) {
        JSONObject inParams = new JSONObject();
        try {
            if (User.isLogin()) {
                inParams.put("oid", User.getOid());
            }
            inParams.put("mediumId", mediumId);
            // Non-positive catalog ids are left out rather than sent, so shareCatalog(7, 0) posts
            // only mediumId 7, plus oid if logged in.
            if(catalogId > 0){
                inParams.put("catalogId", catalogId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ShareService.class).shareCatalog(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 分享专栏
     * @param mediumId      // 绘本Id
     * @param catalogId     // 目录Id
     */
    public Observable<ShareResponse> shareHeadlineColumn(long mediumId, long catalogId) {
        // Builds exactly the same body as shareCatalog but posts it to SHARE_HEADLINE, so the two
        // methods differ only in the server path.
        JSONObject inParams = new JSONObject();
        try {
            if (User.isLogin()) {
                inParams.put("oid", User.getOid());
            }
            inParams.put("mediumId", mediumId);
            if(catalogId > 0){
                inParams.put("catalogId", catalogId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ShareService.class).shareHeadline(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 分享专题
     * @param specialId     // 专题Id
     */
    public Observable<ShareResponse> shareSubject(long specialId) {
        JSONObject inParams = new JSONObject();
        try {
            if (User.isLogin()) {
                inParams.put("oid", User.getOid());
            }
            // The special is identified by specialId, not mediumId; oid is again added only when
            // logged in.
            inParams.put("specialId", specialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ShareService.class).shareSubject(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分享短视频
     * @param catalogId     // 目录Id
     */
    public Observable<ShareResponse> shareVideo(long catalogId) {
        JSONObject inParams = new JSONObject();
        try {
            // Only catalogId is sent, with no oid. Unlike shareCatalog, it is sent even when it is
            // zero or negative.
            inParams.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ShareService.class).shareVideo(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分享赠送
     * @param mediumId     // 绘本Id
     * @param catalogId     // 目录Id
     */
    public Observable<ShareResponse> sharePresent(long mediumId, long catalogId) {
        JSONObject inParams = new JSONObject();
        try {
            // oid is added without the User.isLogin() check that the book and catalog methods use.
            inParams.put("oid", User.getOid());
            // Both branches put mediumId, and the test only decides whether catalogId joins it.
            // For example, (5, 0) yields oid and mediumId 5, while (5, 9) also adds catalogId 9.
            if(catalogId>0){
                inParams.put("mediumId", mediumId);
                inParams.put("catalogId", catalogId);
            }else {
                inParams.put("mediumId", mediumId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ShareService.class).sharePresent(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分享邀请
     */
    public Observable<ShareResponse> shareInvite() {
        JSONObject inParams = new JSONObject();
        try {
            // Invitation sharing sends only oid, added unconditionally.
            inParams.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ShareService.class).shareInvite(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分享成就
     */
    public Observable<ShareResponse> shareAchievements() {
        JSONObject inParams = new JSONObject();
        try {
            // Same payload as shareInvite, posted to SHARE_ACHIEVEMENTS instead.
            inParams.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ShareService.class).shareAchievements(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
