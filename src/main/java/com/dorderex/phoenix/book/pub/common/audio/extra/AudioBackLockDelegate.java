/*
 * Keeps the CPU and Wi-Fi awake while audio plays in the background, by holding a partial wake
 * lock and a high-performance Wi-Fi lock. Both locks are taken in the constructor and held until
 * release() is called. release() checks each lock and then clears it, so a second call does
 * nothing.
 */
package com.dorderex.phoenix.book.pub.common.audio.extra;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

/**
 * 代理，通过相关锁机制，延长后台audio播放时间
 */
public class AudioBackLockDelegate {

    private Service mService;

    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;

    /**
     * The locks are acquired right away, so the caller holds them from construction until it calls
     * release().
     */
    public AudioBackLockDelegate(Service service) {
        mService = service;

        this.acquireLock();
    }


    public void release() {
        this.releaseLock();
    }


    private void acquireLock() {
        PowerManager powerManager = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);

        // 申请弱电锁，防止CPU进入休眠
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                AudioBackLockDelegate.class.getName());
        // No timeout is given, so the wake lock stays held until releaseLock releases it.
        mWakeLock.acquire();

        // 申请wifi锁，防止wifi休眠
        mWifiLock =
                ((WifiManager) mService.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).
                        createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, AudioBackLockDelegate.class.getName());
        mWifiLock.acquire();
    }

    private void releaseLock() {
        // 释放锁
        if (mWakeLock != null) {
            // The isHeld check means only a held lock is released. Nulling the fields afterwards
            // makes a repeated release() a no-op.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        if (mWifiLock != null) {
            if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }

            mWifiLock = null;
        }
    }
}
