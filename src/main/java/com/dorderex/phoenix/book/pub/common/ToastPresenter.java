/*
 * Keeps one static Toast and cancels it before each new message is shown. Toasts are built on the
 * application context, so none holds a reference to an activity.
 */
package com.dorderex.phoenix.book.pub.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dorderex.phoenix.book.pub.base.BaseActivity;

/**
 * 全局 Toast：同一时间只显示一个，新的替换旧的
 */
public class ToastPresenter {

    private static Toast sToast;

    public static void show(Context ctx, String msg) {
        // A null context or empty text shows nothing and leaves the current toast untouched.
        if (ctx == null || TextUtils.isEmpty(msg)) return;
        cancel();
        sToast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void show(Context ctx, @StringRes int resId) {
        if (ctx == null) return;
        // getString throws Resources.NotFoundException for an id that is not a string resource.
        show(ctx, ctx.getString(resId));
    }

    /**
     * 只在页面处于前台（onStart 之后、onStop 之前）时提示，后台播放出错不打扰用户
     */
    public static void showIfInForeground(BaseActivity activity, @StringRes int resId) {
        if (activity != null && activity.isForeground()) {
            show(activity, resId);
        }
    }

    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
        }
    }

    /**
     * 退出应用时释放引用
     */
    public static void onAppExit() {
        // Only drops the reference. A toast already on screen is not cancelled.
        sToast = null;
    }
}
