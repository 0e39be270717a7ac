/*
 * Connects WebView file inputs to the system picker. Either entry point stores the WebView's
 * callback and launches an image-only ACTION_GET_CONTENT chooser with request code 101. The host
 * activity must forward onActivityResult here, and the picked URIs then go to whichever callback
 * is stored. Each callback is cleared after it receives a value, so only one pick is pending at a
 * time.
 */
package com.dorderex.phoenix.book.pub.ui.h5;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderex.phoenix.book.pub.common.L;

public class FileChooserPresenter {
    private static final String TAG = "FileChooserPresenter";

    /**
     * Results with any other request code are ignored, so the host can forward all of its results
     * here.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 101;

    private AppCompatActivity mActivity;

    private ValueCallback<Uri> mUploadMessage;// <5.0
    private ValueCallback<Uri[]> mUploadCallbackAboveL;// >=5.0

    public FileChooserPresenter(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        L.w(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The chosen URI comes back through the activity's onActivityResult, not through a return
        // value.
        mActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        L.w(TAG, "onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)");
        mUploadCallbackAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE);
        // Returning true tells the WebView this class handles the chooser and will call
        // filePathCallback.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is pending, for example a result for another request that happens to use
            // code 101.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            // null when the user cancelled or the intent carries no data.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // When both callbacks are set, only the array callback receives the result.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                // Cleared so a later result is not delivered a second time.
                mUploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        // Stays null on cancel, and the callback is still invoked with null so the WebView can
        // open the chooser again.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                        L.w(TAG, "onActivityResultAboveL: " + results[i].getPath());
                    }
                }
                // A data string replaces any clip data results. Example: three clip items plus a
                // data string give an array of length 1.
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                L.w(TAG, "onActivityResultAboveL: " + (results == null ? 0 : results.length));
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared so the next chooser request starts fresh.
        mUploadCallbackAboveL = null;
    }
}
