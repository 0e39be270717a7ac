/*
 * Wraps the comment endpoints of a Retrofit backend as RxJava Observables. Each public method
 * builds a JSONObject of request fields and serializes it. It passes the result through the
 * private CommentService as one form field named inParam, creating the service from getRetrofit()
 * on every call. Requests run on the IO scheduler and results arrive on the Android main thread,
 * and nothing is sent until a caller subscribes. The write calls and getMyCommentList always carry
 * User.getOid(), while the other three list reads add it only when User.isLogin() is true.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailCommentListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetCommentListResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CommentApi extends BaseApi {

    /**
     * Paths are relative to the base URL of the Retrofit instance from getRetrofit, and each
     * constant is bound to exactly one CommentService method below.
     */
    private static final String ADD_COMMENT = "comment/addComment.do";
    private static final String ADD_REPLY = "comment/addReply.do";
    private static final String DELETE_COMMENT = "comment/deleteComment.do";
    private static final String DELETE_REPLY = "comment/deleteReply.do";
    private static final String GET_COMMENT_LIST = "comment/getAllComments.do";
    private static final String GET_BOOK_DETAIL_COMMENT_LIST = "comment/getCommentList.do";
    private static final String GET_REPLY_LIST = "comment/getCommentReplyList.do";
    private static final String GET_MY_COMMENT_LIST = "comment/getMyComments.do";
    private static final String REPORT_COMMENT = "comment/reportComment.do";
    private static final String REPORT_REPLY = "comment/reportReply.do";
    private static final String LIKE_COMMENT = "comment/thumpsUp.do";

    /**
     * Every method is form-encoded with the whole JSON payload in the single field inParam, so the
     * server receives inParam={...} rather than one form field per value; writes map to
     * BaseResponse and list reads to their own response types.
     */
    private interface CommentService {
        @FormUrlEncoded
        @POST(ADD_COMMENT)
        Observable<BaseResponse> addComment(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(ADD_REPLY)
        Observable<BaseResponse> addReply(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(DELETE_COMMENT)
        Observable<BaseResponse> deleteComment(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(DELETE_REPLY)
        Observable<BaseResponse> deleteReply(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_BOOK_DETAIL_COMMENT_LIST)
        Observable<GetBookDetailCommentListResponse> getBookDetailCommentList(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_COMMENT_LIST)
        Observable<GetCommentListResponse> getCommentList(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_MY_COMMENT_LIST)
        Observable<GetCommentListResponse> getMyCommentList(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(GET_REPLY_LIST)
        Observable<GetCommentListResponse> getReplyList(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(REPORT_COMMENT)
        Observable<BaseResponse> reportComment(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(REPORT_REPLY)
        Observable<BaseResponse> reportReply(@Field("inParam") String data);

        @FormUrlEncoded
        @POST(LIKE_COMMENT)
        Observable<BaseResponse> likeComment(@Field("inParam") String data);
    }

    public CommentApi() {
    }

    /**
     * Builds an object with oid, mediumId and content, e.g. addComment(7, "nice") sends mediumId 7
     * and content "nice". With org.json a null content removes the key instead of sending null. If
     * a put throws JSONException, the trace is printed and the request still goes out with the
     * keys added before it.
     */
    public Observable<BaseResponse> addComment(long mediumId, String content) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            in.put("mediumId", mediumId);
            in.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Retrofit only builds the call here; subscribeOn(Schedulers.io()) runs the HTTP request
        // off the main thread and observeOn(AndroidSchedulers.mainThread()) delivers onNext and
        // onError on the UI thread, so subscribers may touch views directly. Every method below
        // ends with this same chain.
        return getRetrofit()
                .create(CommentService.class)
                .addComment(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * parentReplyId is added only when parentId > 0, so addReply(12, 0, "ok") sends oid, commentId
     * 12 and content, while addReply(12, 40, "ok") also sends parentReplyId 40.
     */
    public Observable<BaseResponse> addReply(long commentId, long parentId, String content) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            in.put("commentId", commentId);
            if (parentId > 0) {
                in.put("parentReplyId", parentId);
            }
            in.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .addReply(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests a fixed limit of 30 for one medium with no paging key; oid is included only for a
     * logged-in user, so a guest sends just mediumId and limit.
     */
    public Observable<GetBookDetailCommentListResponse> getBookDetailCommentList(long mediumId) {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
            in.put("mediumId", mediumId);
            in.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .getBookDetailCommentList(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * id is optional: any value of 0 or below leaves the key out. So getCommentList(5, 0) sends
     * mediumId 5 and limit 30, plus oid when logged in, while getCommentList(5, 881) also adds id
     * 881.
     */
    public Observable<GetCommentListResponse> getCommentList(long mediumId, long id) {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
            in.put("mediumId", mediumId);
            if (id > 0) {
                in.put("id", id);
            }
            in.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .getCommentList(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The isFloor argument is written under the key isReply as a JSON boolean; commentId is always
     * sent, id only when positive, and limit is fixed at 30.
     */
    public Observable<GetCommentListResponse> getReplyList(long commentId, boolean isFloor, long id) {
        JSONObject in = new JSONObject();
        try {
            if (User.isLogin()) {
                in.put("oid", User.getOid());
            }
            in.put("commentId", commentId);
            in.put("isReply", isFloor);
            if (id > 0) {
                in.put("id", id);
            }
            in.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .getReplyList(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other list reads, oid is sent without a User.isLogin() check. id and orderType
     * are each left out when not positive, so getMyCommentList(0, 0) sends only oid and limit 30,
     * and getMyCommentList(0, 2) adds orderType 2.
     */
    public Observable<GetCommentListResponse> getMyCommentList(long id, int type) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            if (id > 0) {
                in.put("id", id);
            }
            if (type > 0) {
                in.put("orderType", type);
            }
            in.put("limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .getMyCommentList(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The delete and report methods all send the same payload shape, oid plus the target under the
     * key id. Only the endpoint path separates a comment from a reply, so the caller must pick the
     * method that matches the kind of id it holds.
     */
    public Observable<BaseResponse> deleteComment(long commentId) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            in.put("id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .deleteComment(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResponse> deleteReply(long replyId) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            in.put("id", replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .deleteReply(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same oid and id payload as deleteComment, posted to REPORT_COMMENT; reportReply below
     * differs only in its path.
     */
    public Observable<BaseResponse> reportComment(long commentId) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            in.put("id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .reportComment(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResponse> reportReply(long replyId) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            in.put("id", replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .reportReply(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type and state are sent unchanged under commentType and thumbsUpState with no range check,
     * so their meaning is settled between the caller and the server; commentId goes under
     * commentId, not id as in delete and report.
     */
    public Observable<BaseResponse> likeComment(long commentId, int type, int state) {
        JSONObject in = new JSONObject();
        try {
            in.put("oid", User.getOid());
            in.put("commentId", commentId);
            in.put("commentType", type);
            in.put("thumbsUpState", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit()
                .create(CommentService.class)
                .likeComment(in.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
