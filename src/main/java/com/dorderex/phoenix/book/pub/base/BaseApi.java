/*
 * Builds one shared Retrofit instance when the class loads. Its OkHttp client stamps each request
 * with device and session headers and gzips bodies. Responses go through a scalars converter, then
 * a Gson converter with a fixed date format, and come back as RxJava2 types. Subclasses reach it
 * through getRetrofit. The nested observers filter responses. ObserverAdapter keeps the
 * subscription and logs errors in test mode. PubServiceObserver drops null and code-10000 replies.
 * PubObserver, bound to a screen, hides its loading dialog, shows failures as toasts and opens
 * StopTakingActivity for a server shutdown.
 */
package com.dorderex.phoenix.book.pub.base;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.common.L;
import com.dorderex.phoenix.book.pub.common.ToastPresenter;
import com.dorderex.phoenix.book.pub.common.http.GzipRequestInterceptor;
import com.dorderex.phoenix.book.pub.global.C;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.host.stop_taking.StopTakingActivity;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BaseApi {

    /**
     * The base URL comes from a system property, with a built-in fallback. Any override must end
     * with '/' or Retrofit.Builder.baseUrl throws during class loading.
     */
    private static final String HOST = System.getProperty("pub.api.host", "http://app.example/api/");
    /**
     * Built in the static initializer, so one client and one connection pool are shared by every
     * subclass. A failure here surfaces as ExceptionInInitializerError.
     */
    private static Retrofit sRetrofit = initRetrofit();

    private static Retrofit initRetrofit() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read once so the "time" header and the validCode input carry exactly the same
                // millisecond value.
                long timeMillis = System.currentTimeMillis();
                // Header values are read for each request, so a token or oid change after login
                // applies at once without rebuilding the client.
                Request request = chain.request()
                    .newBuilder()
                    .addHeader("device", "android")
                    .addHeader("version", DeviceUtil.getAppVersionName(PubApplication.getApp()))
                    .addHeader("token", User.getToken())
                    .addHeader("oid", User.getOid())
                    .addHeader("uuid", DeviceUtil.getUUID())
                    .addHeader("time", timeMillis + "")
                    .addHeader("validCode", DeviceUtil.getMd5ValidCode("<VALID_CODE_PREFIX>" + timeMillis))
                    .build();
                return chain.proceed(request);
            }
        };

        // Interceptors run in the order added, so the gzip interceptor sees the request with its
        // headers already stamped.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .addInterceptor(new GzipRequestInterceptor())
            .build();

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

        return new Retrofit.Builder().baseUrl(HOST)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();
    }

    protected Retrofit getRetrofit() {
        return sRetrofit;
    }

    public static abstract class PubServiceObserver<T extends BaseResponse> extends ObserverAdapter<T> {

        @Override
        public void onNext(T t) {
            if (t == null) {
                // A null item is sent to onError with a null throwable instead of reaching
                // onSuccess.
                onError(null);
                return;
            }

            //10000 表示服务器停机
            if (t.code == 10000) {
                // A shutdown reply is dropped silently. state is not checked here, so replies with
                // state false still reach onSuccess.
                return;
            }

            onSuccess(t);
        }

        public void onSuccess(T t) {

        }
    }

    public static abstract class PubObserver<T extends BaseResponse> extends ObserverAdapter<T> {
        /**
         * Each constructor sets exactly one of these two fields. The other stays null.
         */
        private BaseFragment mFragment;
        private BaseActivity mActivity;

        public PubObserver(BaseFragment fragment) {
            this.mFragment = fragment;
        }

        public PubObserver(BaseActivity activity) {
            this.mActivity = activity;
        }

        @Override
        public void onNext(final T t) {
            if (mFragment == null && mActivity == null) {
                return;
            }

            // If the fragment's activity reference is null, the else branch is skipped too,
            // because mActivity is null, and processing continues without a lifecycle check.
            if (mFragment != null && mFragment.getBaseActivity() != null) {
                Activity activity = mFragment.getBaseActivity();
                if(activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            } else if (mActivity != null) {
                if(mActivity.isDestroyed() || mActivity.isFinishing()) {
                    return;
                }
            }

            // Runs before the null check, so the loading dialog is closed even when the body is
            // null.
            hideLoadingDialog();
            if (t == null) {
                return;
            }


            // state is tested before code, so a code-10000 reply whose state is false shows a
            // toast instead of the shutdown screen.
            if (!t.state) {
                // When the context is not a BaseActivity (a detached fragment, or the application
                // fallback), no toast is shown and onStateFalse is not called.
                if(getContext() instanceof  BaseActivity) {
                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastPresenter.show(getContext(), t.msg);
                            onStateFalse(t);
                            //若是有具体业务要按照state状态置灰之类的实现，那就重写该方法
                        }
                    });
                }
            } else if (t.code == 10000) {
                //10000 表示服务器停机
                if(getContext() instanceof  BaseActivity) {
                    // Unlike the toast branches, this call is not posted to the UI thread.
                    StopTakingActivity.show(getContext(), t.notice, t.stopTime);
                }
            } else {
                onSuccess(t);
            }
        }

        /**
         * 回调到主线程
         */
        @Override
        public void onError(Throwable e) {
            // The superclass logs the throwable in test mode.
            super.onError(e);

            hideLoadingDialog();

            if(getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastPresenter.show(getContext(), "网络异常");
                    }
                });
            }
        }

        /**
         * Falls back to the application context when neither a fragment nor an activity was given.
         */
        public Context getContext() {
            if (mFragment != null) return mFragment.getContext();
            if (mActivity != null) return mActivity;
            return PubApplication.getApp();
        }

        private void hideLoadingDialog() {
            if (mFragment != null) {
                mFragment.hideLoadingDialog();
            } else if (mActivity != null) {
                mActivity.hideLoadingDialog();
            }
        }

        public void onStateFalse(T t) {

        }

        public void onSuccess(T t) {

        }
    }

    /**
     * Also implements Disposable, so callers can cancel a subscription through the observer
     * itself.
     */
    public static abstract class ObserverAdapter<T> implements Observer<T>, Disposable {
        private Disposable mDisposable;

        @Override
        public void onSubscribe(Disposable d) {
            mDisposable = d;
        }

        @Override
        public void onError(Throwable e) {
            if (C.isTestMode()) {
                L.w("RxJava捕获到了异常");
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void dispose() {
            // Nothing has been subscribed yet, so there is nothing to dispose.
            if (mDisposable == null) return;
            mDisposable.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Reports disposed until onSubscribe has supplied a Disposable.
            return mDisposable == null || mDisposable.isDisposed();
        }
    }
}
