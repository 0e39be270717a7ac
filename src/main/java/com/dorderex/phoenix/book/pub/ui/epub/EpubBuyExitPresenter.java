/*
 * A headless fragment that finishes its host activity when a local broadcast with a fixed action
 * arrives; exitEpub sends that broadcast from any context. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy, so a host hears the broadcast only between
 * those callbacks, and only broadcasts sent through LocalBroadcastManager within the app reach it.
 * Every host with an attached presenter that receives the broadcast is finished.
 */
package com.dorderex.phoenix.book.pub.ui.epub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 电子书购买引导页的退出广播处理
 */
public class EpubBuyExitPresenter extends Fragment {
    private static final String ACTION_EPUB_EXIT = "GPSY_EBOOK_EXIT";

    private IntentFilter mIntentFilter;

    public void addToActivity(AppCompatActivity activity) {
        if (activity != null) {
            // commitAllowingStateLoss lets the add proceed even after the activity has saved its
            // state; the tag identifies the fragment in the manager.
            activity.getSupportFragmentManager().beginTransaction().add(this, "epubExitPresenter").commitAllowingStateLoss();
        }
    }

    public static void exitEpub(Context context) {
        Intent intent = new Intent(ACTION_EPUB_EXIT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerExitReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterExitReceiver();
    }

    private void registerExitReceiver() {
        // The filter is built once and reused if registration runs again for the same fragment.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ACTION_EPUB_EXIT);
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, mIntentFilter);
    }

    private void unregisterExitReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            switch (intent.getAction()) {
                case ACTION_EPUB_EXIT:
                    // Closes the activity this fragment is attached to.
                    getActivity().finish();
                    break;
            }
        }
    };
}
