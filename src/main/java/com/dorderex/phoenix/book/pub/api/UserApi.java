/*
 * Builds the app's user-account and book-entitlement requests with Retrofit and RxJava. Most
 * public methods put their arguments into a JSONObject, usually with the stored oid from User,
 * turn it into a string and pass it to the matching method of the private UserService interface.
 * That interface posts the string as one form field named inParam to a relative path from the
 * constants, except the avatar upload, which sends multipart parts. Retrofit's returned Observable
 * is cold: nothing is sent until it is subscribed. The call then runs on the io scheduler, and
 * every method except checkUserToken delivers results on the Android main thread. State is shared
 * only through the static User accessors, which most methods read and checkUserToken may clear.
 */
package com.dorderex.phoenix.book.pub.api;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.common.wx.GetWxUserInfoResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CheckDownloadBookCanReadResponse;
import com.dorderex.phoenix.book.pub.model.response.CheckMyBuyBookInValidTimeResponse;
import com.dorderex.phoenix.book.pub.model.response.ExchangeRedeemCodeResponse;
import com.dorderex.phoenix.book.pub.model.response.GetAchievementsResponse;
import com.dorderex.phoenix.book.pub.model.response.GetImageVerCodeResponse;
import com.dorderex.phoenix.book.pub.model.response.GetInviteFriendsPrizeInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.GetInviteFriendsRecordListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMsgCountResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMyMsgListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMyUserInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Every method calls the inherited getRetrofit() and creates a new UserService proxy for each
 * request. The paths below are relative, so they resolve against the base URL of that Retrofit
 * instance.
 */
public class UserApi extends BaseApi {

    private static final String GET_IMAGE_VER_CODE = "system/generator.do";//获取验证码图片
    private static final String GET_MESSAGE_VER_CODE = "system/getIdentifyWithImageCode.do"; //获取短信
    private static final String LOGIN = "user/login.do";//登录
    private static final String CHECK_BIND_PHONE = "user/weixinLogin.do";//微信登录 查询手机号
    private static final String BIND_PHONE = "user/bindMobile.do";//绑定手机号
    private static final String SAVE_USER_INFO = "user/updateUserInfoNew.do";//修改用户信息
    private static final String UPLOAD_USER_IMG = "user/uploadUserPictureNew.do"; //上传头像
    private static final String UNBIND_WX = "user/cancelBindWeixin.do"; //解绑微信
    private static final String UNREGISTER_ACCOUNT = "user/cancelAccount.do"; //注销账号
    private static final String GET_MSG_COUNT = "user/getUnreadMsgCountNew.do"; //获取未读消息数量
    private static final String GET_MY_MSG_LIST = "user/getUserMsgListNew.do"; //消息列表
    private static final String EXCHANGE_REDEEM_CODE = "user/exchangeRedeemCode.do"; //兑换码兑换
    private static final String CHECK_USER_TOKEN = "system/validateToken.do"; //Token是否过期
    private static final String GET_MY_USER_INFO = "user/getMyCenterVo.do";//获取我的用户信息
    private static final String GET_INVITE_FRIENDS_PRIZE_INFO = "invitation/getRewardInfo.do";// 获取邀请好友的收益信息
    private static final String GET_INVITE_FRIENDS_RECORD_LIST = "invitation/getDetailList.do"; // 获取邀请好友的明细列表
    private static final String CHECK_MY_BUY_BOOK_IN_VALID_TIME = "book/checkPurchased.do"; //我购买的书是否在有效期
    private static final String CHECK_DOWNLOAD_BOOK_CAN_READ = "book/checkDownloadExpire.do"; //用户下载的书籍是否可读
    private static final String ONE_CLICK_LOGIN = "user/jglogin.do";//一键登录

    private static final String GET_ACHIEVEMENTS = "user/studyResult.do"; //获取学习成果信息

    /**
     * 获取图片验证码
     */
    public Observable<GetImageVerCodeResponse> getImageVerCode() {
        // There is no request body here. The create, subscribeOn(io) and observeOn(main) chain
        // repeats in the methods below: the HTTP call runs on an io thread and onNext/onError
        // arrive on the main thread.
        return getRetrofit().create(UserService.class)
                .getImageVerCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取短信验证码
     *
     * @param phone
     * @param imageCode
     * @param uuid
     */
    public Observable<BaseResponse> getMessageVerCode(String phone, String imageCode, String uuid) {
        // The image code and uuid are sent with the phone number in one JSON object. The server
        // gets the three values exactly as passed, and null values are left out of the object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("imageCode", imageCode);
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            // A JSONException is only printed. The request below is still built and sent with
            // whichever fields were added before the failure; this holds for every method built
            // this way.
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .getMessageVerCode(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 登录
     *
     * @param phone
     * @param ver
     */
    public Observable<LoginResponse> login(String phone, String ver, int terminalType, long refId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("randomCode", ver);
            // A non-positive terminalType falls back to 2. For example, login(p, c, 0, 0) sends
            // terminalType 2, while login(p, c, 3, 0) sends 3.
            jsonObject.put("terminalType", terminalType > 0 ? terminalType : 2);
            // refId is added only when positive. A refId of 0 or below leaves the key out entirely
            // rather than sending 0.
            if (refId > 0) {
                jsonObject.put("refId", refId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .login(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 一键登录
     *
     * @param loginToken
     * @param terminalType
     * @param refId
     */
    public Observable<LoginResponse> oneClickLogin(String loginToken, int terminalType, long refId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginToken", loginToken);
            // This uses the same terminalType fallback and refId rule as login, with the
            // loginToken taking the place of the phone and code pair.
            jsonObject.put("terminalType", terminalType > 0 ? terminalType : 2);
            if (refId > 0) {
                jsonObject.put("refId", refId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .oneClickLogin(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 微信登录 查询用户是否已经绑定过
     */
    public Observable<LoginResponse> checkBindPhone(GetWxUserInfoResponse user) {
        JSONObject jsonObject = new JSONObject();
        try {
            // user must be non-null. A null user throws NullPointerException here; the
            // JSONException catch does not handle it, so it reaches the caller before any
            // Observable exists.
            jsonObject.put("weixinOpenId", user.openid);
            jsonObject.put("unionId", user.unionid);
            // terminalType is the string "2" here, so the JSON holds "2" in quotes, whereas login
            // and bindPhone send a number.
            jsonObject.put("terminalType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .checkBindPhone(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定手机号
     *
     * @param phone
     */
    public Observable<LoginResponse> bindPhone(String phone, String ver, int terminalType, long refId, GetWxUserInfoResponse user) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            // The SMS code is optional. An empty or null ver omits the randomCode key, and the
            // rest of the request is sent as usual.
            if (!TextUtils.isEmpty(ver)) {
                jsonObject.put("randomCode", ver);
            }
            // The WeChat profile fields are copied from user. A null field drops its key, because
            // JSONObject.put with a null value removes the mapping instead of storing null.
            jsonObject.put("weixinOpenId", user.openid);
            jsonObject.put("nickname", user.nickname);
            jsonObject.put("unionId", user.unionid);
            jsonObject.put("picture", user.headimgurl);
            // This is the same terminalType fallback as login: 0 or a negative value becomes 2.
            jsonObject.put("terminalType", terminalType > 0 ? terminalType : 2);
            if (refId > 0) {
                jsonObject.put("refId", refId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .bindPhone(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 绑定微信
     *
     * @param user 微信用户信息
     */
    public Observable<LoginResponse> bindWx(GetWxUserInfoResponse user) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The account is identified by the stored oid. The request goes to the same
            // SAVE_USER_INFO path as saveNickName, so binding WeChat is sent as a profile update
            // carrying the WeChat fields.
            jsonObject.put("oid", User.getOid());
            jsonObject.put("weixinOpenId", user.openid);
            jsonObject.put("nickname", user.nickname);
            jsonObject.put("unionId", user.unionid);
            jsonObject.put("picture", user.headimgurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // saveUserInfo is declared to return LoginResponse, which is why this method's Observable
        // has that type and not BaseResponse.
        return getRetrofit().create(UserService.class)
                .saveUserInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 解绑微信
     */
    public Observable<BaseResponse> unbindWx(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The account is identified only by the phone argument, not by the stored oid.
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .unbindWx(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 注销用户账号
     */
    public Observable<BaseResponse> unregisterAccount() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the oid is sent. Nothing in User is changed here, whatever the response says.
            jsonObject.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .unregisterAccount(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置用户昵称
     *
     * @param nickName
     */
    public Observable<LoginResponse> saveNickName(String nickName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            // A blank or null nickname omits the key, so the request carries only oid. The key is
            // spelled nickName, unlike the nickname key that bindPhone and bindWx send.
            if (!TextUtils.isEmpty(nickName)) {
                jsonObject.put("nickName", nickName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .saveUserInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置用户头像
     */
    public Observable<LoginResponse> saveUserHeadImg(File file) {
        // The whole file becomes the body of one part, labelled with the media type
        // multipart/form-data. file.getName() is sent as that part's filename.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // A FORM multipart body is built only to take its parts(). Retrofit's @Multipart handling
        // on uploadUserImg rebuilds the body from that list, so oid and file arrive as two form
        // fields in this order.
        MultipartBody.Builder buildBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("oid", User.getOid())
                .addFormDataPart("file", file.getName(), fileBody);
        return getRetrofit().create(UserService.class)
                .uploadUserImg(buildBody.build().parts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取未读消息总数量
     */
    public Observable<GetMsgCountResponse> getMsgCount() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The oid is read when this method runs, not when the Observable is subscribed. An
            // Observable built before a login or logout still carries the earlier oid, and the
            // same applies to every method that reads User.
            jsonObject.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .getMsgCount(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 消息列表
     */
    public Observable<GetMyMsgListResponse> getMyMsgList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .getMyMsgList(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 兑换码兑换
     */
    public Observable<ExchangeRedeemCodeResponse> exchangeRedeemCode(String redeemCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The redeem code is sent as given, and terminalType is again the string "2".
            jsonObject.put("oid", User.getOid());
            jsonObject.put("redeemCode", redeemCode);
            jsonObject.put("terminalType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .exchangeRedeemCode(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 验证用户登录是否过期
     */
    public Observable<BaseResponse> checkUserToken() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is sent as userToken. An Observable created before a token refresh keeps
            // the old value.
            jsonObject.put("userToken", User.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other methods, results are delivered on an io thread. A subscriber that
        // updates views must switch to the main thread itself.
        return getRetrofit().create(UserService.class)
                .checkUserToken(jsonObject.toString())
                .map(new Function<BaseResponse, BaseResponse>() {
                    // map sits upstream of observeOn, so this runs on the io thread that received
                    // the response, and clearUser runs off the main thread.
                    @Override
                    public BaseResponse apply(BaseResponse baseResponse) throws Exception {
                        // Only a non-null response with state false clears the stored user. A null
                        // response, state true or a network error leaves User untouched.
                        if (baseResponse != null && !baseResponse.state) {
                            User.clearUser();
                        }
                        // The response is passed through unchanged either way, so subscribers
                        // still see state and can react to an expired login.
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * 获取用户信息
     */
    public Observable<GetMyUserInfoResponse> getMyUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // This request also works while logged out. Without a login the oid key is omitted and
            // only terminalType "2" is sent.
            if (User.isLogin()) {
                jsonObject.put("oid", User.getOid());
            }
            jsonObject.put("terminalType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .getMyUserInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取奖励中心收益信息
     */
    public Observable<GetInviteFriendsPrizeInfoResponse> getInviteFriendsPrizeInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(UserService.class)
                .getInviteFriendsPrizeInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取奖励中心明细信息
     */
    public Observable<GetInviteFriendsRecordListResponse> getInviteFriendsRecordList(int pageIndex) {
        JSONObject jsonObject = new JSONObject();
        try {
            // pageIndex is passed through unchanged, and limit is fixed at 100000 for every page
            // requested.
            jsonObject.put("oid", User.getOid());
            jsonObject.put("page", pageIndex);
            jsonObject.put("limit", 100000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(UserService.class)
                .getInviteFriendsRecordList(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检测我购买的书是否在有效期
     *
     * @param mediumId
     */
    public Observable<CheckMyBuyBookInValidTimeResponse> checkMyBookInValidTime(long mediumId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            // mediumId is sent as a number next to the oid of the current account.
            jsonObject.put("mediumId", mediumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .checkMyBookInValidTime(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检测我下载的书是否可读，无网络时返回null
     * @param mediumId
     */
    public Observable<CheckDownloadBookCanReadResponse> checkDownloadBookCanRead(long mediumId) {
        // When offline this returns null instead of an Observable, so callers must null-check
        // before subscribing. Connectivity is checked when the method is called, not when the
        // request later runs.
        if (!NetworkUtils.isNetConnected(PubApplication.getApp())) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // This reads the oid through User.readDownloadOid() rather than getOid(), unlike the
            // purchase check above.
            jsonObject.put("oid", User.readDownloadOid());
            jsonObject.put("mediumId", mediumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .checkDownloadBookCanRead(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取学习成果信息
     */
    public Observable<GetAchievementsResponse> getAchievements() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the oid is sent, so the response depends entirely on which account is stored
            // when this method is called.
            jsonObject.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(UserService.class)
                .getAchievements(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrofit请求接口
     */
    private interface UserService {
        /**
         * 获取图片验证码
         */
        @POST(GET_IMAGE_VER_CODE)
        Observable<GetImageVerCodeResponse> getImageVerCode();

        /**
         * 获取短信验证码
         *
         * @param inParam
         */
        @FormUrlEncoded
        @POST(GET_MESSAGE_VER_CODE)
        Observable<BaseResponse> getMessageVerCode(@Field("inParam") String inParam);

        /**
         * 登录
         *
         * @param inParam
         */
        @FormUrlEncoded
        @POST(LOGIN)
        Observable<LoginResponse> login(@Field("inParam") String inParam);

        /**
         * 一键登录
         *
         * @param inParam
         */
        @FormUrlEncoded
        @POST(ONE_CLICK_LOGIN)
        Observable<LoginResponse> oneClickLogin(@Field("inParam") String inParam);

        /**
         * 微信登录 查询用户是否已经绑定过
         *
         * @param inParam
         */
        @FormUrlEncoded
        @POST(CHECK_BIND_PHONE)
        Observable<LoginResponse> checkBindPhone(@Field("inParam") String inParam);

        /**
         * 绑定手机号
         *
         * @param inParam
         */
        @FormUrlEncoded
        @POST(BIND_PHONE)
        Observable<LoginResponse> bindPhone(@Field("inParam") String inParam);

        /**
         * 设置用户信息
         *
         * @param inParam
         */
        @FormUrlEncoded
        @POST(SAVE_USER_INFO)
        Observable<LoginResponse> saveUserInfo(@Field("inParam") String inParam);

        /**
         * 上传用户头像
         *
         * @param parts
         */
        @Multipart
        @POST(UPLOAD_USER_IMG)
        Observable<LoginResponse> uploadUserImg(@Part List<MultipartBody.Part> parts);

        /**
         * 解绑微信
         */
        @FormUrlEncoded
        @POST(UNBIND_WX)
        Observable<BaseResponse> unbindWx(@Field("inParam") String inParam);

        /**
         * 注销用户账号
         */
        @FormUrlEncoded
        @POST(UNREGISTER_ACCOUNT)
        Observable<BaseResponse> unregisterAccount(@Field("inParam") String inParam);

        /**
         * 获取未读消息数量
         */
        @FormUrlEncoded
        @POST(GET_MSG_COUNT)
        Observable<GetMsgCountResponse> getMsgCount(@Field("inParam") String inParam);

        /**
         * 获取消息列表
         */
        @FormUrlEncoded
        @POST(GET_MY_MSG_LIST)
        Observable<GetMyMsgListResponse> getMyMsgList(@Field("inParam") String inParam);

        /**
         * 兑换码兑换
         */
        @FormUrlEncoded
        @POST(EXCHANGE_REDEEM_CODE)
        Observable<ExchangeRedeemCodeResponse> exchangeRedeemCode(@Field("inParam") String inParam);

        /**
         * Token是否过期
         */
        @FormUrlEncoded
        @POST(CHECK_USER_TOKEN)
        Observable<BaseResponse> checkUserToken(@Field("inParam") String inParam);

        /**
         * 获取我的用户信息
         */
        @FormUrlEncoded
        @POST(GET_MY_USER_INFO)
        Observable<GetMyUserInfoResponse> getMyUserInfo(@Field("inParam") String inParam);

        /**
         * 获取奖励中心收益信息
         */
        @FormUrlEncoded
        @POST(GET_INVITE_FRIENDS_PRIZE_INFO)
        Observable<GetInviteFriendsPrizeInfoResponse> getInviteFriendsPrizeInfo(@Field("inParam") String inParam);

        /**
         * 获取奖励中心明细信息
         */
        @FormUrlEncoded
        @POST(GET_INVITE_FRIENDS_RECORD_LIST)
        Observable<GetInviteFriendsRecordListResponse> getInviteFriendsRecordList(@Field("inParam") String inParam);

        /**
         * 检测我购买的书是否在有效期
         */
        @FormUrlEncoded
        @POST(CHECK_MY_BUY_BOOK_IN_VALID_TIME)
        Observable<CheckMyBuyBookInValidTimeResponse> checkMyBookInValidTime(@Field("inParam") String inParam);

        /**
         * 用户下载的书籍是否可读
         */
        @FormUrlEncoded
        @POST(CHECK_DOWNLOAD_BOOK_CAN_READ)
        Observable<CheckDownloadBookCanReadResponse> checkDownloadBookCanRead(@Field("inParam") String inParam);

        /**
         * 获取学习成果
         */
        @FormUrlEncoded
        @POST(GET_ACHIEVEMENTS)
        Observable<GetAchievementsResponse> getAchievements(@Field("inParam") String inParam);

    }
}
