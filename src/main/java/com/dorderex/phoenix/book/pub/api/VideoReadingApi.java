/*
 * Fetches video-book home content, per-column lists and details from three endpoints that all
 * return GetBookListResponse. Every public method builds a JSON body that includes oid only when
 * User.isLogin() is true. It sends that body as the inParam form field through the private
 * Retrofit interface, then returns an Observable subscribed on the IO scheduler and observed on
 * the Android main thread.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 阅读视频 Api
 */
public class VideoReadingApi extends BaseApi {
    /**
     * Paths are relative to the base URL of the Retrofit instance from getRetrofit().
     */
    private static final String GET_VIDEO_BOOK_CHANNEL_CONTENT = "videoBook/homeVideoBook.do";
    private static final String GET_VIDEO_BOOK_BY_COLUMN = "videoBook/videoBookColumnList.do";
    private static final String GET_VIDEO_BOOK_DETAIL = "videoBook/videoBookDetail.do";

    /**
     * All three calls deserialize into GetBookListResponse, the detail call included, so detail
     * results come back in list form.
     */
    private interface VideoReadingService {
        @FormUrlEncoded
        @POST(GET_VIDEO_BOOK_CHANNEL_CONTENT)
        Observable<GetBookListResponse> getVideoBookChannelContent(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_VIDEO_BOOK_BY_COLUMN)
        Observable<GetBookListResponse> getVideoBookByColumn(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_VIDEO_BOOK_DETAIL)
        Observable<GetBookListResponse> getVideoBookDetail(@Field("inParam") String inParam);
    }

    public Observable<GetBookListResponse> getVideoBookChannelContent(int page) {
        JSONObject j = new JSONObject();
        try {
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
            j.put("page", page);
            // The page size is fixed at 30; between calls only page changes.
            j.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(VideoReadingService.class)
                .getVideoBookChannelContent(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetBookListResponse> getVideoBookByColumn(int page, String columnId) {
        JSONObject j = new JSONObject();
        try {
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
            j.put("page", page);
            j.put("limit", 30);
            // columnId is sent as a string value alongside page and the fixed limit.
            j.put("columnId", columnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(VideoReadingService.class)
                .getVideoBookByColumn(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetBookListResponse> getVideoBookDetail(long mediumId) {
        JSONObject j = new JSONObject();
        try {
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
            // The detail request sends limit as 1000000 and has no page field, unlike the two list
            // calls.
            j.put("limit", 1000000);
            j.put("mediumId", mediumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(VideoReadingService.class)
                .getVideoBookDetail(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
