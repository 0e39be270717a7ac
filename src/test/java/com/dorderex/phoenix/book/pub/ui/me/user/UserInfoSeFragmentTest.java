/*
 * Taps the head picture on the edit page, where the host allows the permissions and the gallery
 * returns a picture. It then checks that the stored user's picture now points at an upload path
 * that is served as a JPEG when fetched over HTTP.
 */
package com.dorderex.phoenix.book.pub.ui.me.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.model.domain.User;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;
import com.szcb.gpsy.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/** Editing the profile: a new head picture from the gallery, cropped and uploaded. */
public class UserInfoSeFragmentTest extends HostTestBase {

    @Test
    public void uploadsANewHeadPicture() throws IOException {
        login("13900000092");
        startApp();
        tap(R.id.btn_tab_me);
        tap(R.id.btn_edit_user);
        tap(R.id.btn_head); // the permissions are allowed and the gallery answers with a picture
        String picture = User.readUser().picture;
        // The stored URL is passed as the assertion message, so a failure shows what was saved.
        assertTrue(picture, picture.contains("/upload/"));
        // openConnection does not send the request. getContentType connects and reads the response
        // header.
        HttpURLConnection head = (HttpURLConnection) new URL(picture).openConnection();
        assertEquals("image/jpeg", head.getContentType());
    }
}
