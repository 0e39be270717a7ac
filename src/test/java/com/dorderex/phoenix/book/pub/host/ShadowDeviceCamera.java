/*
 * Hands the app's camera a preview frame of a QR code, as if a printed one were held before the
 * phone. Tracking of the previewing camera happens in startPreview, stopPreview and release, which
 * share a static field. scan first fires surfaceCreated for the visible SurfaceViews and lets the
 * host settle, so the app can start its preview. It then renders the text as an NV21 frame at the
 * preview size and delivers it through that camera's preview callback.
 */
package com.dorderex.phoenix.book.pub.host;


import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for the device's camera (android.hardware.Camera): Robolectric's camera, which also
 * knows which one is previewing, so that {@link #scan} can hold a printed QR code before it.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    /**
     * The camera whose startPreview ran last and that has not since stopped or been released; scan
     * reads it with no reference to the app's camera.
     */
    private static ShadowDeviceCamera sPreviewing;
    /**
     * Holders whose callbacks have already heard surfaceCreated, so repeated scans never create a
     * surface twice; weak keys let holders of discarded views drop out.
     */
    private static final Set<SurfaceHolder> sSurfaces = Collections.newSetFromMap(new WeakHashMap<>());

    @RealObject private Camera mCamera;

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        sPreviewing = this;
    }

    @Override
    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        // Cleared only when this camera is the one previewing, so stopping some other camera keeps
        // the current one.
        if (sPreviewing == this) sPreviewing = null;
    }

    @Override
    @Implementation
    protected void release() {
        super.release();
        if (sPreviewing == this) sPreviewing = null;
    }

    @Resetter
    public static void reset() {
        // Robolectric runs resetters between tests, so static state from one test never reaches
        // the next.
        sPreviewing = null;
        sSurfaces.clear();
    }

    /**
     * A printed QR code of this text held before the phone: the screen creates the surfaces it shows
     * (Robolectric creates none), and the camera that previews hands the app a frame of the paper, as it
     * sees it.
     */
    public static void scan(Host host, String text) {
        Activity top = host.top();
        createSurfaces(top.getWindow().getDecorView());
        // Runs what the surfaceCreated callbacks posted, such as starting the preview, before
        // sPreviewing is checked.
        host.settle();
        if (sPreviewing == null) throw new IllegalStateException("no camera is previewing");
        // Sizing the frame by the app's own preview size makes its length match what the callback
        // expects.
        Camera.Size size = sPreviewing.mCamera.getParameters().getPreviewSize();
        sPreviewing.invokePreviewCallback(frame(text, size.width, size.height));
        // Lets the work the callback posted, such as handling the decoded text, finish before scan
        // returns.
        host.settle();
    }

    private static void createSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            // add is false for a holder already created, so callbacks fire once per holder.
            if (sSurfaces.add(holder)) {
                // Iterates a copy, because a callback may add or remove callbacks while they are
                // being called.
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) createSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A preview frame (NV21) of the code printed in dark ink on white paper, in the middle of a grey table. */
    private static byte[] frame(String text, int width, int height) {
        BitMatrix code;
        try {
            // A requested size of 0 by 0 yields the smallest matrix, which is scaled below; text
            // that cannot be encoded becomes an IllegalArgumentException.
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes, so
        // 640x480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 makes the luma mid grey and the chroma neutral, so the whole picture is grey.
        Arrays.fill(frame, (byte) 128);
        // The code is a square of two thirds of the shorter side, centred: for 640x480, side 320,
        // left 160, top 80.
        int side = Math.min(width, height) * 2 / 3, left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Nearest-module scaling: with a 29-module matrix and side 320, pixel 100 reads
                // module 100*29/320 = 9.
                boolean ink = code.get(x * code.getWidth() / side, y * code.getHeight() / side);
                // Only luma bytes are written, so the code stays colourless.
                frame[(top + y) * width + left + x] = (byte) (ink ? 40 : 210);
            }
        }
        return frame;
    }
}
