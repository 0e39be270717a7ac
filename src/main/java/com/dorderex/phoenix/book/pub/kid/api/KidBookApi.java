/*
 * Builds request parameters for the kids' book endpoints and sends them through a Retrofit proxy
 * of the private service interface. Each public method fills a JSONObject, serializes it to one
 * string and posts it as the single form field inParam, so every parameter travels inside that one
 * JSON value. The user's oid is added only when User.isLogin() is true, so anonymous calls omit
 * it. Each returned Observable runs the request on the io scheduler and delivers results on the
 * Android main thread, so UI code can subscribe to it directly.
 */
package com.dorderex.phoenix.book.pub.kid.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMediumBookListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class KidBookApi extends BaseApi {
    private static final String GET_BOOK_LIST_BY_CATEGORY = "kidBook/searchBook.do";
    private static final String GET_BOOK_DETAIL = "kidBook/viewBook.do";
    private static final String GET_REC_LIST = "kidBook/searchMoreRecoBook.do";
    private static final String GET_FREE_BOOK_LIST = "kidBook/getFreeBook.do";
    private static final String GET_BOOK_LIST = "kidBook/searchBookBySortWithBanner.do";


    /**
     * Category search: typeId and ageSection are sent only when positive, so passing 0 leaves that
     * filter off. A mediumType of 8 asks for a page size of 10000 and any other type asks for 30;
     * for example, mediumType 2 with page 1 sends limit 30.
     */
    public Observable<GetBookListResponse> getBookListByCategory(int mediumType, long belongType, int ageSection, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            int limit = 8 == mediumType ? 10000 : 30;
            params.put("limit", limit);
            params.put("mediumType", mediumType);
            if (belongType > 0) {
                params.put("typeId", belongType);
            }
            if (ageSection > 0) {
                params.put("ageSection", ageSection);
            }
            if (User.isLogin()) {
                params.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the request below still goes out with whatever keys
            // were added before the failure.
            e.printStackTrace();
        }
        // create builds a new service proxy on each call; this class caches nothing between
        // requests.
        return getRetrofit().create(KidBookService.class)
                .getBookListByCategory(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Detail request keyed by mediumId, plus oid when the user is logged in.
     */
    public Observable<GetBookDetailResponse> getBookDetail(long mediumId) {
        JSONObject params = new JSONObject();
        try {
            params.put("mediumId", mediumId);
            if (User.isLogin()) {
                params.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(KidBookService.class)
                .getBookDetail(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Recommendation list: type 9 asks for up to 10000 items in one page, and every other type
     * asks for 30.
     */
    public Observable<GetBookListResponse> getRecList(int type, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            int limit = 9 == type ? 10000 : 30;
            params.put("limit", limit);
            params.put("type", type);
            if (User.isLogin()) {
                params.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(KidBookService.class)
                .getRecList(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Free books never send oid, even for a logged-in user; ageSection is sent only when positive,
     * and the page size is fixed at 30.
     */
    public Observable<GetBookListResponse> getFreeBookList(int ageSection, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            int limit = 30;
            params.put("limit", limit);
            if (ageSection > 0) {
                params.put("ageSection", ageSection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(KidBookService.class)
                .getFreeBookList(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sorted list posted to the banner endpoint; unlike the other calls it yields
     * GetMediumBookListResponse and always sends limit 30.
     */
    public Observable<GetMediumBookListResponse> getBookList(int mediumType, int sortType, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("mediumType", mediumType);
            params.put("sortType", sortType);

            if (User.isLogin()) {
                params.put("oid", User.getOid());
            }
            params.put("page", page);
            params.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(KidBookService.class)
                .getBookList(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each method posts a form-encoded body whose only field, inParam, carries the JSON string
     * built by the matching public method.
     */
    private interface KidBookService {
        @FormUrlEncoded
        @POST(GET_BOOK_LIST_BY_CATEGORY)
        Observable<GetBookListResponse> getBookListByCategory(@Field("inParam") String param);

        @FormUrlEncoded
        @POST(GET_BOOK_DETAIL)
        Observable<GetBookDetailResponse> getBookDetail(@Field("inParam") String param);

        @FormUrlEncoded
        @POST(GET_REC_LIST)
        Observable<GetBookListResponse> getRecList(@Field("inParam") String param);

        @FormUrlEncoded
        @POST(GET_FREE_BOOK_LIST)
        Observable<GetBookListResponse> getFreeBookList(@Field("inParam") String param);

        @FormUrlEncoded
        @POST(GET_BOOK_LIST)
        Observable<GetMediumBookListResponse> getBookList(@Field("inParam") String param);
    }
}
