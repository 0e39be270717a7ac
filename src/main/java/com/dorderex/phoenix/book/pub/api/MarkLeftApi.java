/*
 * Reports reading, browsing and play activity to the server, and stores and reads back the
 * last-played catalog position; each method returns an RxJava Observable over a Retrofit call.
 * Every public method builds a JSONObject of ids, turns it into a string, and posts it as the
 * single form field inParam to one path of the private service interface. The counting methods add
 * the user's oid only when User.isLogin() is true, so guest calls still go out without it, while
 * the record methods always ask User for an oid. Each Observable does its network work on the io
 * scheduler and delivers to the Android main thread; nothing is sent until a caller subscribes.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetAudioCatalogRecordResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Declares no fields of its own; every call builds a fresh service proxy from getRetrofit(), so no
 * state is carried between requests.
 */
public class MarkLeftApi extends BaseApi {

    private interface MarkLeftService{

        @FormUrlEncoded
        @POST(ADD_USAGE_HISTORY)
        Observable<BaseResponse> addUsageHistory(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_CATALOG_USAGE_HISTORY)
        Observable<BaseResponse> addCatalogUsageHistory(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_HEAT)
        Observable<BaseResponse> addHeat(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_STUDY_COUNT)
        Observable<BaseResponse> addStudyCount(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_HEADLINE_HEAT)
        Observable<BaseResponse> addHeadlineHeat(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_REC_AUDIO_PLAY_COUNT)
        Observable<BaseResponse> addRecAudioPlayCount(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_CATALOG_MEDIA_PLAY_COUNT)
        Observable<BaseResponse> addCatalogMediaPlayCount(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(SAVE_AUDIO_CATALOG_RECORD)
        Observable<BaseResponse> saveAudioCatalogRecord(@Field("inParam") String inParam);

        /**
         * The two read endpoints share GetAudioCatalogRecordResponse, while every write endpoint
         * here yields only the generic BaseResponse.
         */
        @FormUrlEncoded
        @POST(GET_AUDIO_CATALOG_RECORD)
        Observable<GetAudioCatalogRecordResponse> getAudioCatalogRecord(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(SAVE_TO_SLEEP_AUDIO_CATALOG_RECORD)
        Observable<BaseResponse> saveToSleepAudioCatalogRecord(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_TO_SLEEP_AUDIO_CATALOG_RECORD)
        Observable<GetAudioCatalogRecordResponse> getToSleepAudioCatalogRecord(@Field("inParam") String inParam);
    }

    /**
     * Relative paths, resolved by Retrofit against the base URL of the instance from
     * getRetrofit(); the annotations above read these constants, so editing a value here moves the
     * matching endpoint.
     */
    private static final String ADD_USAGE_HISTORY = "book/addUsageHistory.do";
    private static final String ADD_CATALOG_USAGE_HISTORY = "book/addCatalogUsageHistory.do";
    private static final String ADD_HEAT = "book/addHeat.do";
    /**
     * Constant names do not always match the path text, e.g. ADD_STUDY_COUNT posts to
     * book/addStudyNum.do and SAVE_AUDIO_CATALOG_RECORD to book/recordPoint.do, so match server
     * routes by the string, not the name.
     */
    private static final String ADD_STUDY_COUNT = "book/addStudyNum.do";
    /**
     * The only path in this class outside the book/ prefix.
     */
    private static final String ADD_HEADLINE_HEAT = "phoenixHeadlines/addHeadlineHeat.do";
    private static final String ADD_REC_AUDIO_PLAY_COUNT = "book/addPlayNum.do";
    private static final String ADD_CATALOG_MEDIA_PLAY_COUNT = "book/addPlayCount.do";
    private static final String SAVE_AUDIO_CATALOG_RECORD = "book/recordPoint.do";
    private static final String GET_AUDIO_CATALOG_RECORD = "book/getLastPlayId.do";
    private static final String SAVE_TO_SLEEP_AUDIO_CATALOG_RECORD = "book/recordSleepPoint.do";
    private static final String GET_TO_SLEEP_AUDIO_CATALOG_RECORD = "book/getLastSleepPoint.do";

    /**
     * 添加教材上升历史阅读历史记录
     * @param mediumId 请求教材的id
     * @return response
     */
    public Observable<BaseResponse> addUsageHistory(final long mediumId){
        // A new object per call; for mediumId 42 a guest posts inParam={"mediumId":42}, and a
        // logged-in user gets an extra oid key.
        JSONObject json = new JSONObject();
        try {
            json.put("mediumId", mediumId);
            // Guests still send the request; only the oid key is left out.
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            // A JSONException is only printed, never rethrown, so the request still goes out with
            // whatever keys were put before the failure and the caller never sees this error.
            e.printStackTrace();
        }
        // subscribeOn moves the HTTP call onto the io pool and observeOn hands results and errors
        // back to the main thread, so subscribers may update views directly.
        return getRetrofit()
                .create(MarkLeftService.class)
                .addUsageHistory(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加目录浏览历史记录
     * @param catalogId 目录id
     * @return response
     */
    public Observable<BaseResponse> addCatalogUsageHistory(final long catalogId){
        JSONObject json = new JSONObject();
        try {
            // Same body shape as addUsageHistory, but keyed by catalogId instead of mediumId.
            json.put("catalogId", catalogId);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .addCatalogUsageHistory(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加教材上升热度
     * @param mediumId 教材id
     * @return response
     */
    public Observable<BaseResponse> addHeat(final long mediumId){
        // Sends exactly the same JSON as addUsageHistory; only the target path differs.
        JSONObject json = new JSONObject();
        try {
            json.put("mediumId", mediumId);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .addHeat(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加教材上升学习人数
     * @param mediumId 教材id
     * @return response
     */
    public Observable<BaseResponse> addStudyCount(final long mediumId){
        // Again the mediumId plus optional oid body, posted to book/addStudyNum.do.
        JSONObject json = new JSONObject();
        try {
            json.put("mediumId", mediumId);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .addStudyCount(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加头条上升热度
     * @param catalogId 目录id
     * @return response
     */
    public Observable<BaseResponse> addHeadlineHeat(final long catalogId){
        // Uses catalogId as its key and the phoenixHeadlines/ path.
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .addHeadlineHeat(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 推荐音频播放次数累加
     * @param catalogId 教材id
     * @return response
     */
    public Observable<BaseResponse> addRecAudioPlayCount(final long catalogId){
        JSONObject json = new JSONObject();
        try {
            // The catalogId argument is sent under the mediumId key, whereas
            // addCatalogMediaPlayCount sends its argument under catalogId.
            json.put("mediumId", catalogId);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(MarkLeftService.class)
                .addRecAudioPlayCount(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 目录音频播放次数累加
     * @param catalogId 请求的目录id
     * @return response
     */
    public Observable<BaseResponse> addCatalogMediaPlayCount(final long catalogId){
        // Same body as addCatalogUsageHistory, posted to book/addPlayCount.do.
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .addCatalogMediaPlayCount(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 存储到上一次播放的目录
     * @param mediumId 教材id
     * @param catalogId 目录id
     * @return response
     */
    public Observable<BaseResponse> saveAudioCatalogRecord(final long mediumId, final long catalogId) {
        JSONObject json = new JSONObject();
        try {
            // No login check guards this put, unlike the counting methods; if getOid() yields
            // null, Android's JSONObject.put removes the key rather than failing.
            json.put("oid", User.getOid());
            json.put("mediumId", mediumId);
            json.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns only BaseResponse, so callers learn success or failure but receive no stored
        // record back.
        return getRetrofit()
                .create(MarkLeftService.class)
                .saveAudioCatalogRecord(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取上次播放的记录
     * @param mediumId 教材id
     * @return response
     */
    public Observable<GetAudioCatalogRecordResponse> getAudioCatalogRecord(final long mediumId) {
        // Sends the same oid and mediumId as saveAudioCatalogRecord but no catalogId, and reads
        // the reply as GetAudioCatalogRecordResponse.
        JSONObject json = new JSONObject();
        try {
            json.put("oid", User.getOid());
            json.put("mediumId", mediumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .getAudioCatalogRecord(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 存储听一听上一次播放的目录
     * @param mediumId 教材id
     * @param catalogId 目录id
     * @return response
     */
    public Observable<BaseResponse> saveToSleepAudioCatalogRecord(final long mediumId, final long catalogId) {
        // Same three keys as saveAudioCatalogRecord; only the path differs, so the two records are
        // kept apart by endpoint, not by any field in the body.
        JSONObject json = new JSONObject();
        try {
            json.put("oid", User.getOid());
            json.put("mediumId", mediumId);
            json.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .saveToSleepAudioCatalogRecord(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取听一听上次播放的记录
     * @return response
     */
    public Observable<GetAudioCatalogRecordResponse> getToSleepAudioCatalogRecord() {
        JSONObject json = new JSONObject();
        try {
            // The body carries only the oid, with no mediumId, unlike getAudioCatalogRecord.
            json.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(MarkLeftService.class)
                .getToSleepAudioCatalogRecord(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
