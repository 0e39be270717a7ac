/*
 * Resets the WebView cookie store and, when a user is logged in, sets oid and userToken cookies
 * for the page URL given to the constructor. Any exception is caught and printed, so cookie setup
 * never stops the caller.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.webkit.CookieManager;

import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class CookiePresenter {

    private String mUrl;

    public CookiePresenter(String url) {
        mUrl = url;
    }

    public void initCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Session cookies are cleared first, so the page does not keep cookies left over from
            // an earlier session.
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
            cookieManager.setAcceptCookie(true);
            // Without a login, no cookies are set for mUrl.
            if (User.isLogin()) {
                String oidCookie = "oid=" + User.getOid();
                String loginCookie = "userToken=" + User.getToken();
                cookieManager.setCookie(mUrl, oidCookie);
                cookieManager.setCookie(mUrl, loginCookie);
            }
            // Writes the new cookies to storage before the page is loaded.
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same reset and login-cookie setup as initCookie().
     */
    public void initCookie(BaseAudioDelegate audioDelegate) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
            cookieManager.setAcceptCookie(true);
            if (User.isLogin()) {
                String oidCookie = "oid=" + User.getOid();
                String loginCookie = "userToken=" + User.getToken();
                cookieManager.setCookie(mUrl, oidCookie);
                cookieManager.setCookie(mUrl, loginCookie);
            }
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
