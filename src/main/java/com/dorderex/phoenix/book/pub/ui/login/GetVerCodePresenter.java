/*
 * Drives the "get SMS code" button. A tap counts only when the phone number and the image captcha
 * pass their checks; the button is then disabled and the code is requested with the phone number,
 * captcha text and captcha uuid. On success a 60-second countdown runs on the button text before
 * the button is enabled again; on a rejected response or error the button is restored at once and
 * a new captcha is loaded. All three setters must be called before ready(), and stop() disposes
 * the click stream and any running countdown.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.dorderex.phoenix.book.pub.api.UserApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.global.Render;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

/**
 * 获取短信验证码Presenter
 */
public class GetVerCodePresenter {
    private static final String BTN_VER_CODE_TEXT = "获取短信验证码";
    // 短信验证码倒计时总时间(单位s)
    private static final long VER_CODE_COUNT_DOWN_TIME = 60;
    // 短信验证码倒计时间隔(单位s)
    private static final long VER_CODE_COUNT_DOWN_INTERVAL = 1;

    private BaseFragment mFragment;
    private TextView mBtnVerCode;
    private PhoneNumberInputPresenter mPhoneNumberInputPresenter;
    // 获取图像验证码Presenter
    private GetImageVerCodePresenter mGetImageVerCodePresenter;
    private Disposable mVerCodeObservable;
    private DisposableObserver<Long> mCountDownObserver;

    public GetVerCodePresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setBtnVerCode(TextView btnVerCode) {
        mBtnVerCode = btnVerCode;
    }

    public void setPhoneNumberInputPresenter(PhoneNumberInputPresenter
                                                     phoneNumberInputPresenter) {
        mPhoneNumberInputPresenter = phoneNumberInputPresenter;
    }

    public void setGetImageVerCodePresenter(GetImageVerCodePresenter getImageVerCodePresenter) {
        mGetImageVerCodePresenter = getImageVerCodePresenter;
    }

    public void ready() {
        // Without the button or the phone presenter nothing is wired up. mGetImageVerCodePresenter
        // is not checked here, but the filter and getVerCode use it, so it must be set as well.
        if (mBtnVerCode == null || mPhoneNumberInputPresenter == null) {
            return;
        }
        // Order matters: the filter runs both checks, which may show toasts, on every tap;
        // throttleFirst then drops further valid taps within 1 second, so a quick double tap sends
        // one request.
        mVerCodeObservable = RxView.clicks(mBtnVerCode).filter(new Predicate<Object>() {
            @Override
            public boolean test(Object object) throws Exception {
                return mPhoneNumberInputPresenter.isPhoneNumberOk()
                        && mGetImageVerCodePresenter.isImageVerCodeOk();
            }
        }).throttleFirst(1L, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        getVerCode();
                    }
                }).subscribe(new Consumer<Object>() {
                    // The work is done in doOnNext; this empty subscriber only starts the chain.
                    @Override
                    public void accept(Object object) throws Exception {

                    }
                });

    }

    private void getVerCode() {
        // The button is disabled before the request is sent, so no further taps are taken while
        // the request runs, and it stays disabled through the countdown.
        setBtnEnabled(false);
        requestGetVerCode(mPhoneNumberInputPresenter.getPhoneNumber(),
                mGetImageVerCodePresenter.getImageCode(), mGetImageVerCodePresenter.getUuid());
    }

    /**
     * 开始短信验证码倒计时
     */
    private void startCountDown() {
        // interval emits 0, 1, 2, and so on once per second on the main thread, and take(60) stops
        // after 60 ticks. Tick n shows 60 - n - 1: tick 0 shows "59s", tick 59 shows "0s", and
        // then onComplete enables the button again.
        mCountDownObserver = Observable.interval(VER_CODE_COUNT_DOWN_INTERVAL, TimeUnit.SECONDS,
                AndroidSchedulers.mainThread()).take(VER_CODE_COUNT_DOWN_TIME)
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        mBtnVerCode.setText((VER_CODE_COUNT_DOWN_TIME - aLong - 1) + "s后重新获取");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After the last tick the original label and enabled style come back.
                        setBtnEnabled(true);
                    }
                });
    }

    private void setBtnEnabled(boolean enabled) {
        // While disabled the label shows the full 60s until the first tick, one second later,
        // replaces it with 59s.
        mBtnVerCode.setText(enabled ? BTN_VER_CODE_TEXT :
                VER_CODE_COUNT_DOWN_TIME + "s后重新获取");
        mBtnVerCode.setEnabled(enabled);
        Render.getInstance().setBtnVerCode(mBtnVerCode, enabled);
    }

    private void requestGetVerCode(String phoneNumber, String imageCode, String uuid) {
        new UserApi().getMessageVerCode(phoneNumber, imageCode, uuid).subscribe(new BaseApi
                .PubObserver<BaseResponse>(mFragment) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The countdown starts only after the server confirms; until then the button keeps
                // the disabled 60s label.
                startCountDown();
            }

            @Override
            public void onStateFalse(BaseResponse baseResponse) {
                super.onStateFalse(baseResponse);
                // A rejected response enables the button again and loads a new captcha, so the
                // user enters a fresh one before retrying.
                setBtnEnabled(true);
                mGetImageVerCodePresenter.refreshImageVerCode();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                setBtnEnabled(true);
                mGetImageVerCodePresenter.refreshImageVerCode();
            }
        });
    }

    /**
     * Call this when the screen goes away, so a running countdown stops updating the button and
     * clicks are no longer handled.
     */
    public void stop() {
        if (mVerCodeObservable != null && !mVerCodeObservable.isDisposed()) {
            mVerCodeObservable.dispose();
        }
        if (mCountDownObserver != null && !mCountDownObserver.isDisposed()) {
            mCountDownObserver.dispose();
        }
    }
}
