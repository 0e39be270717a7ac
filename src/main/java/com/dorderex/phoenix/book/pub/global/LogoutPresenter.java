/*
 * Provides logout as a headless fragment. logout clears the stored user and sends a local
 * LOGOUT_FEEDBACK broadcast; every attached LogoutPresenter, the sender included, passes that
 * broadcast to its callback. The receiver is registered in onActivityCreated and removed in
 * onDestroy. A page must attach the fragment with addToActivity or addToFragment before broadcasts
 * can reach it.
 */
package com.dorderex.phoenix.book.pub.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorderex.phoenix.book.pub.model.domain.User;

/**
 * 退出登录逻辑封装
 */
public class LogoutPresenter extends Fragment {

    private static final String TAG = "LogoutPresenter";
    public interface LogoutCallback {
        /**
         * 退出登录成功
         */
        void onLogoutSuccess();
    }

    private static final String LOGOUT_FEEDBACK = "LOGOUT_FEEDBACK";

    /**
     * Handles only LOGOUT_FEEDBACK; broadcasts that arrive while no callback is set are dropped.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (mLogoutCallback == null) {
                return;
            }
            if (!LOGOUT_FEEDBACK.equals(intent.getAction())) {
                return;
            }
            mLogoutCallback.onLogoutSuccess();
        }
    };

    private IntentFilter mIntentFilter;
    private LogoutCallback mLogoutCallback;

    /**
     * 添加到Activity
     */
    public void addToActivity(AppCompatActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Committed at once, so the fragment is attached and has a context as soon as this
        // returns.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     *    添加到Fragment
     */
    public void addToFragment(Fragment fragment, String tag) {
        if(fragment == null) {
            return;
        }
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    /**
     * 设置退出登录回调（setLogoutCallback后，logout可以不用传入回调）
     */
    public void setLogoutCallback(LogoutCallback onLogoutCallback) {
        mLogoutCallback = onLogoutCallback;
    }

    /**
     * The callback is stored before logging out, so this page is also notified through its own
     * receiver.
     */
    public void logout(LogoutCallback onLoginCallback) {
        mLogoutCallback = onLoginCallback;
        logout();
    }

    public void logout() {
        // The user is cleared before the broadcast, so receivers already see the signed-out state;
        // getContext() needs the fragment attached for the broadcast to be sent.
        User.clearUser();
        sendLogoutBroadcast(getContext());
    }

    private void registerLoginReceiver() {
        if (mLoginReceiver == null) {
            return;
        }
        // The filter is built once and reused on later registrations.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(LOGOUT_FEEDBACK);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, mIntentFilter);
    }

    private void unregisterLoginReceiver() {
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }
    }

    private void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent(LOGOUT_FEEDBACK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
