/*
 * Fetches audio lists and resolves resource ids into resource addresses; each method returns an
 * Observable over a Retrofit POST whose only form field, inParam, holds a JSON string. The three
 * list calls attach the user's oid only when logged in, and the two parameterless list calls send
 * nothing else, so a guest posts an empty object. The epub, audio and video lookups all funnel
 * into one private method that differs only in the type code it sends, and the batch lookup sends
 * a medium id plus a catalogIds string. Requests run on the io scheduler and results are observed
 * on the Android main thread.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetAudioListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMediaResourceResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MediaResourceApi extends BaseApi {

    /**
     * Every method here posts one JSON string as the inParam form field; the response type decides
     * how Retrofit's converter parses the reply.
     */
    private interface MediaResourceService {

        @FormUrlEncoded
        @POST(GET_AUDIO_LIST)
        Observable<GetAudioListResponse> getAudioList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_KID_TO_SLEEP_AUDIO_LIST)
        Observable<GetAudioListResponse> getKidToSleepAudioList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_KID_WALKMAN_AUDIO_LIST)
        Observable<GetAudioListResponse> getKidWalkmanAudioList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_PPM_MEDIA_RESOURCE)
        Observable<GetMediaResourceResponse> getPpmMediaResource(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_PPM_MEDIA_RESOURCE_LIST)
        Observable<GetMediaResourceListResponse> getPpmMediaResourceList(@Field("inParam") String inParam);
    }

    private static final String GET_AUDIO_LIST = "book/getAudioList.do";
    private static final String GET_KID_TO_SLEEP_AUDIO_LIST = "book/getSleepAudioList.do";
    private static final String GET_KID_WALKMAN_AUDIO_LIST = "book/getWalkmanAudioList.do";
    /**
     * The names differ from the paths: GET_PPM_MEDIA_RESOURCE posts to
     * resource/getResourceToken.do and GET_PPM_MEDIA_RESOURCE_LIST to
     * resource/getResourcePathBatch.do.
     */
    private static final String GET_PPM_MEDIA_RESOURCE = "resource/getResourceToken.do";
    private static final String GET_PPM_MEDIA_RESOURCE_LIST = "resource/getResourcePathBatch.do";


    /**
     * 获取教材对应的音频列表
     * @param mediumId 请求教材的id
     * @return response
     */
    public Observable<GetAudioListResponse> getAudioList(final long mediumId){
        JSONObject json = new JSONObject();
        try {
            // For mediumId 7 a guest posts {"mediumId":7}; a logged-in user also sends oid.
            json.put("mediumId", mediumId);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MediaResourceService.class)
                .getAudioList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取听一听音频列表
     * @return response
     */
    public Observable<GetAudioListResponse> getKidToSleepAudioList(){
        // With no login nothing is put, json.toString() yields {} and that empty object is still
        // posted.
        JSONObject json = new JSONObject();
        try {
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MediaResourceService.class)
                .getKidToSleepAudioList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取卡音宝音频列表
     * @return response
     */
    public Observable<GetAudioListResponse> getKidWalkmanAudioList(){
        // Same body rule as getKidToSleepAudioList; only the path differs.
        JSONObject json = new JSONObject();
        try {
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MediaResourceService.class)
                .getKidWalkmanAudioList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取 Epub 资源地址
     * @param resId 请求的资源id
     * @return response
     */
    public Observable<GetMediaResourceResponse> getEpubResource(final String resId){
        // The public lookups differ only in this code: epub passes "1", audio "2", video "3", all
        // sent as JSON strings, not numbers.
        return getPpmMediaResource(resId, "1");
    }

    /**
     * 获取 Audio 资源地址
     * @param resId 请求的资源id
     * @return response
     */
    public Observable<GetMediaResourceResponse> getAudioResource(final String resId) {
        return getPpmMediaResource(resId, "2");
    }

    /**
     * 获取 Video 资源地址
     * @param resId 请求的资源id
     * @return response
     */
    public Observable<GetMediaResourceResponse> getVideoResource(final String resId){
        return getPpmMediaResource(resId, "3");
    }


    /**
     * 按资源类型获取资源地址
     * @param resId 请求的资源id
     * @param type 资源类型
     * @return response
     */
    private Observable<GetMediaResourceResponse> getPpmMediaResource(String resId, String type) {
        // Private so that callers pick a type through the three named methods instead of passing a
        // raw code.
        JSONObject json = new JSONObject();
        try {
            // resId is put as given; a null resId is dropped by Android's JSONObject.put, leaving
            // only type in the body.
            json.put("resId", resId);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both inputs go into the body; no login state or oid is read for resource lookups.
        return getRetrofit()
                .create(MediaResourceService.class)
                .getPpmMediaResource(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 批量获取ppmResource资源路径
     * @param mediumId 教材id
     * @param catalogIds 目录id
     * @return response
     */
    public Observable<GetMediaResourceListResponse> getPpmMediaResourceList(long mediumId, String catalogIds){
        JSONObject json = new JSONObject();
        try {
            // Appending an empty string sends mediumId as JSON text, so 42 becomes "mediumId":"42"
            // instead of the number 42 the other methods send.
            json.put("mediumId", mediumId + "");
            // catalogIds is passed through unchanged; any joining of several ids into one string
            // is left to the caller.
            json.put("catalogIds", catalogIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MediaResourceService.class)
                .getPpmMediaResourceList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
