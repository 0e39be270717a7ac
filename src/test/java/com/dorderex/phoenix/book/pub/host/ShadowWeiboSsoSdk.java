/*
 * Robolectric shadow for the SDK's sign-in class: its static setup, constructor and visitor
 * sign-in are replaced by empty bodies, so the class can be loaded and built in a JVM test without
 * its native library.
 */
package com.dorderex.phoenix.book.pub.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the Weibo SDK: its sign-in core loads a native library built for Android
 * devices only and signs a visitor in with Weibo's servers. Here it loads nothing and signs no one in;
 * the SDK's Java side (registration, share messages) runs as it is.
 */
@Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
public class ShadowWeiboSsoSdk {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    /**
     * The listener passed in is never called, so code waiting for a visitor sign-in gets no
     * answer.
     */
    @Implementation
    protected void visitorLogin(com.weibo.ssosdk.VisitorLoginListener listener) {
    }
}
