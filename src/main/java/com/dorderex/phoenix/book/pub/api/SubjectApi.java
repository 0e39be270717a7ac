/*
 * Fetches lists of specials, and the detail of one special, from the server. Public methods build
 * a JSONObject of paging and filter fields and send it as the inParam form field of a
 * SubjectService call. Each returns an Observable that runs on the IO scheduler and delivers on
 * the main thread. Every request asks for 30 items per page. The two main-list variants share the
 * private getSubjectList and differ only in the fixed sortType and platformType values they pass.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectDetailResponse;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SubjectApi extends BaseApi {
    /**
     * Endpoint for lists filtered by mediumType; used only by getChannelSubjectList, and answered
     * with the same GetSubjectListResponse type as the main list.
     */
    private static final String GET_CHANNEL_SUBJECT_LIST = "channel/special.do";

    // 专题列表
    /** 获取专题列表 */
    private static final String GET_SUBJECT_LIST = "special/getMoreSpecialList.do";

    // 专题详情
    /** 获取专题详情 */
    private static final String GET_SUBJECT_DETAIL = "special/getSpecialDetailNew.do";

    private interface SubjectService {
        /** 获取专题列表 */
        @FormUrlEncoded
        @POST(GET_SUBJECT_LIST)
        Observable<GetSubjectListResponse> getSubjectList(
                @Field("inParam") String inParams // inParam
        );

        /** 获取分类专题列表 */
        @FormUrlEncoded
        @POST(GET_CHANNEL_SUBJECT_LIST)
        Observable<GetSubjectListResponse> getChannelSubjectList(
                @Field("inParam") String inParams // inParam
        );
        /** 获取专题详情 */
        @FormUrlEncoded
        @POST(GET_SUBJECT_DETAIL)
        Observable<GetSubjectDetailResponse> getSubjectDetail(
                @Field("inParam") String inParams // inParam
        );
    }

    /**
     * 获取主专题列表
     * @param sortType      // 排序类型
     * @param page          // 页码
     */
    public Observable<GetSubjectListResponse> getMajorSubjectList(int sortType, int page) {
        // Passes platformType 1 and leaves sortType to the caller.
        return this.getSubjectList(sortType, page, 1);
    }

    /**
     * 获取少儿专题列表
     * @param page          // 页码
     */
    public Observable<GetSubjectListResponse> getKidSubjectList(int page) {
        // Fixes sortType to 1 and platformType to 2, so callers supply only the page.
        return getSubjectList(1, page, 2);
    }

    /**
     * 获取专题列表
     * @param sortType      // 排序类型
     * @param page          // 页码
     * @param platformType  // 平台
     */
    private Observable<GetSubjectListResponse> getSubjectList(int sortType, int page, int platformType) {
        JSONObject inParams = new JSONObject();
        try {
            inParams.put("sortType", sortType);
            inParams.put("platformType", platformType);
            inParams.put("page", page);
            // Page size is fixed at 30, the same as in the channel and detail requests.
            inParams.put("limit", 30);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the fields added so
            // far.
            e.printStackTrace();
        }

        return getRetrofit().create(SubjectService.class).getSubjectList(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取分类专题列表
     * @param mediumType      // 分类
     * @param page          // 页码
     */
    public Observable<GetSubjectListResponse> getChannelSubjectList(int mediumType, int page) {
        JSONObject inParams = new JSONObject();
        try {
            // No sortType or platformType is sent here, only the category, page and limit.
            inParams.put("mediumType", mediumType);
            inParams.put("page", page);
            inParams.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(SubjectService.class).getChannelSubjectList(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取专题详情
     * @param specialId      // 专题Id
     * @param page          // 页码
     */
    public Observable<GetSubjectDetailResponse> getSubjectDetail(long specialId, int page) {
        JSONObject inParams = new JSONObject();
        try {
            inParams.put("specialId", specialId);
            // oid is included only for a logged-in user, so a guest's detail request carries
            // specialId, page and limit alone.
            if(User.isLogin()) {
                inParams.put("oid", User.getOid());
            }
            inParams.put("page", page);
            inParams.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(SubjectService.class).getSubjectDetail(inParams.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
