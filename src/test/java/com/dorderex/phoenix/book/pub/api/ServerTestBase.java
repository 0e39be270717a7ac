/*
 * Base for the API tests. Before each test it takes the per-JVM server from Host and makes
 * RxJava's io scheduler and the Android main thread scheduler run work on the calling thread, so
 * blockingFirst() returns without any looper. After each test, Host.reset() clears the
 * process-wide singletons and these scheduler hooks. login() goes through the whole sign-in flow
 * with UserApi and stores the user, as the app does.
 */
package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.Host;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.response.GetImageVerCodeResponse;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.server.PubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;

/**
 * The API classes against the server stand-in, which serves all tests of the JVM (see Host). Tests use
 * their own phone numbers, so their users do not meet.
 */
public abstract class ServerTestBase {

    /**
     * Static, so that the static login() can read the codes the server issued.
     */
    protected static PubServer sServer;

    @Before
    public void startServer() {
        sServer = Host.server();
        // trampoline runs work subscribed on io in the calling thread, so a test never has to wait
        // for another thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetHost() {
        // Also resets the RxJava and RxAndroid hooks set in startServer.
        Host.reset();
    }

    /** Signs in with the codes the server issued (read off the picture and the SMS), and stores the user as the app does. */
    protected static LoginResponse login(String phone) {
        UserApi api = new UserApi();
        GetImageVerCodeResponse image = api.getImageVerCode().blockingFirst();
        // The picture comes as a data URI, and only its prefix is checked; the code itself is read
        // from the server.
        assertTrue(image.data.base64Code.startsWith("data:image/png;base64,"));
        // The SMS request needs both the picture's uuid and the code the server issued for that
        // uuid.
        BaseResponse sms = api.getMessageVerCode(phone, sServer.lastImageCode(image.data.uuid), image.data.uuid).blockingFirst();
        assertTrue(sms.msg, sms.state);
        LoginResponse login = api.login(phone, sServer.lastSmsCode(phone), 0, 0).blockingFirst();
        assertTrue(login.msg, login.state);
        assertNotNull(login.data);
        // writeUser stores the token where User.getToken() reads it, which the later calls of the
        // test rely on.
        login.data.writeUser();
        assertEquals(login.data.userToken, com.dorderex.phoenix.book.pub.model.domain.User.getToken());
        return login;
    }
}
