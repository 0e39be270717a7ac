/*
 * Static helpers for device and app details: SDK level checks, status bar and screen heights in
 * pixels, the Android ID, the app version name, a random UUID, an MD5 hex digest, and showing or
 * hiding the soft keyboard.
 */
package com.dorderex.phoenix.book.pub.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备信息与软键盘工具
 */
public class DeviceUtil {

    /**
     * 6.0 及以上（可设置浅色状态栏）
     */
    public static boolean isSystemVersionAfterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 8.0 及以上（通知需要渠道）
     */
    public static boolean isSystemVersionAfterO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is not found,
        // and the height is then 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 取不到时返回空串（用作请求头，不能为 null）
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the package declares none, so it is mapped to the empty
            // string as well.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 每次请求一个新的随机 id
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 32 位小写 md5
     */
    public static String getMd5ValidCode(String text) {
        try {
            // UTF-8 is fixed so the same text gives the same digest whatever the default charset;
            // a null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, and %02x pads to two hex digits;
                // byte -1 becomes "ff", 5 becomes "05", and 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked to keep the signature free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static void showSoftKeyboard(View view) {
        // Focus is requested first because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available for hiding.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
