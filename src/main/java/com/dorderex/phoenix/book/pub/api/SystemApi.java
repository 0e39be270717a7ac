/*
 * Wraps the app's system, payment, coupon and rights HTTP endpoints, exposing each one as an
 * RxJava Observable. Each public method builds a JSONObject of request parameters and serializes
 * it. It then passes the text to a method of the private Retrofit interface SystemService, which
 * posts it as the single form field inParam to a path relative to the base URL of the Retrofit
 * instance from BaseApi. Typed helpers fix a goods, cashier or order type code and delegate to a
 * private builder, so callers never pass those numbers directly. Payment and status calls take an
 * order code string instead of goods ids, and most calls subscribe on the IO scheduler and deliver
 * results on the Android main thread.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.CheckVersionUpgradeResponse;
import com.dorderex.phoenix.book.pub.model.response.CreateOrderForPayResponse;
import com.dorderex.phoenix.book.pub.model.response.GetAliPayReqResponse;
import com.dorderex.phoenix.book.pub.model.response.GetCashierInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.GetCouponsListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetInviteFriendsPrizeConfigResponse;
import com.dorderex.phoenix.book.pub.model.response.GetMyCoinsResponse;
import com.dorderex.phoenix.book.pub.model.response.GetNewComerPrizeConfigResponse;
import com.dorderex.phoenix.book.pub.model.response.GetOrderListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetOrderStatusResponse;
import com.dorderex.phoenix.book.pub.model.response.GetRightsInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.GetRightsNotifyResponse;
import com.dorderex.phoenix.book.pub.model.response.GetRightsRecordListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetServiceGoodsResponse;
import com.dorderex.phoenix.book.pub.model.response.GetVipInfoResponse;
import com.dorderex.phoenix.book.pub.model.response.GetWxPayReqResponse;
import com.dorderex.phoenix.book.pub.model.response.GetXiaoPuPaySwitchResponse;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Holds no instance state of its own; every request reads the login id from the static User at the
 * moment it is built, so one instance follows later login or logout.
 */
public class SystemApi extends BaseApi {
    /**
     * 系统管理
     */

    //检查新版本及获取系统配置
    private static final String GET_SYSTEM_INFO = "system/getSysInfo.do";
    //获取服务商品
    private static final String GET_SERVICE_GOODS = "system/getRechargeGoods.do";
    //获取指定商品的结算信息
    private static final String GET_CASHIER_INFO = "system/getCheckOutInfo.do";
    //创建服务订单
    private static final String CREATE_ORDER_FOR_PAY = "system/createOrder.do";
    //服务商品类型：VIP
    private static final int SERVICE_GOODS_TYPE_VIP = 1;
    //服务商品类型：乐币
    private static final int SERVICE_GOODS_TYPE_COIN = 2;
    //服务商品类型：电子教辅权益
    private static final int SERVICE_GOODS_TYPE_RIGHTS_E_BOOK = 6;
    //余额支付
    private static final String PAY_BY_COIN = "system/sysWalletPay.do";
    //微信支付
    private static final String GET_WX_PAY_REQ = "pay/wxAppPay.do";
    //支付宝支付
    private static final String GET_ALI_PAY_REQ = "pay/aliPay.do";
    //检查订单是否支付成功
    private static final String GET_ORDER_STATUS = "system/getOrderState.do";
    //获取乐币余额
    private static final String GET_MY_COINS = "system/getBalance.do";
    //获取用户会员信息
    private static final String GET_VIP_INFO = "system/getVipInfo.do";
    //获取权益信息
    private static final String GET_RIGHTS_INFO = "rights/getUserRights.do";
    //获取订单列表
    private static final String GET_ORDER_LIST = "system/searchOrder.do";
    //获取优惠券列表
    private static final String GET_COUPONS_LIST = "user/searchCouponList.do";
    //领取单张优惠券
    private static final String RECEIVE_SINGLE_COUPON = "user/receiveSingleCoupon.do";
    //结算页获取优惠券列表
    private static final String GET_CHECKOUT_COUPON_LIST = "system/getCheckOutCouponList.do";
    //获取邀请有奖活动配置
    private static final String GET_INVITE_FRIENDS_PRIZE_CONFIG = "invitation/getInviteInfo.do";
    //获取浦发支付开关
    private static final String GET_XIAO_PU_PAY_SWITCH = "system/getPufaPayOn.do";
    //获取新人礼配置
    private static final String GET_NEW_COMER_PRIZE_CONFIG = "user/getNewPackContent.do";
    //获取权益使用记录
    private static final String GET_RIGHTS_RECORD_LIST = "rights/getRightsRecord.do";
    //获取权益使用提醒
    private static final String GET_RIGHTS_NOTIFY = "rights/checkRightsCardTips.do";
    //结算商品类型：书籍
    private static final int CASHIER_GOODS_TYPE_BOOK = 1;
    //结算商品类型：章节
    private static final int CASHIER_GOODS_TYPE_CHAPTER = 2;

    //结算商品类型：课程
    private static final int CASHIER_GOODS_TYPE_SUBJECT = 3;
    //订单类型：VIP
    private static final int ORDER_TYPE_VIP = 1;
    //订单类型：书籍
    private static final int ORDER_TYPE_BOOK = 2;
    //订单类型：章节
    private static final int ORDER_TYPE_CHAPTER = 3;
    //订单类型：课程
    private static final int ORDER_TYPE_SUBJECT = 4;
    //订单类型：充值
    private static final int ORDER_TYPE_RECHARGE = 5;
    //订单类型：电子教辅权益
    private static final int ORDER_TYPE_RIGHTS_E_BOOK = 6;

    //检查更新及获取系统配置
    public Observable<CheckVersionUpgradeResponse> checkVersionUpgradeAndGetSysConfig() {
        // Builds the same request body as checkVersionUpgrade; the only difference is the map step
        // below, which calls the sync methods on the reply's data.
        JSONObject jsonObject = new JSONObject();

        try {
            // terminalType is put as the string "2" here, so the JSON text carries
            // "terminalType":"2", while the other requests put the integer 2 and produce
            // "terminalType":2 without quotes.
            jsonObject.put("terminalType", "2");
            jsonObject.put("version", DeviceUtil.getAppVersionName(PubApplication.getApp()));
            // oid is added only for a logged-in user, so the version check can run before login;
            // every other request in this class calls User.getOid() without this guard.
            if (User.isLogin()) {
                jsonObject.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            // A JSONException is only printed, never rethrown; the request still goes out,
            // carrying whatever keys were added before the failure. The same pattern holds in
            // every builder below.
            e.printStackTrace();
        }
        // A fresh SystemService proxy is created on each call, and the JSON text becomes the
        // inParam form field of the POST.
        return getRetrofit().create(SystemService.class)
                .getSystemInfo(jsonObject.toString())
                .map(new Function<CheckVersionUpgradeResponse, CheckVersionUpgradeResponse>() {
                    @Override
                    public CheckVersionUpgradeResponse apply(CheckVersionUpgradeResponse response) throws Exception {
                        // The sync calls run only when the reply reports success and is not empty.
                        // A failed or empty reply is returned unchanged, so subscribers still
                        // receive it and must check its state themselves. Because this map sits
                        // before observeOn, the sync calls run off the main thread.
                        if (response != null && response.state && !response.isEmpty()) {
                            response.data.syncVipInfo();
                            response.data.syncIsGray();
                            response.data.syncIsStoreWxMiniProgram();
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //检查更新
    public Observable<CheckVersionUpgradeResponse> checkVersionUpgrade() {
        // Same body as checkVersionUpgradeAndGetSysConfig, but the reply is returned without the
        // sync step. Nothing from it is applied by this class.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("terminalType", "2");
            jsonObject.put("version", DeviceUtil.getAppVersionName(PubApplication.getApp()));
            if (User.isLogin()) {
                jsonObject.put("oid", User.getOid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getSystemInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取服务商品
    private Observable<GetServiceGoodsResponse> getServiceGoods(int type, int payType) {
        // goodsType picks the catalogue through the typed wrappers below: 1 for VIP, 2 for coins,
        // 6 for electronic tutoring rights.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalType", 2);
            jsonObject.put("goodsType", type);
            // platformType is included only for a positive payType. The coin and rights wrappers
            // pass 0, so getCoinGoods() sends just terminalType 2 and goodsType 2.
            if (payType > 0) {
                jsonObject.put("platformType", payType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getServiceGoods(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取vip商品
    public Observable<GetServiceGoodsResponse> getVipGoods(int payType) {
        // Forwards the caller's payType, so VIP is the only catalogue here that can be narrowed by
        // platformType.
        return getServiceGoods(SERVICE_GOODS_TYPE_VIP, payType);
    }

    //获取乐币商品
    public Observable<GetServiceGoodsResponse> getCoinGoods() {
        return getServiceGoods(SERVICE_GOODS_TYPE_COIN, 0);
    }

    public Observable<GetServiceGoodsResponse> getEBookRightsGoods() {
        // Requests goods type 6 with payType 0, so no platformType is sent.
        return getServiceGoods(SERVICE_GOODS_TYPE_RIGHTS_E_BOOK, 0);
    }

    //通过商品类型和商品id获取结算信息
    private Observable<GetCashierInfoResponse> getCashierInfo(int type, long id, long couponId) {
        // Builds the checkout query for one item. oid is read without a login check, so the
        // request carries whatever User.getOid() returns at that moment.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("terminalType", 2);
            jsonObject.put("goodsType", type);
            jsonObject.put("goodsId", id);
            // couponId is sent only when positive, so 0 asks for checkout info with no coupon. For
            // example, getBookCashierInfo(42, 0) sends oid, terminalType 2, goodsType 1 and
            // goodsId 42, and nothing else.
            if (couponId > 0) {
                jsonObject.put("couponId", couponId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getCashierInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //通过书籍id获取结算信息
    public Observable<GetCashierInfoResponse> getBookCashierInfo(long bookAlbumId, long couponId) {
        // Book checkout uses cashier type 1, but creating the book order later uses order type 2;
        // the two code sets are separate.
        return getCashierInfo(CASHIER_GOODS_TYPE_BOOK, bookAlbumId, couponId);
    }

    //通过课程id获取结算信息
    public Observable<GetCashierInfoResponse> getSubjectCashierInfo(long subjectId, long couponId) {
        // Subject checkout uses cashier type 3, while the matching order type is 4.
        return getCashierInfo(CASHIER_GOODS_TYPE_SUBJECT, subjectId, couponId);
    }

    /**
     * 通过商品类型和商品id生成支付订单
     */
    private Observable<CreateOrderForPayResponse> createOrderForPay(int goodsType, long goodsId, long couponId) {
        // Coupon-aware overload, used for book and subject orders. As in the checkout query,
        // couponId is added only when positive, so passing 0 creates the order without a coupon.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("terminalType", 2);
            jsonObject.put("goodsType", goodsType);
            jsonObject.put("goodsId", goodsId);
            if (couponId > 0) {
                jsonObject.put("couponId", couponId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .createOrderForPay(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Overload without a coupon, used for VIP, recharge and rights orders. It never sends
     * couponId, so orders created through it cannot carry a coupon via this class.
     */
    private Observable<CreateOrderForPayResponse> createOrderForPay(int goodsType, long goodsId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("terminalType", 2);
            jsonObject.put("goodsType", goodsType);
            jsonObject.put("goodsId", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .createOrderForPay(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //创建vip订单
    public Observable<CreateOrderForPayResponse> createVipOrderForPay(long vipProductId) {
        // The VIP product id is sent as goodsId, with order type 1.
        return createOrderForPay(ORDER_TYPE_VIP, vipProductId);
    }

    //创建书籍订单
    public Observable<CreateOrderForPayResponse> createBookOrderForPay(long childBookAlbumId, long couponId) {
        // Book orders use order type 2 and pass couponId through; a value of 0 or below is dropped
        // by the builder.
        return createOrderForPay(ORDER_TYPE_BOOK, childBookAlbumId, couponId);
    }

    //创建课程订单
    public Observable<CreateOrderForPayResponse> createSubjectOrderForPay(long subjectId, long couponId) {
        // Subject orders use order type 4; the coupon rule is the same as for books.
        return createOrderForPay(ORDER_TYPE_SUBJECT, subjectId, couponId);
    }

    //创建充值订单
    public Observable<CreateOrderForPayResponse> createRechargeOrderForPay(long vipProductId) {
        // Recharge orders use order type 5, with the product id in goodsId as in the VIP case.
        return createOrderForPay(ORDER_TYPE_RECHARGE, vipProductId);
    }

    //创建权益订单
    public Observable<CreateOrderForPayResponse> createEBookRightsOrderForPay(long vipProductId) {
        // Rights orders use order type 6, the same number as the rights goods type in the
        // catalogue query.
        return createOrderForPay(ORDER_TYPE_RIGHTS_E_BOOK, vipProductId);
    }

    //根据订单号支付乐币
    public Observable<BaseResponse> payByCoin(String orderCode) {
        // Settles an existing order, identified by its code, from the coin balance. The reply is
        // the generic BaseResponse rather than a typed payload, so the new balance has to be
        // fetched separately, for example with getMyCoins.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("orderCode", orderCode);
            jsonObject.put("terminalType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .payByCoin(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取微信支付请求
    public Observable<GetWxPayReqResponse> getWxPayReq(String orderCode) {
        // Asks the server for the WeChat app payment request for this order. Only oid and
        // orderCode are sent, with no terminalType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("orderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getWxPayReq(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取阿里支付请求
    public Observable<GetAliPayReqResponse> getAliPayReq(String orderCode) {
        // Builds the same oid and orderCode body as the WeChat request, for the Alipay endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("orderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other calls, no subscribeOn or observeOn is applied here. Threading is left
        // to the caller or to how the Retrofit instance is built.
        return getRetrofit().create(SystemService.class)
                .getAliPayReq(jsonObject.toString());
    }

    //获取订单状态
    public Observable<GetOrderStatusResponse> getOrderStatus(String orderCode) {
        // Queries the payment state of an order by its code alone. No oid or terminalType is sent,
        // so the request depends only on orderCode.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getOrderStatus(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetMyCoinsResponse> getMyCoins() {
        // Reads the coin balance for the current oid, sending terminalType 2 as in the order
        // builders.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("terminalType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getMyCoins(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取指定用户的会员信息
     */
    public Observable<GetVipInfoResponse> getVipInfo() {
        // Sends only oid; no terminalType or version is included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getVipInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取指定权益信息
    private Observable<GetRightsInfoResponse> getRightsInfo(int type) {
        // type selects the kind of rights to report; the only caller in this class passes 6.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getRightsInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取电子教辅权益信息
    public Observable<GetRightsInfoResponse> getEBookRightsInfo() {
        // Reuses the order type constant 6 as the rights type; it has the same value as
        // SERVICE_GOODS_TYPE_RIGHTS_E_BOOK.
        return getRightsInfo(ORDER_TYPE_RIGHTS_E_BOOK);
    }

    /**
     * 获取订单列表
     */
    public Observable<GetOrderListResponse> getOrderList(int searchType) {
        // searchType is passed through unchecked, so any int the caller supplies reaches the
        // server as is.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("terminalType", 2);
            jsonObject.put("searchType", searchType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getOrderList(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取优惠券列表
    public Observable<GetCouponsListResponse> getCouponsList(int useType) {
        // useType is passed through unchecked, alongside oid; no terminalType is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("useType", useType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getCouponsList(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //领取单张优惠券
    public Observable<BaseResponse> receiveSingleCoupon(long couponId) {
        // Claims one coupon by id for the current user. Unlike the checkout and order builders,
        // couponId is sent even when it is 0 or negative.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("couponId", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .receiveSingleCoupon(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //结算页获取优惠券列表
    public Observable<GetCouponsListResponse> getCheckoutCouponList(int goodsType, long goodsId) {
        // Lists coupons usable for one item at checkout. goodsType is the caller's raw code, not
        // one of this class's constants, so the caller chooses which code set applies.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("terminalType", 2);
            jsonObject.put("goodsType", goodsType);
            jsonObject.put("goodsId", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getCheckoutCouponList(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取好友邀请奖配置
    public Observable<GetInviteFriendsPrizeConfigResponse> getInviteFriendsPrizeConfig() {
        // The interface method has no @Field, so no inParam is sent and the body carries neither
        // oid nor terminalType.
        return getRetrofit().create(SystemService.class)
                .getInviteFriendsPrizeConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取浦发支付开关
    public Observable<GetXiaoPuPaySwitchResponse> getXiaoPuPaySwitch() {
        // Like getInviteFriendsPrizeConfig, this sends no inParam at all.
        return getRetrofit().create(SystemService.class)
                .getXiaoPuPaySwitch()
                .map(new Function<GetXiaoPuPaySwitchResponse, GetXiaoPuPaySwitchResponse>() {
                    @Override
                    public GetXiaoPuPaySwitchResponse apply(GetXiaoPuPaySwitchResponse response) throws Exception {
                        // syncIsXiaoPuPayUse runs only for a successful, non-empty reply, and off
                        // the main thread because it sits before observeOn; other replies pass
                        // through untouched.
                        if (response != null && response.state && !response.isEmpty()) {
                            response.data.syncIsXiaoPuPayUse();
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取新人奖励配置
    public Observable<GetNewComerPrizeConfigResponse> getNewComerPrizeConfig() {
        // Parameterless, like the other two config calls: no inParam, no oid.
        return getRetrofit().create(SystemService.class)
                .getNewComerPrizeConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取权益使用记录
    public Observable<GetRightsRecordListResponse> getRightsRecordList(int type) {
        // type is passed through unchecked, together with oid, to fetch the usage records for that
        // kind of rights.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getRightsRecordList(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取权益使用提醒
    public Observable<GetRightsNotifyResponse> getRightsNotify(int pageType, long goodsId) {
        // The only request here that also identifies the device, adding the Android id as deviceId
        // alongside oid, pageType, terminalType and goodsId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", User.getOid());
            jsonObject.put("pageType", pageType);
            // DeviceUtil.getAndroidId is given the application context from PubApplication, so
            // this builder does not need an Activity.
            jsonObject.put("deviceId", DeviceUtil.getAndroidId(PubApplication.getApp()));
            jsonObject.put("terminalType", 2);
            jsonObject.put("goodsId", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getRetrofit().create(SystemService.class)
                .getRightsNotify(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps each endpoint path to one method. Methods that take parameters are form-encoded, with
     * the whole JSON text in the single inParam field; the paths resolve against the Retrofit base
     * URL.
     */
    private interface SystemService {
        @FormUrlEncoded
        @POST(GET_SYSTEM_INFO)
        Observable<CheckVersionUpgradeResponse> getSystemInfo(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_SERVICE_GOODS)
        Observable<GetServiceGoodsResponse> getServiceGoods(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_CASHIER_INFO)
        Observable<GetCashierInfoResponse> getCashierInfo(@Field("inParam") String inParam);

        /**
         * Both createOrderForPay overloads post here; they differ only in whether couponId can
         * appear in the JSON.
         */
        @FormUrlEncoded
        @POST(CREATE_ORDER_FOR_PAY)
        Observable<CreateOrderForPayResponse> createOrderForPay(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(PAY_BY_COIN)
        Observable<BaseResponse> payByCoin(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_WX_PAY_REQ)
        Observable<GetWxPayReqResponse> getWxPayReq(@Field("inParam") String inParam);

        /**
         * The return type is left as a plain Observable with no call adapter options. The
         * threading difference comes from the Java method above, not from this declaration.
         */
        @FormUrlEncoded
        @POST(GET_ALI_PAY_REQ)
        Observable<GetAliPayReqResponse> getAliPayReq(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_ORDER_STATUS)
        Observable<GetOrderStatusResponse> getOrderStatus(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_MY_COINS)
        Observable<GetMyCoinsResponse> getMyCoins(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_VIP_INFO)
        Observable<GetVipInfoResponse> getVipInfo(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_RIGHTS_INFO)
        Observable<GetRightsInfoResponse> getRightsInfo(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_ORDER_LIST)
        Observable<GetOrderListResponse> getOrderList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_COUPONS_LIST)
        Observable<GetCouponsListResponse> getCouponsList(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(RECEIVE_SINGLE_COUPON)
        Observable<BaseResponse> receiveSingleCoupon(@Field("inParam") String inParam);

        @FormUrlEncoded
        @POST(GET_CHECKOUT_COUPON_LIST)
        Observable<GetCouponsListResponse> getCheckoutCouponList(@Field("inParam") String inParam);

        @POST(GET_INVITE_FRIENDS_PRIZE_CONFIG)
        Observable<GetInviteFriendsPrizeConfigResponse> getInviteFriendsPrizeConfig();

        @POST(GET_XIAO_PU_PAY_SWITCH)
        Observable<GetXiaoPuPaySwitchResponse> getXiaoPuPaySwitch();

        @POST(GET_NEW_COMER_PRIZE_CONFIG)
        Observable<GetNewComerPrizeConfigResponse> getNewComerPrizeConfig();

        /**
         * Shares the rights path prefix with GET_RIGHTS_INFO and GET_RIGHTS_NOTIFY, but each posts
         * its own JSON shape.
         */
        @FormUrlEncoded
        @POST(GET_RIGHTS_RECORD_LIST)
        Observable<GetRightsRecordListResponse> getRightsRecordList(@Field("inParam") String inParam);

        /**
         * Receives the largest body in this class, including the deviceId that no other endpoint
         * gets.
         */
        @FormUrlEncoded
        @POST(GET_RIGHTS_NOTIFY)
        Observable<GetRightsNotifyResponse> getRightsNotify(@Field("inParam") String inParam);
    }
}
