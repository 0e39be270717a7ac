/*
 * Launches the scanner with nobody signed in and feeds it two codes through the camera shadow. A
 * plain-text code gives a toast and leaves the scanner on top, ready to read again. A JSON code
 * naming a page code and a medium id opens the audio book detail page for that book.
 */
package com.dorderex.phoenix.book.pub.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderex.phoenix.book.pub.host.ShadowDeviceCamera;
import com.dorderex.phoenix.book.pub.ui.book_detail.audio.AudioBookDetailActivity;
import com.dorderex.phoenix.book.pub.ui.host.HostTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 扫一扫 reads the code the camera sees and opens what it names; after a code it cannot use it reads the next. */
public class QrcodeActivityTest extends HostTestBase {

    @Test
    public void unknownCodeIsToldAndTheNextCodeOpensItsPage() {
        mHost.launch(QrcodeActivity.class);
        ShadowDeviceCamera.scan(mHost, "你好");
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof QrcodeActivity);

        // This second scan reaches the same scanner that rejected the first code, which shows that
        // an unusable code does not stop scanning.
        ShadowDeviceCamera.scan(mHost, "{\"pageCode\":\"2\",\"mediumId\":201}");
        assertTrue(mHost.top() instanceof AudioBookDetailActivity);
        assertTrue(shows("三国演义"));
    }
}
