/*
 * Shows the audio player as a notification with custom small and large layouts, and turns taps on
 * its buttons into calls on the BaseAudioDelegate. The constructor adds a status listener to the
 * delegate and registers a receiver for five broadcast actions. Each button in the layouts sends
 * one of those actions back to the receiver. Status callbacks rebuild the notification: onPlay
 * puts the service in the foreground with it, and onPause and onStop update it in place.
 * mIsNotifierClose records that the notification was dismissed, so pause and stop no longer
 * re-post it until the next play. release() undoes the listener, the receiver and the
 * notification.
 */
package com.dorderex.phoenix.book.pub.common.audio.extra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.audio.delegate.NotifierUtil;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.util.DeviceUtil;
import com.szcb.gpsy.R;

/**
 * 代理，通过 notification 对播放状态进行监听，同时提供播放控制条
 *
 */
public class AudioNotifierDelegate {

    /**
     * The same id is passed to startForeground, to notify and to Glide's NotificationTarget, so
     * all three update one notification.
     */
    private static final int NOTIFICATION_ID = 819;

    private static final String CHANNEL_ID_OREO = "book_pub_audio_id";
    private static final String CHANNEL_NAME_OREO = "book_pub_audio_name";
    private static final String CHANNEL_DESCRIPTION_OREO = "book_pub_audio_description";

    private Service mService;
    private NotificationManager mNotificationManager;

    /**
     * Set by the close button, by onExit(true) and by release(). Only onPlay clears it.
     */
    private boolean mIsNotifierClose = false;
    // 通知栏是否为浅色主题
    private boolean mIsLightNotificationTheme;

    /**
     * Supplies the current chapter for the notification and receives every button action.
     */
    private BaseAudioDelegate mAudioDelegate;

    /**
     * The activity opened when the body of the notification is tapped.
     */
    private Class<? extends AppCompatActivity> mActivityClass;

    public AudioNotifierDelegate(Service service,
                                 Class<? extends AppCompatActivity> activityClass,
                                 BaseAudioDelegate audioDelegate) {
        mService = service;
        mActivityClass = activityClass;
        mAudioDelegate = audioDelegate;

        // The manager is set before the listener is added, because every status callback posts
        // through it.
        this.initNotificationManager();
        this.addAudioStatusListener();
        this.registerAudioNotifierReceiver();
    }

    private void initNotificationManager() {
        mNotificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void addAudioStatusListener() {
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    private void registerAudioNotifierReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXTRA_PLAY);
        filter.addAction(EXTRA_PAUSE);
        filter.addAction(EXTRA_NEXT);
        filter.addAction(EXTRA_PRE);
        filter.addAction(EXTRA_CLOSE);

        // setButton builds broadcasts with these same action strings, so this receiver is the path
        // from a notification tap to the player.
        mService.registerReceiver(mAudioNotifierReceiver, filter);
    }


    public void release() {
        // 移除监听
        mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        // 取消广播
        mService.unregisterReceiver(mAudioNotifierReceiver);

        // The flag is set before the notification is removed, so the dismissed state matches the
        // close button's.
        mIsNotifierClose = true;
        mService.stopForeground(true);
        mNotificationManager.cancelAll();
    }

    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onPlay() {
            mIsNotifierClose = false;
            // Playing always clears the dismissed state and re-posts the notification in the
            // foreground, even after it was closed. Passing true shows the pause button.
            mService.startForeground(NOTIFICATION_ID, buildNotification(mAudioDelegate.getCurrentMp3(), true));
        }


        @Override
        public void onPause() {
            // Once the notification is dismissed, pause and stop callbacks return here, so no
            // notification reappears until the next onPlay.
            if (mIsNotifierClose) return;

            mIsNotifierClose = false;
            // Reusing NOTIFICATION_ID replaces the notification posted by onPlay, this time with a
            // play button.
            mNotificationManager.notify(NOTIFICATION_ID, buildNotification(mAudioDelegate.getCurrentMp3(), false));
        }

        @Override
        public void onStop() {
            if (mIsNotifierClose) return;

            mIsNotifierClose = false;
            mNotificationManager.notify(NOTIFICATION_ID, buildNotification(mAudioDelegate.getCurrentMp3(), false));
        }

        @Override
        public void onExit(boolean isNotifier) {
            // Only an exit reported with isNotifier true removes the notification. Any other exit
            // leaves it as it is.
            if (isNotifier) {
                mIsNotifierClose = true;
                mService.stopForeground(true);
                mNotificationManager.cancelAll();
            }
        }

    };

    private BroadcastReceiver mAudioNotifierReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored, and an action outside the five cases falls
            // through the switch.
            if (null != intent && null != intent.getAction()) {
                String eventType = intent.getAction();
                switch (eventType) {
                    case EXTRA_PLAY:
                        mAudioDelegate.playAudio();
                        break;
                    case EXTRA_PAUSE:
                        mAudioDelegate.pauseAudio();
                        break;
                    case EXTRA_NEXT:
                        mAudioDelegate.nextAudio();
                        break;
                    case EXTRA_PRE:
                        mAudioDelegate.preAudio();
                        break;
                    case EXTRA_CLOSE:
                        // The flag is set before pauseAudio, so an onPause callback that comes
                        // from that call returns early instead of re-posting the notification
                        // about to be cancelled.
                        mIsNotifierClose = true;
                        mAudioDelegate.pauseAudio();
                        mService.stopForeground(true);
                        mNotificationManager.cancelAll();
                        break;
                }
            }

        }
    };

    /**
     * Shared by the receiver's filter and the button intents. A change here must keep both in
     * step.
     */
    private static final String EXTRA_PLAY = "com_phoenix_pub_play";
    private static final String EXTRA_PAUSE = "com_phoenix_pub_pause";
    private static final String EXTRA_NEXT = "com_phoenix_pub_next";
    private static final String EXTRA_PRE = "com_phoenix_pub_pre";
    private static final String EXTRA_CLOSE = "com_phoenix_pub_close";

    /**
     * The chapter is read by getBigRemoteViews and getRemoteViews without a null check, so it must
     * be non-null. On O and later the channel is created again on each build with the same id and
     * a null sound.
     */
    private Notification buildNotification(BookChapter chapter, boolean isPlaying) {
        if (DeviceUtil.isSystemVersionAfterO()) {
    /*
     * O版本新增要求，必须要设置channel
     */
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_OREO, CHANNEL_NAME_OREO, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(CHANNEL_DESCRIPTION_OREO);
            // 通知不播放提示音
            notificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mIsLightNotificationTheme = NotifierUtil.isLightNotificationTheme(mService, CHANNEL_ID_OREO);


        Intent intent = new Intent(mService, mActivityClass);
        intent.putExtra("notification", true);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果该Activity已经在栈中，则会将其上面的Activity移除栈。比如 A->B->C->D 这个方式启动B，栈中的状态就变成了->A->B
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //如果Activity本身就在栈顶，那就使用它的onNewIntent()方法取代重建附加到Intent的Extra对象。 A->B->C->D ->D->B  再次启动D，会复用之前的D
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   //开启Activity，与taskAffinity 一致
        // A different flag value is used on Android S and later than on earlier versions. Request
        // code 0 here is separate from the broadcast PendingIntents, which are created with
        // getBroadcast.
        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 0x0c000000 : 0x08000000;
        PendingIntent openPendingIntent = PendingIntent.getActivity(mService, 0, intent, pendingIntentFlags);

        RemoteViews bigRemoteViews = getBigRemoteViews(chapter, isPlaying);
        RemoteViews remoteViews = getRemoteViews(chapter, isPlaying);
        // The cover is set after build(), because NotificationTarget needs the finished
        // Notification to re-post it.
        Notification notification = new NotificationCompat.Builder(mService, CHANNEL_ID_OREO)
                .setContentIntent(openPendingIntent)
                .setSmallIcon(R.mipmap.ic_audio)
                .setCustomBigContentView(bigRemoteViews)
                .setCustomContentView(remoteViews)
                .build();

        // Glide loads the cover in the background. When the bitmap is ready, NotificationTarget
        // puts it into iv_cover and re-notifies under NOTIFICATION_ID. For example, the large and
        // then the small view each trigger their own update.
        setCover(bigRemoteViews, notification, chapter);
        setCover(remoteViews, notification, chapter);
        return notification;
    }


    /**
     * The large layout adds a previous button that the small layout lacks. Its play and pause
     * icons come straight from drawables rather than the getters.
     */
    private RemoteViews getBigRemoteViews(BookChapter chapter, boolean play) {
        RemoteViews remoteViews = new RemoteViews(mService.getPackageName(), R.layout.layout_audio_notifier_big);

        String name = chapter.getName();
        remoteViews.setTextViewText(R.id.tv_title, name);

        if (play) {
            setBigPauseButton(remoteViews);
        } else {
            setBigPlayButton(remoteViews);
        }
        setBigNextButton(remoteViews);
        setBigPreButton(remoteViews);
        setCloseButton(remoteViews);
        return remoteViews;
    }

    private RemoteViews getRemoteViews(BookChapter chapter, boolean play) {
        RemoteViews remoteViews = new RemoteViews(mService.getPackageName(), R.layout.layout_audio_notifier_small);

        remoteViews.setTextViewText(R.id.tv_title, chapter.getName());

        if (play) {
            setPauseButton(remoteViews);
        } else {
            setPlayButton(remoteViews);
        }
        setNextButton(remoteViews);
        setCloseButton(remoteViews);
        return remoteViews;
    }

    private void setCover(RemoteViews remoteViews, Notification notification, BookChapter chapter) {
        // With no chapter or an empty cover URL, iv_cover keeps whatever the layout defines.
        if (chapter == null || TextUtils.isEmpty(chapter.bookCoverUrl)) return;

        NotificationTarget notificationTarget = new NotificationTarget(mService,
                R.id.iv_cover,
                remoteViews,
                notification,
                NOTIFICATION_ID);


        RequestOptions requestOptions = new RequestOptions().centerCrop();
        Glide.with(mService).asBitmap().load(Uri.parse(chapter.bookCoverUrl)).apply(requestOptions).into(notificationTarget);

    }

    /**
     * The small layout's icons come from the getter methods. They currently return the same
     * drawables as the large layout uses.
     */
    private void setPlayButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_play, getPlayIconRes(), EXTRA_PLAY, 0);
    }

    private void setPauseButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_play, getPauseIconRes(), EXTRA_PAUSE, 1);
    }

    private void setNextButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_next, getNextIconRes(), EXTRA_NEXT, 2);
    }


    private void setBigPlayButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_play, R.drawable.audio_notifier_play, EXTRA_PLAY, 0);
    }

    private void setBigPauseButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_play, R.drawable.audio_notifier_pause, EXTRA_PAUSE, 1);
    }

    private void setBigNextButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_next, R.drawable.audio_notifier_next, EXTRA_NEXT, 2);
    }

    private void setBigPreButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_pre, R.drawable.audio_notifier_pre, EXTRA_PRE, 3);
    }

    /**
     * Used by both layouts with request code 4.
     */
    private void setCloseButton(RemoteViews remoteViews) {
        setButton(remoteViews, R.id.btn_close, getCloseIconRes(), EXTRA_CLOSE, 4);
    }

    /**
     * Each action has its own request code from 0 to 4, so the PendingIntents for different
     * buttons stay distinct. The small and large play buttons share action and code, so they
     * resolve to the same PendingIntent. For example, the pause button gets EXTRA_PAUSE and code
     * 1, and tapping it broadcasts that action so the receiver calls pauseAudio.
     */
    private void setButton(RemoteViews remoteViews, int btnId, int iconId, String event, int requestCode) {
        Intent intent = new Intent(event);

        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 0x0c000000 : 0x08000000;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mService, requestCode, intent, pendingIntentFlags);

        // Play and pause share btn_play, so whichever is set last decides both the icon and the
        // action for that view.
        remoteViews.setImageViewResource(btnId, iconId);
        remoteViews.setOnClickPendingIntent(btnId, pendingIntent);
    }


    /**
     * These getters return fixed drawables. They are the small layout's only source of icons.
     */
    private int getCloseIconRes() {
        return R.drawable.audio_notifier_close;
    }

    private int getNextIconRes() {
        return R.drawable.audio_notifier_next;
    }

    private int getPauseIconRes() {
        return R.drawable.audio_notifier_pause;
    }

    private int getPlayIconRes() {
        return R.drawable.audio_notifier_play;
    }

}
