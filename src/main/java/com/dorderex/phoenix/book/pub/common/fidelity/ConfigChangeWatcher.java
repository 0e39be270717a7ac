/*
 * Keeps Fidelity in step with the screen by registering a runtime receiver for
 * configuration-change broadcasts. Fidelity creates one watcher, registers it, and unregisters it
 * on destroy.
 */
package com.dorderex.phoenix.book.pub.common.fidelity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class ConfigChangeWatcher {

    private Context mContext;
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered, which would throw.
     */
    private boolean mHasRegistered;         // 是否已被注册
    /**
     * Each configuration change runs Fidelity.init again with the application context.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {         // 监听系统配置改变（隐式调用）
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the stored application context rather than the receiver's context argument.
            Fidelity.init(mContext);
        }
    };

    ConfigChangeWatcher(Context context) {
        // The application context is kept so that an activity is not held for the receiver's
        // lifetime.
        mContext = context.getApplicationContext();
    }

    // 注册监听器
    void registerReceiver() {
        if (mContext == null || mHasRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // The system delivers this broadcast only to receivers registered in code, as done here.
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        mContext.registerReceiver(mReceiver, filter);
        mHasRegistered = true;
    }

    // 卸载监听器
    void unregisterReceiver() {
        if (mContext == null || !mHasRegistered) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        // Resetting the flag lets the same watcher be registered again later.
        mHasRegistered = false;
    }
}
