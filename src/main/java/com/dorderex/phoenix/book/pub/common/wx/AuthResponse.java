/*
 * Gson-mapped token reply from the WeChat OAuth endpoints, plus static helpers that keep
 * refresh_token in SharedPreferences through Spreader under one key.
 */
package com.dorderex.phoenix.book.pub.common.wx;

import com.dorderex.phoenix.book.pub.common.Spreader;

/**
 * 微信授权结果(access_token)，refresh_token 缓存在本地，下次登录可免去跳转微信授权
 */
public class AuthResponse {
    private static final String KEY_WX_REFRESH_TOKEN = "wx_refresh_token";

    public String access_token;
    public String refresh_token;
    public String openid;

    public static String readRefreshToken() {
        // Returns an empty string when nothing is stored, which login takes as the cue to
        // authorize in WeChat.
        return Spreader.getSp().getString(KEY_WX_REFRESH_TOKEN, "");
    }

    public static void writeRefreshToken(String refreshToken) {
        if (Spreader.edit() != null) {
            Spreader.edit().putString(KEY_WX_REFRESH_TOKEN, refreshToken);
            Spreader.edit().apply();
        }
    }

    /**
     * 清除 refresh_token，下次微信登录需重新授权
     */
    public static void clearRefreshToken() {
        if (Spreader.edit() != null) {
            Spreader.edit().remove(KEY_WX_REFRESH_TOKEN);
            Spreader.edit().apply();
        }
    }
}
