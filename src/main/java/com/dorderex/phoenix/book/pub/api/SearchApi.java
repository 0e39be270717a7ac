/*
 * Wraps the search endpoints: hot words, the tab results for a search word, and paged result lists
 * for books, topics, headline articles and audio/video books. Each paged search posts searchWord,
 * page and a fixed limit of 30 as a JSON string in the inParam form field. Book and video searches
 * and the tab lookup also add the user's oid when logged in, while topic and headline searches
 * never do, and searchBookList alone sends listType. As in the other API classes, each Observable
 * runs its request on the io scheduler and delivers on the Android main thread.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetHeadlineChapterListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetHotSearchWordListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetSearchListFloorResponse;
import com.dorderex.phoenix.book.pub.model.response.GetSubjectListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SearchApi extends BaseApi {

    private interface SearchService{

        @POST(GET_HOT_SEARCH_WORD_LIST)
        Observable<GetHotSearchWordListResponse> getHotSearchWordList();

        @FormUrlEncoded
        @POST(GET_SEARCH_LIST_FLOOR)
        Observable<GetSearchListFloorResponse> getSearchListFloor(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(SEARCH_BOOK_LIST)
        Observable<GetBookListResponse> searchBookList(@Field("inParam") String inParam);


        @FormUrlEncoded
        @POST(SEARCH_SUBJECT_LIST)
        Observable<GetSubjectListResponse> searchSubjectList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(SEARCH_HEADLINE_CHAPTER_LIST)
        Observable<GetHeadlineChapterListResponse> searchHeadlineChapterList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(SEARCH_VIDEO_BOOK_LIST)
        Observable<GetBookListResponse> searchVideoBookList(@Field("inParam") String inParam);
    }


    private static final String GET_HOT_SEARCH_WORD_LIST = "book/hotWords.do";
    /**
     * Paths do not follow the constant names: GET_SEARCH_LIST_FLOOR posts to
     * book/searchBookTotal.do and SEARCH_SUBJECT_LIST to book/searchSpecialList.do.
     */
    private static final String GET_SEARCH_LIST_FLOOR = "book/searchBookTotal.do";
    private static final String SEARCH_BOOK_LIST = "book/searchBookList.do";
    private static final String SEARCH_SUBJECT_LIST = "book/searchSpecialList.do";
    private static final String SEARCH_HEADLINE_CHAPTER_LIST = "book/searchHeadLineList.do";
    private static final String SEARCH_VIDEO_BOOK_LIST = "book/searchVideoBookList.do";


    /**
     * 搜索页热词列表
     * @return response
     */
    public Observable<GetHotSearchWordListResponse> getHotSearchWordList() {
        // The only search call that builds no JSON; nothing about the user is sent.
        return getRetrofit()
                .create(SearchService.class)
                .getHotSearchWordList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取搜索列表的tab结果
     * @param searchWord 搜索词
     * @return response
     */
    public Observable<GetSearchListFloorResponse> getSearchListFloor(String searchWord){
        JSONObject json = new JSONObject();
        try {
            // A null searchWord is dropped by Android's JSONObject.put, so the body may then hold
            // only oid or be empty.
            json.put("searchWord", searchWord);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(SearchService.class)
                .getSearchListFloor(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 搜索教材
     * @param page 页数
     * @param searchWord 搜索词
     * @param listType 教材的类型
     * @return response
     */
    public Observable<GetBookListResponse> searchBookList(int page, String searchWord, int listType){
        // Key order aside, page 2, word "math" and listType 1 from a guest give
        // {"searchWord":"math","page":2,"limit":30,"listType":1}; a logged-in user also adds oid.
        JSONObject json = new JSONObject();
        try {
            json.put("searchWord", searchWord);
            json.put("page", page);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
            // Page size is hard-coded to 30 in each of the four paged searches; changing it here
            // leaves the others at 30.
            json.put("limit", 30);
            json.put("listType", listType);
        } catch (JSONException e) {
            // A JSONException is only printed, and the search is still sent with the keys put so
            // far.
            e.printStackTrace();
        }
        return getRetrofit()
                .create(SearchService.class)
                .searchBookList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 搜索最美专题
     * @param page 页数
     * @param searchWord 搜索词
     * @return response
     */
    public Observable<GetSubjectListResponse> searchSubjectList(int page, String searchWord){
        JSONObject json = new JSONObject();
        try {
            // No oid is sent here even for a logged-in user, so results cannot depend on who is
            // searching.
            json.put("searchWord", searchWord);
            json.put("page", page);
            json.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(SearchService.class)
                .searchSubjectList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 搜索少儿新闻或相关头条子分类表文章列表
     * @param page 页数
     * @param searchWord 搜索词
     * @return response
     */
    public Observable<GetHeadlineChapterListResponse> searchHeadlineChapterList(int page, String searchWord){
        JSONObject json = new JSONObject();
        try {
            // Same three keys as searchSubjectList; only the path and response type differ.
            json.put("searchWord", searchWord);
            json.put("page", page);
            json.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit()
                .create(SearchService.class)
                .searchHeadlineChapterList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 搜索音视频
     * @param page 页数
     * @param searchWord 搜索词
     * @return response
     */
    public Observable<GetBookListResponse> searchVideoBookList(int page, String searchWord){
        // Same keys as searchBookList except listType, and it shares GetBookListResponse with that
        // method.
        JSONObject json = new JSONObject();
        try {
            json.put("searchWord", searchWord);
            json.put("page", page);
            if(User.isLogin()){
                json.put("oid", User.getOid());
            }
            json.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like the other searches, the request starts only on subscribe and its result arrives on
        // the main thread.
        return getRetrofit()
                .create(SearchService.class)
                .searchVideoBookList(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
