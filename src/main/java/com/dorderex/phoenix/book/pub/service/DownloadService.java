/*
 * Keeps one DownloadDelegate for the service's whole lifetime: it is created in onCreate, returned
 * to every binding client and released in onDestroy. start and stop control the started state
 * separately from any bindings.
 */
package com.dorderex.phoenix.book.pub.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorderex.phoenix.book.pub.common.download.DownloadDelegate;

/**
 * 下载服务，绑定时返回下载代理
 */
public class DownloadService extends Service {

    private DownloadDelegate mDownloadDelegate;

    public static void start(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadDelegate = new DownloadDelegate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets this same instance back. Clients cast it to DownloadDelegate, which
        // only works when they run in the app's own process.
        return mDownloadDelegate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDownloadDelegate.release();
    }
}
