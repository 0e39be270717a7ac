package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.response.GetImageVerCodeResponse;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;
import com.dorderex.phoenix.book.pub.server.PubServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;

import retrofit2.Retrofit;

/**
 * The API classes against the server stand-in. One server serves all tests of a sandbox: BaseApi
 * reads its host once, when it is first loaded, so the host property is set before any API class
 * is touched and the server is never swapped. Tests use their own phone numbers, so their users do
 * not meet.
 */
public abstract class ServerTestBase {

    protected static PubServer sServer;

    @Before
    public void startServer() throws IOException {
        synchronized (ServerTestBase.class) {
            if (sServer == null) {
                sServer = new PubServer().start();
                System.setProperty(PubServer.HOST_PROPERTY, sServer.url());
            }
        }
        pointBaseApiAtServer();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    /**
     * BaseApi builds its Retrofit once per class loader. If an earlier test of this sandbox loaded it
     * before the host property was set, its Retrofit is rebuilt here on the stand-in's URL.
     */
    private static void pointBaseApiAtServer() {
        try {
            Field field = BaseApi.class.getDeclaredField("sRetrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(null);
            if (!retrofit.baseUrl().toString().equals(sServer.url())) {
                field.set(null, retrofit.newBuilder().baseUrl(sServer.url()).build());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Signs in with the codes the server issued (read off the picture and the SMS), and stores the user as the app does. */
    protected static LoginResponse login(String phone) {
        UserApi api = new UserApi();
        GetImageVerCodeResponse image = api.getImageVerCode().blockingFirst();
        assertTrue(image.data.base64Code.startsWith("data:image/png;base64,"));
        BaseResponse sms = api.getMessageVerCode(phone, sServer.lastImageCode(image.data.uuid), image.data.uuid).blockingFirst();
        assertTrue(sms.msg, sms.state);
        LoginResponse login = api.login(phone, sServer.lastSmsCode(phone), 0, 0).blockingFirst();
        assertTrue(login.msg, login.state);
        assertNotNull(login.data);
        login.data.writeUser();
        assertEquals(login.data.userToken, com.dorderex.phoenix.book.pub.model.domain.User.getToken());
        return login;
    }
}
