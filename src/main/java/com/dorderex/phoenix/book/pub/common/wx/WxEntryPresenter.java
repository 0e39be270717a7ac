/*
 * Headless Fragment running the WeChat login. login either refreshes a cached refresh_token or
 * opens WeChat with an authorization request tagged by mState. WXEntryActivity calls
 * loginComplete, which broadcasts the result locally; the receiver registered in onActivityCreated
 * accepts it only when the state matches, then trades the code for a token. Both paths end in
 * requestUserInfo, which chains token and user-info calls on an IO thread and reports on the main
 * thread. A failed refresh clears the token and falls back to a new authorization.
 */
package com.dorderex.phoenix.book.pub.common.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.base.BaseActivity;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 管控微信登录：发起微信授权，用授权码换取 access_token，再获取微信用户信息。
 * 授权结果由 WXEntryActivity 经本地广播送回；已缓存 refresh_token 时直接刷新，免去跳转微信。
 */
public class WxEntryPresenter extends Fragment {
    private static final String TAG = "WxEntryPresenter";
    /**
     * Action shared by loginComplete and the receiver's filter; the extras use the three key
     * constants below.
     */
    private static final String WX_LOGIN = "WX_LOGIN";
    private static final String LOGIN_SUCCESS = "loginSuccess";
    private static final String CODE = "code";
    private static final String STATE = "state";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String WX_API_HOST = "https://api.weixin.qq.com/";
    private WxLoginCallback mWxLoginCallback;
    private String mState;                                  // 本次授权请求的标识，用于匹配返回结果
    private IntentFilter mIntentFilter;

    public void addToActivity(BaseActivity baseActivity) {
        if (baseActivity != null) {
            // commitNowAllowingStateLoss adds the Fragment at once, even after state is saved;
            // results are only received once onActivityCreated has registered the receiver.
            baseActivity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitNowAllowingStateLoss();
        }
    }

    public void addToFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            // Same as addToActivity but in the child manager, so the presenter follows that
            // fragment's lifecycle.
            baseFragment.getChildFragmentManager().beginTransaction().add(this, TAG).commitNowAllowingStateLoss();
        }
    }

    /**
     * 由 WXEntryActivity 调用，把微信授权结果广播给等待中的 WxEntryPresenter
     */
    public static void loginComplete(Context context, boolean isLoginSuccess, String code, String state) {
        Intent intent = new Intent(WX_LOGIN);
        intent.putExtra(LOGIN_SUCCESS, isLoginSuccess);
        intent.putExtra(CODE, code);
        intent.putExtra(STATE, state);
        // Every registered presenter in the process receives this broadcast and keeps it only if
        // the state matches its own request.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 微信登录：有 refresh_token 时先刷新授权，失败再跳转微信授权
     */
    public void login(WxLoginCallback callback) {
        // Stored for both paths; only success reaches it, failures end in a toast or a retry.
        mWxLoginCallback = callback;
        String refreshToken = AuthResponse.readRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            sendAuthReq();
        } else {
            // true marks the refresh path, so a failure falls back to sendAuthReq instead of a
            // toast.
            requestUserInfo(getWxService().refreshToken(WX_APP_ID, refreshToken), true);
        }
    }

    private void sendAuthReq() {
        IWXAPI wxApi = WxPresenter.getWxApi();
        // Without WeChat only a toast is shown; no request is sent and the callback is never
        // called.
        if (!wxApi.isWXAppInstalled()) {
            ToastPresenter.show(PubApplication.getApp(), "未安装微信，无法使用微信登录");
            return;
        }
        // The current millis make each request's state distinct, so the receiver can tell its own
        // result from others.
        mState = "login" + System.currentTimeMillis();
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the scope that permits the later sns/userinfo call.
        req.scope = "snsapi_userinfo";
        req.state = mState;
        wxApi.sendReq(req);
    }

    /**
     * 授权(换取或刷新 access_token)后获取微信用户信息
     *
     * @param fromRefresh 是否来自 refresh_token 刷新，刷新失败时改为跳转微信授权
     */
    private void requestUserInfo(Observable<AuthResponse> authObservable, final boolean fromRefresh) {
        // The loading dialog appears only when the host is a BaseActivity; onNext and onError both
        // hide it.
        showLoading(true);
        authObservable.flatMap(new Function<AuthResponse, ObservableSource<GetWxUserInfoResponse>>() {
            @Override
            public ObservableSource<GetWxUserInfoResponse> apply(AuthResponse auth) {
                // A reply without access_token becomes an error so that onError handles it like a
                // network failure.
                if (TextUtils.isEmpty(auth.access_token)) {
                    return Observable.error(new IllegalStateException("微信授权失败"));
                }
                // The new refresh_token is saved before the user-info call, so it is kept even if
                // that call fails.
                AuthResponse.writeRefreshToken(auth.refresh_token);
                return getWxService().getUserInfo(auth.access_token, auth.openid);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApi.ObserverAdapter<GetWxUserInfoResponse>() {
                    @Override
                    public void onNext(GetWxUserInfoResponse response) {
                        showLoading(false);
                        // An empty openid counts as a failure, the same as a network error.
                        if (TextUtils.isEmpty(response.openid)) {
                            loginFail(fromRefresh);
                        } else if (mWxLoginCallback != null) {
                            mWxLoginCallback.onLoginSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        L.w(TAG, "微信登录失败----->" + e);
                        loginFail(fromRefresh);
                    }
                });
    }

    private void loginFail(boolean fromRefresh) {
        if (fromRefresh) {
            // refresh_token 已失效，清除后重新授权
            AuthResponse.clearRefreshToken();
            // sendAuthReq sets a new mState, so the receiver accepts the retry's result.
            sendAuthReq();
        } else {
            // Failures on the code path end here with a toast; the callback is not told.
            ToastPresenter.show(PubApplication.getApp(), "微信登录失败");
        }
    }

    private void showLoading(boolean show) {
        if (getActivity() instanceof BaseActivity) {
            if (show) {
                ((BaseActivity) getActivity()).showLoadingDialog();
            } else {
                ((BaseActivity) getActivity()).hideLoadingDialog();
            }
        }
    }

    /**
     * Builds a new Retrofit client on each call, with Gson parsing and RxJava2 Observables.
     */
    private static WxService getWxService() {
        return new Retrofit.Builder().baseUrl(WX_API_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(WxService.class);
    }

    interface WxService {
        @GET("sns/oauth2/access_token?grant_type=authorization_code")
        Observable<AuthResponse> getAccessToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code);

        @GET("sns/oauth2/refresh_token?grant_type=refresh_token")
        Observable<AuthResponse> refreshToken(@Query("appid") String appId, @Query("refresh_token") String refreshToken);

        @GET("sns/userinfo")
        Observable<GetWxUserInfoResponse> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
    }

    public interface WxLoginCallback {
        void onLoginSuccess(GetWxUserInfoResponse response);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter(WX_LOGIN);
        }
        // mIntentFilter is created once and reused if onActivityCreated runs again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWxLoginReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated so a destroyed presenter gets no more
        // results.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWxLoginReceiver);
    }

    /**
     * 微信授权结果的receiver：只处理本实例发起的授权(state 相同)
     */
    private BroadcastReceiver mWxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(STATE);
            // Results with a missing or different state are ignored, including those meant for
            // another presenter.
            if (TextUtils.isEmpty(mState) || !mState.equals(state)) {
                return;
            }
            // Clearing mState uses up the request, so a duplicate broadcast with the same state is
            // dropped.
            mState = null;
            L.w(TAG, "微信授权返回isLoginSuccess----->" + intent.getBooleanExtra(LOGIN_SUCCESS, false));
            // A failed or cancelled authorization is only logged; no toast or callback follows.
            if (intent.getBooleanExtra(LOGIN_SUCCESS, false)) {
                // false marks the code path: a failure shows a toast instead of asking for
                // authorization again.
                requestUserInfo(getWxService().getAccessToken(WX_APP_ID, WX_APP_SECRET, intent.getStringExtra(CODE)), false);
            }
        }
    };
}
