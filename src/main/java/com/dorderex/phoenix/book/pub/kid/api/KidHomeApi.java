/*
 * Fetches the kids' home-page content with a body-less POST, running the request on the io
 * scheduler and delivering the parsed GetKidHomeContentResponse on the Android main thread.
 */
package com.dorderex.phoenix.book.pub.kid.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.kid.model.GetKidHomeContentResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.POST;

public class KidHomeApi extends BaseApi {
    private static final String GET_HOME_CONTENT = "home/getKidHomeDataNew.do";

    /**
     * Unlike KidBookApi, this sends no parameters at all, not even the user's oid.
     */
    public Observable<GetKidHomeContentResponse> getHomeContent() {
        return getRetrofit().create(KidHomeService.class)
                .getHomeContent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private interface KidHomeService {
        @POST(GET_HOME_CONTENT)
        Observable<GetKidHomeContentResponse> getHomeContent();
    }
}
