/*
 * Wraps the server's book, channel and limited-discount endpoints as RxJava observables. Each
 * public method builds a JSONObject from its arguments and the login state, then turns it into a
 * string. It hands that string to the matching method of the private Retrofit interface
 * BookService, created for each call from getRetrofit() in BaseApi. The interface posts the string
 * as the single form field inParam to a path taken from the constants below; three endpoints send
 * no body. Every returned observable does its network work on the io scheduler and delivers
 * results on the Android main thread. The class has no fields besides the constant paths, so its
 * methods can be called in any order.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.model.domain.Category;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetBookCategoryListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetDiscountActiveListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetDiscountActiveTimeRemainingResponse;
import com.dorderex.phoenix.book.pub.model.response.GetExplainerBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetManuscriptResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMediumBookListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetSuggestListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetTagBookListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class BookApi extends BaseApi {

  /**
   * Paths are relative, so Retrofit resolves them against the base URL of whatever instance
   * getRetrofit() returns.
   */
  private static final String GET_SUGGEST_LIST = "book/searchMoreAdviseBook.do";
  private static final String GET_REC_LIST = "book/searchMoreRecoBookNew.do";
  private static final String GET_BOOK_LIST = "book/searchBookBySortWithBanner.do";
  private static final String GET_FREE_BOOK_LIST = "book/searchFreeBook.do";
  private static final String GET_DISCOUNT_FREE_BOOK_LIST = "book/searchFreeBookOnLimit.do";
  private static final String SEARCH_BOOK_LIST = "book/searchBookByWordNewest.do";
  private static final String GET_CATEGORY_LIST = "book/searchBookTypeList.do";
  private static final String GET_BOOK_LIST_BY_CATEGORY = "book/searchBookByType.do";
  private static final String GET_BOOK_LIST_BY_TAG = "book/searchBookByTag.do";
  private static final String GET_BOOK_LIST_BY_EXPLAINER = "book/explainerDetail.do";
  private static final String GET_EDITOR_REC = "book/searchEditorRecoBookNew.do";
  private static final String GET_BUY_LIST = "book/searchPurchased.do";
  private static final String GET_BOOK_DETAIL = "book/viewBookNew.do";
  private static final String GET_MANUSCRIPT = "book/searchBookManuscript.do";

  /**
   * Each channel path backs a method that sends mediumType, an optional oid, page and limit; the
   * rank path also takes rank.
   */
  private static final String GET_CHANNEL_NEW_BOOK_LIST = "channel/newest.do";
  private static final String GET_CHANNEL_RANK_BOOK_LIST = "channel/hot.do";
  private static final String GET_CHANNEL_REC_BOOK_LIST = "channel/editor.do";
  private static final String GET_CHANNEL_YI_LIN_BOOK_LIST = "channel/bilingual.do";
  private static final String GET_CHANNEL_CLASSICS_BOOK_LIST = "channel/classic.do";

  /**
   * The list path is posted with no body, while the time-remaining path receives only mediumId.
   */
  private static final String GET_DISCOUNT_ACTIVE_LIST = "limitDiscount/list.do";
  private static final String GET_DISCOUNT_ACTIVE_TIME_REMAINING = "limitDiscount/getTimeRemaining.do";

  /**
   * Posted with no form body, so this request carries neither a login id nor paging fields.
   */
  public Observable<GetSuggestListResponse> getSuggestList() {
    return getRetrofit().create(BookService.class)
        .getSuggestList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Shares its endpoint with getEditorRecList; the two differ only in the type value, which is 1
   * here and 2 there.
   */
  public Observable<GetBookListResponse> getTodayNewList(int platformType) {
    return getRecList(1, platformType);
  }

  public Observable<GetBookListResponse> getEditorRecList(int platformType) {
    return getRecList(2, platformType);
  }

  /**
   * recType goes out as type and platformType goes out under the page key, with the page size
   * fixed at 30. For example, getEditorRecList(3) sends type=2, page=3 and limit=30 when logged
   * out, and adds oid when logged in.
   */
  private Observable<GetBookListResponse> getRecList(int recType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", recType);
      // oid is added only for a logged-in user, so anonymous requests leave the key out instead of
      // sending an empty value.
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // subscribeOn puts the HTTP call on the io scheduler and observeOn moves results and errors to
    // the main thread, so subscribers may update views directly.
    return getRetrofit().create(BookService.class)
            .getRecList(jsonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Returns GetMediumBookListResponse rather than GetBookListResponse, as its interface method
   * declares. mediumType and sortType are sent as given, with no range check.
   */
  public Observable<GetMediumBookListResponse> getBookList(int mediumType, int sortType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      jsonObject.put("sortType", sortType);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getBookList(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Unlike most of the list calls, this one never sends oid, even for a logged-in user.
   */
  public Observable<GetBookListResponse> getFreeBookList(int mediumType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getFreeBookList(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Sends only paging fields: page, taken from platformType, and limit 30.
   */
  public Observable<GetBookListResponse> getDiscountFreeBookList(int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getDiscountFreeBookList(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<GetBookListResponse> search(int platformType, String content) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("searchWord", content);
      jsonObject.put("page", platformType);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("limit", 30);
      // The platformType key is always 0 here, whatever the method's platformType argument is,
      // because that argument fills page instead.
      jsonObject.put("platformType", 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .searchBookList(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Passes 1 as platformType, which is also the value that makes getCategoryList put the extra
   * category at the front.
   */
  public Observable<GetBookCategoryListResponse> getMajorCategoryList(int mediumType) {
    return getCategoryList(1, mediumType);
  }

  /**
   * Passes 2, so the returned list is left exactly as the server sent it.
   */
  public Observable<GetBookCategoryListResponse> getKidCategoryList(int mediumType) {
    return getCategoryList(2, mediumType);
  }

  /**
   * platformType is final because the anonymous Function below reads it. mediumType is sent only
   * when it is above zero, so a value of 0 or less leaves the key out.
   */
  private Observable<GetBookCategoryListResponse> getCategoryList(final int platformType, int mediumType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("platformType", platformType);
      if (mediumType > 0) {
        jsonObject.put("mediumType", mediumType);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getCategoryList(jsonObject.toString())
        .map(new Function<GetBookCategoryListResponse, GetBookCategoryListResponse>() {
          @Override
          public GetBookCategoryListResponse apply(GetBookCategoryListResponse getBookCategoryListResponse) throws Exception {
            // The major platform list starts with an "all" category
            if (platformType == 1 && getBookCategoryListResponse != null) {
              // Placed at index 0 with id 0L, so a non-null major-list response gets one such
              // entry at its front.
              Category category = new Category(0L, "全部");
              getBookCategoryListResponse.data.add(0, category);
            }
            return getBookCategoryListResponse;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * typeId is sent as a long with no check, so the 0L id of the category prepended by
   * getCategoryList goes out unchanged if a caller passes it back.
   */
  public Observable<GetBookListResponse> getBookListByCategory(int mediumType, long typeId, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      jsonObject.put("typeId", typeId);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getBookListByCategory(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Returns GetTagBookListResponse. The request has the same shape as the category call, with
   * tagId in place of mediumType and typeId.
   */
  public Observable<GetTagBookListResponse> getBookListByTag(long tagId, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("tagId", tagId);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getBookListByTag(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Same shape again, with explainerId as the only filter and the result parsed as
   * GetExplainerBookListResponse.
   */
  public Observable<GetExplainerBookListResponse> getBookListByExplainer(long explainerId, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("explainerId", explainerId);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getBookListByExplainer(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Posted with no body, unlike getEditorRecList, which sends type 2 plus paging to GET_REC_LIST.
   */
  public Observable<GetBookListResponse> getEditorRec() {
    return getRetrofit().create(BookService.class)
            .getEditorRec()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * oid is sent only for a logged-in user and mediumType only when it is above zero, while page
   * and limit are always sent.
   */
  public Observable<GetBookListResponse> getBuyList(int mediumType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      if (mediumType > 0) {
        jsonObject.put("mediumType", mediumType);
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
            .getBuyList(jsonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * No paging here: the detail request carries mediumId and, when logged in, oid.
   */
  public Observable<GetBookDetailResponse> getBookDetail(long mediumId) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumId", mediumId);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
            .getBookDetail(jsonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * catalogId is sent only when id is above zero, so passing 0 requests the manuscript by mediumId
   * alone.
   */
  public Observable<GetManuscriptResponse> getManuscript(long mediumId, long id) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumId", mediumId);
      if (id > 0) {
        jsonObject.put("catalogId", id);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
            .getManuscript(jsonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * The channel methods below all build mediumType, an optional oid, page and limit 30, and differ
   * only in path. The rank call also adds rank.
   */
  public Observable<GetBookListResponse> getChannelNewBookList(int mediumType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getChannelNewBookList(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * rank is passed through as given, alongside mediumType.
   */
  public Observable<GetBookListResponse> getChannelRankBookList(int mediumType, int rank, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      jsonObject.put("rank", rank);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getChannelRankBookList(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<GetBookListResponse> getChannelRecBookList(int mediumType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getChannelRecBookList(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<GetBookListResponse> getChannelYiLinBookList(int mediumType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
            .getChannelYiLinBookList(jsonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<GetBookListResponse> getChannelClassicsBookList(int mediumType, int platformType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumType", mediumType);
      if (User.isLogin()) {
        jsonObject.put("oid", User.getOid());
      }
      jsonObject.put("page", platformType);
      jsonObject.put("limit", 30);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
            .getChannelClassicsBookList(jsonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * A POST with no body, like getSuggestList.
   */
  public Observable<GetDiscountActiveListResponse> getDiscountActiveList() {
    return getRetrofit().create(BookService.class)
        .getDiscountActiveList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Only mediumId is sent, so the login state is not part of this request.
   */
  public Observable<GetDiscountActiveTimeRemainingResponse> getDiscountActiveTimeRemaining(long mediumId) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("mediumId", mediumId);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return getRetrofit().create(BookService.class)
        .getDiscountActiveTimeRemaining(jsonObject.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Retrofit builds an implementation of this interface on each create call above. Methods marked
   * FormUrlEncoded post their JSON string as the single form field inParam, URL-encoded by
   * Retrofit. The three unmarked methods send a POST with no fields.
   */
  private interface BookService {
    @POST(GET_SUGGEST_LIST)
    Observable<GetSuggestListResponse> getSuggestList();

    @FormUrlEncoded
    @POST(GET_REC_LIST)
    Observable<GetBookListResponse> getRecList(@Field("inParam") String json);

    /**
     * Declares GetMediumBookListResponse, so the reply from this path is converted into that type
     * instead of GetBookListResponse.
     */
    @FormUrlEncoded
    @POST(GET_BOOK_LIST)
    Observable<GetMediumBookListResponse> getBookList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_FREE_BOOK_LIST)
    Observable<GetBookListResponse> getFreeBookList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_DISCOUNT_FREE_BOOK_LIST)
    Observable<GetBookListResponse> getDiscountFreeBookList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(SEARCH_BOOK_LIST)
    Observable<GetBookListResponse> searchBookList(@Field("inParam") String json);

    /**
     * The reply is converted into GetBookCategoryListResponse, whose data list getCategoryList may
     * extend before delivery.
     */
    @FormUrlEncoded
    @POST(GET_CATEGORY_LIST)
    Observable<GetBookCategoryListResponse> getCategoryList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_BOOK_LIST_BY_CATEGORY)
    Observable<GetBookListResponse> getBookListByCategory(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_BOOK_LIST_BY_TAG)
    Observable<GetTagBookListResponse> getBookListByTag(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_BOOK_LIST_BY_EXPLAINER)
    Observable<GetExplainerBookListResponse> getBookListByExplainer(@Field("inParam") String json);

    @POST(GET_EDITOR_REC)
    Observable<GetBookListResponse> getEditorRec();

    @FormUrlEncoded
    @POST(GET_BUY_LIST)
    Observable<GetBookListResponse> getBuyList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_BOOK_DETAIL)
    Observable<GetBookDetailResponse> getBookDetail(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_MANUSCRIPT)
    Observable<GetManuscriptResponse> getManuscript(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_CHANNEL_NEW_BOOK_LIST)
    Observable<GetBookListResponse> getChannelNewBookList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_CHANNEL_RANK_BOOK_LIST)
    Observable<GetBookListResponse> getChannelRankBookList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_CHANNEL_REC_BOOK_LIST)
    Observable<GetBookListResponse> getChannelRecBookList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_CHANNEL_YI_LIN_BOOK_LIST)
    Observable<GetBookListResponse> getChannelYiLinBookList(@Field("inParam") String json);

    @FormUrlEncoded
    @POST(GET_CHANNEL_CLASSICS_BOOK_LIST)
    Observable<GetBookListResponse> getChannelClassicsBookList(@Field("inParam") String json);

    @POST(GET_DISCOUNT_ACTIVE_LIST)
    Observable<GetDiscountActiveListResponse> getDiscountActiveList();

    /**
     * The parameter has a different name from the others, but it still takes the serialised JSON
     * string built by getDiscountActiveTimeRemaining.
     */
    @FormUrlEncoded
    @POST(GET_DISCOUNT_ACTIVE_TIME_REMAINING)
    Observable<GetDiscountActiveTimeRemainingResponse> getDiscountActiveTimeRemaining(@Field("inParam") String jsonObject);
  }
}
