/*
 * Retrofit client for the home popup, coupon and discount-VIP endpoints. Each public method packs
 * its arguments into a JSONObject and sends its string form as the single form field "inParam";
 * checkHasVipDiscount is the exception and sends no body. Each returns an Observable that runs the
 * request on the io scheduler and delivers on the main thread. A JSONException while building the
 * object is only printed, so the request still goes out with the fields added before it.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CheckHasVipDiscountResponse;
import com.dorderex.phoenix.book.pub.model.response.GetFourInOneActiveDialogResponse;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPackageResponse;
import com.dorderex.phoenix.book.pub.model.response.GetVipDiscountActiveResponse;
import com.dorderex.phoenix.book.pub.model.response.ReceiveCouponResponse;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//app首页弹窗
public class ActiveApi extends BaseApi {

    /**
     * Sends an empty JSON object, so this call carries no device or user fields.
     */
    public Observable<GetNewComerPackageResponse> getNewComerPackage() {
        JSONObject inParam = new JSONObject();
        return getRetrofit().create(ActiveService.class)
                .getNewComerPackage(inParam.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Always sends the Android ID, sends the oid only for a logged-in user, and passes the
     * caller's pageType with isH5 fixed to false.
     */
    public Observable<GetFourInOneActiveDialogResponse> getFourInOneActiveDialogInfo(int pageType) {
        JSONObject inParam = new JSONObject();
        try {
            inParam.put("deviceId", DeviceUtil.getAndroidId(PubApplication.getApp()));
            if (User.isLogin()) {
                inParam.put("oid", User.getOid());
            }
            inParam.put("pageType", pageType);
            inParam.put("isH5", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(ActiveService.class)
                .getFourInOneActiveDialogInfo(inParam.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Unlike the popup calls, the oid is put even when no user is logged in, so whatever
     * User.getOid() returns at that point is sent.
     */
    public Observable<ReceiveCouponResponse> receiveCoupon(long activityId, int platformType){
        JSONObject inParam = new JSONObject();
        try {
            inParam.put("oid", User.getOid());
            //活动id
            inParam.put("activityId", activityId);
            //平台类型
            inParam.put("platformType", platformType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(ActiveService.class)
                .receiveCoupon(inParam.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same request as receiveCoupon with platformType fixed to 1.
     */
    public Observable<ReceiveCouponResponse> receiveMajorCoupon(long activityId) {
        return receiveCoupon(activityId, 1);
    }


    //更改弹窗广告相关状态
    public Observable<BaseResponse> changeInnerAdState(long popupId, int popupReadStyle) {
        // Body is the device ID, the oid only when logged in, the popupId and popupType fixed to
        // 2.
        JSONObject inParam = new JSONObject();
        try {
            inParam.put("deviceId", DeviceUtil.getAndroidId(PubApplication.getApp()));

            if (User.isLogin()) {
                inParam.put("oid", User.getOid());
            }
            inParam.put("popupId", popupId);
            inParam.put("popupType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(ActiveService.class)
                .changeInnerAdState(inParam.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 检查是否支持特惠vip的接口
     */
    public Observable<CheckHasVipDiscountResponse> checkHasVipDiscount() {
        // The endpoint is declared without @FormUrlEncoded or @Field, so the POST has no form
        // body.
        return getRetrofit().create(ActiveService.class)
                .checkHasVipDiscount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取vip特惠
     */
    public Observable<GetVipDiscountActiveResponse> getVipDiscountActive() {
        JSONObject inParam = new JSONObject();
        try {
            // Put as the string "2", not the number, so it appears quoted in the JSON text.
            inParam.put("terminalType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getRetrofit().create(ActiveService.class)
                .getVipDiscountActive(inParam.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }




    /**
     * Paths are relative, so Retrofit resolves them against the base URL of the instance that
     * getRetrofit() returns.
     */
    private static final String GET_NEW_COMER_PACKAGE = "user/getNewcomerPackage.do"; //获取新手礼包

    private static final String RECEIVE_COUPON = "user/receiveCouponNew.do"; //领取新手礼包

    private static final String GET_FOUR_IN_ONE_ACTIVE_DIALOG_INFO = "popupAdv/getPopupAdvMsg.do";//获取开屏页面的广告或公告

    private static final String CHANGE_INNER_AD_STATE = "popupAdv/clickPopupAdv.do";//更改弹窗广告相关状态

    private static final String CHECK_HAS_VIP_DISCOUNT = "vipDiscountActivity/checkExistVipDiscount.do";//判断是否存在正在进行的特惠vip活动
    private static final String GET_VIP_DISCOUNT_ACTIVE = "vipDiscountActivity/getCurrentVipDiscount.do";//获取特惠vip活动信息


    /**
     * getRetrofit().create builds a new proxy of this interface on every call. Each form method
     * posts one field, inParam, holding the JSON text built above.
     */
    private interface ActiveService {

        @FormUrlEncoded
        @POST(GET_NEW_COMER_PACKAGE)
        Observable<GetNewComerPackageResponse> getNewComerPackage(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(RECEIVE_COUPON)
        Observable<ReceiveCouponResponse> receiveCoupon(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_FOUR_IN_ONE_ACTIVE_DIALOG_INFO)
        Observable<GetFourInOneActiveDialogResponse> getFourInOneActiveDialogInfo(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(CHANGE_INNER_AD_STATE)
        Observable<BaseResponse> changeInnerAdState(@Field("inParam") String inParam);


        @POST(CHECK_HAS_VIP_DISCOUNT)
        Observable<CheckHasVipDiscountResponse> checkHasVipDiscount();

        @FormUrlEncoded
        @POST(GET_VIP_DISCOUNT_ACTIVE)
        Observable<GetVipDiscountActiveResponse> getVipDiscountActive(@Field("inParam") String inParam);

    }


}
