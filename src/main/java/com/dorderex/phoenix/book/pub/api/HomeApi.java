/*
 * Wraps the home-screen and channel endpoints as RxJava Observables. Each public method creates
 * HomeService from getRetrofit() and may build a JSON payload, which is sent as the inParam form
 * field. The call is subscribed on the IO scheduler and observed on the Android main thread.
 * getAd, getHomeContent and changeAudioBookChannelFreeBook post no body. The four channel reads
 * send oid only when User.isLogin() is true, getTwoConfigUrl always sends it, and addAdClickCount
 * sends only the ad id. The class holds no fields, so calls share no state, and nothing runs until
 * subscription.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetAdResponse;
import com.dorderex.phoenix.book.pub.model.response.GetAudioBookChannelContentResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetCourseChannelContentResponse;
import com.dorderex.phoenix.book.pub.model.response.GetEBookChannelContentResponse;
import com.dorderex.phoenix.book.pub.model.response.GetExplainChannelContentResponse;
import com.dorderex.phoenix.book.pub.model.response.GetHomeContentResponse;
import com.dorderex.phoenix.book.pub.model.response.GetRecContentResponse;
import com.dorderex.phoenix.book.pub.model.response.GetTwoConfigUrlResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class HomeApi extends BaseApi {

    /**
     * Paths are relative to the base URL of the Retrofit instance from getRetrofit;
     * GET_TWO_CONFIG_URL sits under external/ rather than home/ or channel/ but goes through the
     * same instance.
     */
    private static final String ADD_AD_CLICK_COUNT = "home/addClickCount.do";
    private static final String GET_AD = "home/getCurrentAdvertisement.do";
    //推荐
    private static final String GET_REC_CONTENT = "home/recommend.do";
    private static final String GET_HOME_CONTENT = "home/getHomeData.do";
    private static final String CHANGE_AUDIO_BOOK_CHANNEL_FREE_BOOK = "channel/randomFreeAudioBook.do";
    private static final String GET_AUDIO_BOOK_CHANNEL_CONTENT = "channel/homeAudioBook.do";
    //品学
    private static final String GET_COURSE_CHANNEL_CONTENT = "channel/homeCourse.do";
    //电子书
    private static final String GET_E_BOOK_CHANNEL_CONTENT = "channel/homeEbook.do";
    //资料
    private static final String GET_EXPLAIN_CHANNEL_CONTENT = "channel/homeExplain.do";
    private static final String GET_TWO_CONFIG_URL = "external/store.do";

    /**
     * Methods with a parameter are form-encoded and take the full JSON payload as the single
     * inParam field; the three without one are plain POSTs with no fields.
     */
    private interface HomeService {
        @POST(GET_AD)
        Observable<GetAdResponse> getAd();

        @FormUrlEncoded
        @POST(ADD_AD_CLICK_COUNT)
        Observable<BaseResponse> addAdClickCount(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_REC_CONTENT)
        Observable<GetRecContentResponse> getRecContent(@Field("inParam") String data);

        @POST(GET_HOME_CONTENT)
        Observable<GetHomeContentResponse> getHomeContent();

        @POST(CHANGE_AUDIO_BOOK_CHANNEL_FREE_BOOK)
        Observable<GetBookListResponse> changeAudioBookChannelFreeBook();

        @FormUrlEncoded
        @POST(GET_AUDIO_BOOK_CHANNEL_CONTENT)
        Observable<GetAudioBookChannelContentResponse> getAudioBookChannelContent(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_COURSE_CHANNEL_CONTENT)
        Observable<GetCourseChannelContentResponse> getCourseChannelContent(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_E_BOOK_CHANNEL_CONTENT)
        Observable<GetEBookChannelContentResponse> getEBookChannelContent(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_EXPLAIN_CHANNEL_CONTENT)
        Observable<GetExplainChannelContentResponse> getExplainChannelContent(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_TWO_CONFIG_URL)
        Observable<GetTwoConfigUrlResponse> getTwoConfigUrl(@Field("inParam") String data);
    }

    public HomeApi() {
    }

    /**
     * No payload: the request is the bare POST, so the result does not depend on login state.
     */
    public Observable<GetAdResponse> getAd() {
        return getRetrofit()
                .create(HomeService.class)
                .getAd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the id key with no oid, so the payload is identical for logged-in and anonymous
     * users; e.g. addAdClickCount(9) sends {"id":9}.
     */
    public Observable<BaseResponse> addAdClickCount(long id) {
        JSONObject in = new JSONObject();
        try {
            in.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(HomeService.class)
                .addAdClickCount(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * page is sent as given with limit fixed at 30, and oid is added only when logged in, so
     * getRecContent(2) from a guest sends {"page":2,"limit":30}.
     */
    public Observable<GetRecContentResponse> getRecContent(int page) {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
            in.put("page", page);
            in.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(HomeService.class)
                .getRecContent(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No payload, like getAd; the whole home response comes from a single parameterless POST.
     */
    public Observable<GetHomeContentResponse> getHomeContent() {
        return getRetrofit()
                .create(HomeService.class)
                .getHomeContent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * For a guest the object stays empty, so inParam is sent as "{}" rather than left out. The
     * explain, course and audio-book channel reads below build the same payload and differ only in
     * endpoint and response type.
     */
    public Observable<GetEBookChannelContentResponse> getEBookChannelContent() {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(HomeService.class)
                .getEBookChannelContent(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetExplainChannelContentResponse> getExplainChannelContent() {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(HomeService.class)
                .getExplainChannelContent(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetCourseChannelContentResponse> getCourseChannelContent() {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(HomeService.class)
                .getCourseChannelContent(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetAudioBookChannelContentResponse> getAudioBookChannelContent() {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(HomeService.class)
                .getAudioBookChannelContent(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts with no payload, like getAd, and returns a GetBookListResponse, the same type
     * HeadlineApi.changeFreeBook returns.
     */
    public Observable<GetBookListResponse> changeAudioBookChannelFreeBook() {
        return getRetrofit()
                .create(HomeService.class)
                .changeAudioBookChannelFreeBook()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the channel reads, oid is put without a User.isLogin() check, so the payload always
     * holds whatever User.getOid() returns at call time, logged in or not.
     */
    public Observable<GetTwoConfigUrlResponse> getTwoConfigUrl() {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(HomeService.class)
                .getTwoConfigUrl(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
