/*
 * Static helpers that tie a button's enabled state and its look to the text of one or two input
 * fields, using RxBinding text-change streams. Each helper maps the current text to a boolean and
 * passes that same value to setEnabled and to a Render styling method, so the enabled state and
 * the style stay in step. The helpers differ only in the rule applied to the text and in which
 * Render method styles the button.
 */
package com.dorderex.phoenix.book.pub.ui.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dorderex.phoenix.book.pub.global.Render;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 按钮可用状态处理类
 */
public class ButtonEnabledPresenter {

    /**
     * 根据两个EditText的变化设置按钮的可用状态
     *
     * @param phoneNumberEt 手机号输入框
     * @param verCodeEt     验证码输入框
     * @param btnLogin      登录按钮
     */
    public static void setBtnEnabled(EditText phoneNumberEt, EditText verCodeEt,
                                     final TextView btnLogin) {
        // combineLatest emits only once both fields have emitted, and textChanges emits the
        // current text on subscribe, so the button state is set as soon as this is called.
        // Example: phone "138" and code "" give false; typing "1" into the code field gives true;
        // clearing the phone gives false again.
        Observable.combineLatest(RxTextView.textChanges(phoneNumberEt),
                RxTextView.textChanges(verCodeEt), new BiFunction<CharSequence, CharSequence,
                        Boolean>() {
                    @Override
                    public Boolean apply(CharSequence phoneNumber, CharSequence verCode) throws Exception {
                        return !TextUtils.isEmpty(phoneNumber) && !TextUtils
                                .isEmpty(verCode);
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                btnLogin.setEnabled(aBoolean);
                Render.getInstance().setAccentBtn(btnLogin, aBoolean);
            }
        });
    }

    /**
     * Single-field overload: the button is enabled whenever the field is non-empty, and is styled
     * with setAccentBtn2 rather than setAccentBtn.
     */
    public static void setBtnEnabled(EditText phoneNumberEt,
                                     final TextView btn) {
        RxTextView.textChanges(phoneNumberEt).map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence phoneNumber) throws Exception {
                return !TextUtils.isEmpty(phoneNumber);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                btn.setEnabled(aBoolean);
                Render.getInstance().setAccentBtn2(btn, aBoolean);
            }
        });
    }

    public static void setBtnNickNameEnabled(EditText nicknameEt,
                                             final TextView btn) {
        RxTextView.textChanges(nicknameEt).map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence nickname) throws Exception {
                // Needs at least 4 characters: "abc" disables the button and "abcd" enables it.
                // isEmpty is checked first, so length() is never called on null.
                return !TextUtils.isEmpty(nickname) && nickname.length() >= 4;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                btn.setEnabled(aBoolean);
                Render.getInstance().setAccentBtn2(btn, aBoolean);
            }
        });
    }

    /**
     * Same non-empty rule as the single-field overload, but styled through setSearchBtn.
     */
    public static void setBtnSearchEnabled(EditText searchEt, final TextView btnSearch) {
        RxTextView.textChanges(searchEt).map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence keyword) throws Exception {
                return !TextUtils.isEmpty(keyword);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) throws Exception {
                btnSearch.setEnabled(b);
                Render.getInstance().setSearchBtn(btnSearch, b);
            }
        });
    }
}
