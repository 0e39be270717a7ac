/*
 * Keeps the signed-in user as one serialized record in preference storage and answers account
 * questions from it. Every static query calls readUser again, so each answer reflects the record
 * stored at call time. A missing record counts as logged out, not VIP, or an empty string. Changes
 * go through writeUser, which serializes the whole object again. A separate download oid key
 * outlives logout until clearDownloadOid runs.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.common.Spreader;

/**
 * 用户信息
 */
public class User {

    public String oid;
    public String mobile;
    public String weixinAccount;
    public String weixinOpenId;
    public String unionId;
    public String nickName = "";
    public String userName = "";
    public String picture = "";
    public String userToken = "";
    public boolean isVip;
    public boolean isKidVip;
    public boolean isDzCard;
    public boolean isActivityNewcomer;
    public boolean vipShow;
    public String tips;
    public long vipId;
    public String goodsAlias;

    private final static String KEY_USER = "user";
    private final static String KEY_DOWNLOAD_OID = "download_oid";

    public void writeUser() {
        User.writeUser(this);
    }

    //读取用户信息
    public static User readUser() {
        // When the key is absent, the null default goes to stringToObject; every caller below
        // treats a null result from here as no user.
        return Spreader.stringToObject(Spreader.getSp().getString(KEY_USER, null), User.class);
    }

    //写入用户信息
    public static void writeUser(User user) {
        if (Spreader.edit() != null) {
            // writeUser finishes with apply, whereas clearUser and the download oid methods finish
            // with commit.
            Spreader.edit().putString(KEY_USER, Spreader.objectToString(user));
            Spreader.edit().apply();
        }
    }

    //清空用户信息
    public static void clearUser() {
        if (Spreader.edit() != null) {
            Spreader.edit().remove(KEY_USER);
            Spreader.edit().commit();
        }
    }

    //是否已登录
    public static boolean isLogin() {
        User user = readUser();
        // Logged in means a stored record with a non-empty userToken; no other field is consulted.
        return user != null && !TextUtils.isEmpty(user.userToken);
    }

    //是否是电子书VIP
    public static boolean isEBookVip() {
        User user = readUser();
        return user != null && user.isDzCard;
    }

    //是否是VIP
    public static boolean isVip() {
        User user = readUser();
        return user != null && user.isVip;
    }

    //是否是儿童VIP
    public static boolean isKidVip() {
        User user = readUser();
        return user != null && user.isKidVip;
    }

    //是否是新人
    public static boolean isNewComer() {
        User user = readUser();
        return user != null && user.isActivityNewcomer;
    }

    //获取oid，如果为空返回空
    public static String getOid() {
        User user = readUser();
        // Returns "" instead of null, so callers get a string even when logged out.
        return user != null && !TextUtils.isEmpty(user.oid) ? user.oid : "";
    }

    //获取Token，如果为空返回空
    public static String getToken() {
        User user = readUser();
        return user != null && !TextUtils.isEmpty(user.userToken) ? user.userToken : "";
    }

    //获取带星号的手机号
    public static String getPhoneWithStar() {
        User user = readUser();
        // Expects a mobile of at least seven characters; characters 3 to 6 are replaced by four
        // stars, so 12345678901 gives 123****8901.
        return user != null && !TextUtils.isEmpty(user.mobile) ?
                user.mobile.substring(0, 3) + "****" + user.mobile.substring(7) : "";
    }

    //是否已绑定微信
    public static boolean hasBindWx() {
        User user = readUser();
        return user != null && !TextUtils.isEmpty(user.weixinOpenId);
    }

    //解绑微信
    public static void unBindWx() {
        User user = readUser();
        // Blanks the open id and saves the whole record back, so hasBindWx returns false
        // afterwards.
        user.weixinOpenId = "";
        user.writeUser();
    }

    //读取下载oid
    public static String readDownloadOid() {
        // While logged in, each read copies the current oid into the download key. After logout
        // the last signed-in oid is still returned until clearDownloadOid runs.
        if (isLogin()) {
            writeDownloadOid(getOid());
            return getOid();
        } else {
            return Spreader.getSp().getString(KEY_DOWNLOAD_OID, "");
        }
    }

    //写入下载oid
    public static void writeDownloadOid(String oid) {
        if (Spreader.edit() != null) {
            Spreader.edit().putString(KEY_DOWNLOAD_OID, oid);
            Spreader.edit().commit();
        }
    }

    //清空下载oid
    public static void clearDownloadOid() {
        if (Spreader.edit() != null) {
            Spreader.edit().remove(KEY_DOWNLOAD_OID);
            Spreader.edit().commit();
        }
    }
}
