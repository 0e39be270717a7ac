/*
 * Reports tracking events by turning a caller-supplied string map into JSON. It posts that JSON as
 * the inParam form field of SET_EVENT, with the call made on the IO scheduler and the BaseResponse
 * delivered on the main thread.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class StatisticsApi extends BaseApi {
    // 统计相关
    /** 上报埋点事件 */
    private static final String SET_EVENT = "statistics/buryPoint.do";

    private interface StatisticsService {
        @FormUrlEncoded
        @POST(SET_EVENT)
        Observable<BaseResponse> setEvent(
                @Field("inParam") String inParams // inParam
        );
    }

    /**
     * 设置点击事件
     */
    public Observable<BaseResponse> setEvent(HashMap<String, String> eventMap) {
        // Each map entry becomes one string property of the JSON body, so the caller's keys are
        // the field names the server sees.
        JSONObject jsonObject = new JSONObject(eventMap);
        return getRetrofit().create(StatisticsService.class).setEvent(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
