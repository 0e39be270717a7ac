/*
 * Exposes three headline endpoints as Observables. Each call creates HeadlineService from
 * getRetrofit(), runs the request on the IO scheduler and delivers the result on the Android main
 * thread. Two calls take no input, while getColumnList serializes its arguments into a single
 * inParam form field.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetHeadlineResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class HeadlineApi extends BaseApi {

    private static final String CHANGE_FREE_BOOK = "headline/changeFreeBook.do";
    private static final String GET_COLUMN_LIST = "phoenixHeadlines/getHeadlineCatalogList.do";
    private static final String GET_HEADLINE = "phoenixHeadlines/getHeadlineChannel.do";

    private interface HeadlineService {
        @POST(CHANGE_FREE_BOOK)
        Observable<GetBookListResponse> changeFreeBook();

        @FormUrlEncoded
        @POST(GET_COLUMN_LIST)
        Observable<GetBookDetailResponse> getColumnList(@Field("inParam") String data);

        @POST(GET_HEADLINE)
        Observable<GetHeadlineResponse> getHeadline();
    }

    public HeadlineApi() {
    }

    public Observable<GetBookListResponse> changeFreeBook() {
        return getRetrofit()
                .create(HeadlineService.class)
                .changeFreeBook()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetHeadlineResponse> getHeadline() {
        return getRetrofit()
                .create(HeadlineService.class)
                .getHeadline()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * limit is fixed at 100000 whatever page is asked for, against 30 in the comment lists; oid
     * goes in only for a logged-in user. For example, getColumnList(3, 1) from a guest sends
     * mediumId 3, page 1 and limit 100000.
     */
    public Observable<GetBookDetailResponse> getColumnList(long mediumId, int page) {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
            in.put("mediumId", mediumId);
            in.put("page", page);
            in.put("limit", 100000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(HeadlineService.class)
                .getColumnList(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
