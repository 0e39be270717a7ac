/*
 * Takes sign-in through its checks on the shared server. A wrong picture code blocks the SMS
 * request, and a wrong SMS code is refused with a message and no data. The issued codes give a
 * non-empty token which, once stored, serves the profile, nickname and token check calls.
 */
package com.dorderex.phoenix.book.pub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.model.response.GetImageVerCodeResponse;
import com.dorderex.phoenix.book.pub.model.response.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in: the issued codes are accepted, wrong ones refused, and the token then names the user. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest extends ServerTestBase {

    @Test
    public void loginWithIssuedCodesOnly() {
        String phone = "13900000001";
        UserApi api = new UserApi();

        GetImageVerCodeResponse image = api.getImageVerCode().blockingFirst();
        String shown = sServer.lastImageCode(image.data.uuid);
        // Picks a code that surely differs from the issued one: "1111" if the issued code is
        // "0000", otherwise "0000".
        String wrongImage = shown.equals("0000") ? "1111" : "0000";
        assertFalse(api.getMessageVerCode(phone, wrongImage, image.data.uuid).blockingFirst().state);

        // A fresh picture code is fetched for the real attempt instead of reusing the first uuid.
        image = api.getImageVerCode().blockingFirst();
        assertTrue(api.getMessageVerCode(phone, sServer.lastImageCode(image.data.uuid), image.data.uuid).blockingFirst().state);
        String sms = sServer.lastSmsCode(phone);
        // The same trick for the six-digit SMS code.
        LoginResponse refused = api.login(phone, sms.equals("000000") ? "111111" : "000000", 0, 0).blockingFirst();
        assertFalse(refused.state);
        assertFalse(refused.msg.isEmpty());
        assertNull(refused.data);

        LoginResponse login = api.login(phone, sms, 0, 0).blockingFirst();
        assertTrue(login.msg, login.state);
        assertFalse(login.data.userToken.isEmpty());
        // Stored before the calls below, which read the token through User.
        login.data.writeUser();
        assertTrue(User.isLogin());

        assertEquals(login.data.nickName, api.getMyUserInfo().blockingFirst().data.nickName);
        // saveNickName returns the updated user, and the read that follows shows the change was
        // kept.
        assertEquals("读者甲", api.saveNickName("读者甲").blockingFirst().data.nickName);
        assertEquals("读者甲", api.getMyUserInfo().blockingFirst().data.nickName);
        BaseResponse token = api.checkUserToken().blockingFirst();
        assertTrue(token.msg, token.state);
    }
}
