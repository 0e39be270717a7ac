/*
 * Wraps the server's like, favorite and usage-history endpoints as RxJava Observables. Each public
 * method puts its arguments, and the user's oid where one applies, into a JSONObject. It then
 * serializes the object and passes the string as the single form field inParam to the matching
 * method of the private Retrofit interface. Every method creates that service from the inherited
 * getRetrofit(), subscribes on the IO scheduler and observes on the Android main thread. Bodies
 * are built when the method is called, so login state is read at that moment, not when the
 * Observable is later subscribed.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetFavoriteResponse;
import com.dorderex.phoenix.book.pub.model.response.GetPublicationListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetUsageHistoryListResponse;
import com.dorderex.phoenix.book.pub.model.response.ResLikeResponse;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户点赞、收藏、阅读历史等署内容
 */
public class UserContentApi extends BaseApi {
    /**
     * Endpoint paths have no leading slash, so Retrofit resolves them against the base URL of the
     * instance from getRetrofit(). The three like endpoints all take a resId body and return
     * ResLikeResponse.
     */
    private static final String GET_RES_LIKED_INFO = "resource/getResourceLiked.do";
    private static final String LIKE = "resource/addLiked.do";
    private static final String UNLIKE = "resource/removeLiked.do";

    private static final String GET_FAVORITE_LIST = "book/searchFavoritesByType.do";

    /**
     * Listing history is paged with a fixed size (see getUsageHistoryList), while clearing takes
     * only the oid.
     */
    private static final String GET_USAGE_HISTORY_LIST = "book/searchUserUsageHistory.do";
    private static final String CLEAR_USAGE_HISTORY = "book/removeUsageHistory.do";

    /**
     * Catalog, subject and medium favorites each have add and remove endpoints, but only catalog
     * and medium have a state check.
     */
    private static final String CHECK_CATALOG_FAVORITE = "book/getCatalogFavoritesState.do";
    private static final String ADD_CATALOG_FAVORITE = "book/addCatalogFavorite.do";
    private static final String REMOVE_CATALOG_FAVORITE = "book/removeCatalogFavorite.do";

    private static final String ADD_SUBJECT_FAVORITE = "book/addSpecialFavorite.do";
    private static final String REMOVE_SUBJECT_FAVORITE = "book/removeSpecialFavorite.do";

    private static final String ADD_MEDIUM_FAVORITE = "book/addFavorite.do";
    private static final String REMOVE_MEDIUM_FAVORITE = "book/removeFavorite.do";
    private static final String CHECK_MEDIUM_FAVORITE = "book/getFavoriteState.do";

    /**
     * Declares one form-url-encoded POST per endpoint, each taking the whole request as a JSON
     * string in inParam. A new endpoint therefore needs a path constant, a method here and a
     * public wrapper that builds the JSON.
     */
    private interface UserContentService {
        @FormUrlEncoded
        @POST(GET_RES_LIKED_INFO)
        Observable<ResLikeResponse> getResLikedInfo(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(LIKE)
        Observable<ResLikeResponse> like(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(UNLIKE)
        Observable<ResLikeResponse> unlike(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_FAVORITE_LIST)
        Observable<GetPublicationListResponse> getFavoriteList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_USAGE_HISTORY_LIST)
        Observable<GetUsageHistoryListResponse> getUsageHistoryList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(CLEAR_USAGE_HISTORY)
        Observable<BaseResponse> clearUsageHistory(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(CHECK_CATALOG_FAVORITE)
        Observable<GetFavoriteResponse> checkCatalogFavorite(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_CATALOG_FAVORITE)
        Observable<BaseResponse> addCatalogFavorite(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(REMOVE_CATALOG_FAVORITE)
        Observable<BaseResponse> removeCatalogFavorite(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_SUBJECT_FAVORITE)
        Observable<BaseResponse> addSubjectFavorite(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(REMOVE_SUBJECT_FAVORITE)
        Observable<BaseResponse> removeSubjectFavorite(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(ADD_MEDIUM_FAVORITE)
        Observable<BaseResponse> addMediumFavorite(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(REMOVE_MEDIUM_FAVORITE)
        Observable<BaseResponse> removeMediumFavorite(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(CHECK_MEDIUM_FAVORITE)
        Observable<GetFavoriteResponse> checkMediumFavorite(@Field("inParam") String inParam);
    }

    /**
     * The body always carries resId, deviceId and terminalType, and adds oid only when
     * User.isLogin() is true. For a guest asking about resId 42 it is
     * {"resId":42,"deviceId":...,"terminalType":"2"}, the same as for a logged-in user except that
     * oid is absent.
     */
    public Observable<ResLikeResponse> getResLikedInfo(long resId) {
        JSONObject j = new JSONObject();
        try {
            j.put("resId", resId);
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
            // deviceId comes from DeviceUtil.getAndroidId with the application object, so it is
            // sent whether or not a user is logged in.
            j.put("deviceId", DeviceUtil.getAndroidId(PubApplication.getApp()));
            j.put("terminalType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is sent until the returned Observable is subscribed. The HTTP call then runs on
        // the IO scheduler and its result or error is delivered on the main thread.
        return getRetrofit().create(UserContentService.class)
                .getResLikedInfo(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same body as getResLikedInfo, so a like made while logged out is sent with deviceId
     * and without oid.
     */
    public Observable<ResLikeResponse> like(long resId) {
        JSONObject j = new JSONObject();
        try {
            j.put("resId", resId);
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
            j.put("deviceId", DeviceUtil.getAndroidId(PubApplication.getApp()));
            j.put("terminalType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .like(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirrors like(): under the same login state, a like and its removal send identical fields to
     * different endpoints.
     */
    public Observable<ResLikeResponse> unlike(long resId) {
        JSONObject j = new JSONObject();
        try {
            j.put("resId", resId);
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
            j.put("deviceId", DeviceUtil.getAndroidId(PubApplication.getApp()));
            j.put("terminalType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .unlike(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户收藏的列表
     * @param favoritesSearchType 收藏类型
     * @return GetPublicationListResponse
     */
    public Observable<GetPublicationListResponse> getFavoriteList(int favoritesSearchType) {
        // oid is put with no isLogin() check, unlike the like and state-check methods.
        // favoritesSearchType is passed through unchecked to choose which favorites are listed.
        JSONObject j = new JSONObject();
        try {
            j.put("oid", User.getOid());
            j.put("favoritesSearchType", favoritesSearchType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .getFavoriteList(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户阅读历史列表
     * @return GetUsageHistoryListResponse
     */
    public Observable<GetUsageHistoryListResponse> getUsageHistoryList(int page) {
        JSONObject j = new JSONObject();
        try {
            j.put("oid", User.getOid());
            j.put("page", page);
            // The page size is fixed at 30 and is not a parameter, so callers page through history
            // only by changing page.
            j.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .getUsageHistoryList(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 清空阅读历史
     * @return Base response
     */
    public Observable<BaseResponse> clearUsageHistory() {
        JSONObject j = new JSONObject();
        try {
            // Only oid is sent, so there is no way to choose single entries; the request covers
            // the user's history as a whole.
            j.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .clearUsageHistory(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询目录收藏状态
     * @return GetFavoriteResponse
     */
    public Observable<GetFavoriteResponse> checkCatalogFavorite(long catalogId) {
        // Catalog favorite state can be queried without a login. In that case oid is left out and
        // the body is just {"catalogId":...}.
        JSONObject j = new JSONObject();
        try {
            j.put("catalogId", catalogId);
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .checkCatalogFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收藏目录
     * @return Base response
     */
    public Observable<BaseResponse> addCatalogFavorite(long catalogId) {
        // Adding and removing put oid with no isLogin() check, unlike checkCatalogFavorite.
        JSONObject j = new JSONObject();
        try {
            j.put("catalogId", catalogId);
            j.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .addCatalogFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消收藏目录
     * @return Base response
     */
    public Observable<BaseResponse> removeCatalogFavorite(long catalogId) {
        // Same body as addCatalogFavorite; only the endpoint differs.
        JSONObject j = new JSONObject();
        try {
            j.put("catalogId", catalogId);
            j.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .removeCatalogFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收藏专题
     * @return Base response
     */
    public Observable<BaseResponse> addSubjectFavorite(long specialId) {
        JSONObject j = new JSONObject();
        try {
            // The subject id travels under the key specialId, which is the name the endpoint
            // receives.
            j.put("specialId", specialId);
            j.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .addSubjectFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消收藏专题
     * @return Base response
     */
    public Observable<BaseResponse> removeSubjectFavorite(long specialId) {
        JSONObject j = new JSONObject();
        try {
            // Same body as addSubjectFavorite, sent to the remove endpoint.
            j.put("specialId", specialId);
            j.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .removeSubjectFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收藏资源
     * @return Base response
     */
    public Observable<BaseResponse> addMediumFavorite(long mediumId) {
        JSONObject j = new JSONObject();
        try {
            // Medium favorites are keyed by mediumId, and oid is put unconditionally here as in
            // the other add and remove calls.
            j.put("mediumId", mediumId);
            j.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .addMediumFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消收藏资源
     * @return Base response
     */
    public Observable<BaseResponse> removeMediumFavorite(long mediumId) {
        JSONObject j = new JSONObject();
        try {
            // Same body as addMediumFavorite; only the endpoint differs.
            j.put("mediumId", mediumId);
            j.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .removeMediumFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询资源收藏状态
     * @return GetFavoriteResponse
     */
    public Observable<GetFavoriteResponse> checkMediumFavorite(long mediumId) {
        JSONObject j = new JSONObject();
        try {
            // Like checkCatalogFavorite, this omits oid for a guest, so the state can be requested
            // before login.
            j.put("mediumId", mediumId);
            if (User.isLogin()) {
                j.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserContentService.class)
                .checkMediumFavorite(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
