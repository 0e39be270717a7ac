/*
 * The static part keeps one PubServer per JVM, points BaseApi's Retrofit at it, and clears
 * process-wide singletons between tests. An instance keeps its own activity stack with a parallel
 * list of request codes, results waiting for their caller, and a set of stopped activities.
 * launch, back, tap and swipe change that state and then run settle or settleFor, which drive the
 * main looper and call step() to turn what Robolectric recorded (started and finishing activities,
 * permission requests, services) into lifecycle calls. ShadowPlayingAudioTrack makes audio take
 * real time to play.
 */
package com.dorderex.phoenix.book.pub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.server.PubServer;
import com.liulishuo.okdownload.OkDownload;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowStatFs;

import retrofit2.Retrofit;

/**
 * The host's part, for the start runner and the tests: what Android and the outside world do for the
 * app on a device. It brings up the server stand-in and points the app at it, creates the services the
 * app starts and hands their binders to whoever binds, and plays the activity manager: it launches the
 * activities the app starts, delivers new intents and results, stops the ones that a full-screen one
 * covers, gives the top one the window focus, and resumes the one below when the top one finishes.
 */
public final class Host {

    /**
     * Kept across tests because the classes are kept; nothing here stops it.
     */
    private static PubServer sServer;

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The back stack, with the top last. mRequestCodes runs in parallel to it, index for index,
     * and holds -1 for a plain start.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    /**
     * Results waiting until their caller is back on top, keyed by the caller's controller. Each
     * entry is {the finished activity's intent, result code, result intent}.
     */
    private final java.util.Map<ActivityController<? extends Activity>, List<Object[]>> mResults = new java.util.HashMap<>();
    /**
     * One controller per service class, so a service that is started again is not created twice.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new java.util.HashMap<>();
    /**
     * Controllers that arrange() has stopped, so that stop and restart are each called once per
     * time an activity is covered.
     */
    private final java.util.Set<ActivityController<? extends Activity>> mStopped = new java.util.HashSet<>();
    /**
     * The controller last given window focus, so it can be told it lost focus when another one
     * comes on top.
     */
    private ActivityController<? extends Activity> mFocused;
    /**
     * Wall-clock time of the last finger down, in ms, read by fingerDown.
     */
    private long mLastDown;
    private String mPictureApp = "album";
    /**
     * Counts gallery picks, so each picture gets a new content address.
     */
    private int mPictures;
    /**
     * The last permission request already granted, so the same request is not answered on every
     * step.
     */
    private ShadowActivity.PermissionsRequest mAllowed;

    /** The server stand-in, started once per JVM; the app reads its address from {@link PubServer#HOST_PROPERTY}. */
    public static synchronized PubServer server() {
        // Synchronized, so that concurrent first calls start only one server.
        if (sServer == null) {
            try {
                sServer = new PubServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set before the app first reads it. For BaseApi, if it was loaded earlier, the
            // reflection below changes the address.
            System.setProperty(PubServer.HOST_PROPERTY, sServer.url());
        }
        try {
            // BaseApi reads the host once per class loader; an earlier test may have loaded it first.
            Field field = BaseApi.class.getDeclaredField("sRetrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(null);
            // The Retrofit is rebuilt only when its base URL differs; newBuilder keeps the rest of
            // its configuration.
            if (!retrofit.baseUrl().toString().equals(sServer.url())) {
                field.set(null, retrofit.newBuilder().baseUrl(sServer.url()).build());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return sServer;
    }

    /**
     * Robolectric makes a new application for every test but keeps the classes, so what a process
     * holds once (the OkDownload, Glide and local broadcast singletons, the activity list, the consent to play
     * video on the mobile network) is cleared after each test.
     */
    public static void reset() {
        try {
            Field singleton = OkDownload.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            // With the singleton nulled, the next use of OkDownload builds one for the new
            // application.
            singleton.set(null, null);
            Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field stack = Class.forName("com.dorderex.phoenix.book.pub.PubApplication").getDeclaredField("ACTIVITY_STACK");
            stack.setAccessible(true);
            ((List<?>) stack.get(null)).clear();
            com.dorderex.phoenix.book.pub.common.video.delegate.VideoErrorCoverDelegate23.sUserAgreeMobile = false; // asked once a run
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Undoes the scheduler hooks the tests install.
        io.reactivex.plugins.RxJavaPlugins.reset();
        io.reactivex.android.plugins.RxAndroidPlugins.reset();
        com.bumptech.glide.Glide.tearDown(); // its caches live in the finished test's files
    }

    public Host() {
        server();
        // the device's storage has room: Robolectric reports none free, and downloads check before they write
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // Services started while the application was being created are brought up now.
        startServices();
    }

    /**
     * Creates every service the app asked to start or bind, once while it runs (Robolectric records a bind
     * as a start too), binds each intent for that service to its binder, and destroys the stopped ones.
     */
    public void startServices() {
        Intent intent;
        // Stops are handled first, so a service that is stopped and started again in the same pass
        // is created anew.
        while ((intent = shadowOf(mApp).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped =
                    intent.getComponent() == null ? null : mServices.remove(classOf(intent));
            if (stopped != null) stopped.destroy();
        }
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(mApp.getPackageName())) {
                continue; // a library's own background service, not started on this host
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Already running: a later start or bind for it does not deliver another start
                // command.
                if (mServices.containsKey(cls)) continue;
                ServiceController<? extends Service> controller =
                        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                Service service = controller.get();
                // Registers the binder for a plain intent of this class, so a bindService with
                // such an intent gets this service's onBind result. onBind is given the start
                // intent.
                shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent(mApp, cls),
                        new ComponentName(mApp, cls), service.onBind(intent));
                mServices.put(cls, controller);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Null makes mServices.remove find nothing for a class that cannot be loaded.
            return null;
        }
    }

    /** Launches an activity as the launcher would, then settles. */
    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(mApp, cls));
    }

    /** Starts this intent from outside the app (a launcher, a notification), then settles. */
    public Activity launch(Intent intent) {
        // Request code -1: a launcher waits for no result.
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle();
        // Returns whatever is on top after settling, which may be a page the launched one opened
        // in turn.
        return top();
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** A configuration change: the top activity is destroyed and made again from its saved state. */
    public void recreate() {
        // The same controller stays in the stack, and the activity it holds is a new instance.
        mStack.get(mStack.size() - 1).recreate();
        settle();
    }

    /** Presses back on the top activity. */
    public void back() {
        // If the activity finishes, step() during settle removes it from the stack and resumes the
        // one below.
        if (top() != null) top().onBackPressed();
        settle();
    }

    /**
     * Runs the main looper until the app is quiet (no request in flight, nothing due), launching the
     * activities it starts and closing the ones it finishes on the way. The app's clock stands while
     * it waits for the server, and then runs on for 400 ms (what is due soon after happens).
     */
    public void settle() {
        // A 15 s wall-clock cap keeps an app that never goes quiet from hanging the test; settle
        // then just returns.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // quiet counts quiet rounds in a row; any busy round sets it back to 0, so the four 100 ms
        // advances come back to back.
        while (quiet < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = step();
            // Busy if the stack changed, the HTTP client has calls, an io thread is running, or
            // the looper still has a task due now.
            boolean busy = changed || running() > 0 || ioAtWork() || !shadowOf(Looper.getMainLooper()).isIdle();
            if (busy) {
                quiet = 0;
                // A busy round sleeps in real time without moving the app's clock, so timeouts in
                // the app do not fire while the server is answering.
                sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                quiet++;
                sleep(40); // a call just subscribed may not have reached its thread yet
            }
        }
    }

    /**
     * A finger's drag across the scrolling view that holds this one (a list, a scroll view, a pager:
     * the nearest that can still move that way, else the view itself), from the middle of its visible
     * part over 3/4 of that, as the touch screen reports it: a flick, which lists and scroll views carry on.
     */
    public void swipe(View view, String direction) {
        swipe(view, direction, true);
    }

    /** A swipe whose finger rests at its end before it lifts when not a flick, so the view moves just that far. */
    public void swipe(View view, String direction, boolean flick) {
        boolean vertical = direction.equals("up") || direction.equals("down");
        // The direction for canScroll: a finger moving up or left moves the content on to larger
        // offsets, so 1.
        int way = direction.equals("up") || direction.equals("left") ? 1 : -1;
        // Walks up the parents to the first view that can still scroll that way. If none can, view
        // stays the one given.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (vertical ? v.canScrollVertically(way) : v.canScrollHorizontally(way)) {
                view = v;
                break;
            }
        }
        android.graphics.Rect r = new android.graphics.Rect();
        view.getGlobalVisibleRect(r);
        float x = r.exactCenterX(), y = r.exactCenterY();
        float dx = 0, dy = 0;
        switch (direction) {
            case "left": dx = -r.width() * 0.75f; break;
            case "right": dx = r.width() * 0.75f; break;
            case "up": dy = -r.height() * 0.75f; break;
            case "down": dy = r.height() * 0.75f; break;
            default: throw new IllegalArgumentException("no direction " + direction);
        }
        // The start is moved back by half the drag, so the drag is centred on the view. Visible
        // width 400 from x 0 with "left": dx is -300, the start is x 350 and the end is x 50.
        x -= dx / 2;
        y -= dy / 2;
        View root = view.getRootView();
        fingerDown();
        long down = android.os.SystemClock.uptimeMillis();
        int steps = 10;
        // Event i = 0 is the down, 1 to 10 are moves along the path, and 11 is the up at the end
        // point.
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, steps) / (float) steps;
            // Without a flick, the finger waits 200 ms and reports the end point again, so it does
            // not move just before it lifts.
            if (i > steps && !flick) {
                settleFor(200);
                MotionEvent rest = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y + dy, 0);
                root.dispatchTouchEvent(rest);
                rest.recycle();
            }
            MotionEvent event = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x + dx * f, y + dy * f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            // The 20 ms between events gives the finger a real pace and lets scrollers advance
            // between moves.
            settleFor(20);
        }
    }

    /**
     * A finger's tap at the centre of the view's visible part: down, and up a moment later, through its
     * window as the touch screen reports them. Whatever lies on top there gets it, as on a device: a
     * disabled button takes it and does nothing, a list row gets its item click.
     */
    public void tap(View view) {
        tap(view, 0.5f, 0.5f);
    }

    /** A finger's tap at this point of the view's visible part, given as fractions of its width and height from its top left. */
    public void tap(View view, float x, float y) {
        android.graphics.Rect r = new android.graphics.Rect();
        // A view with no visible part cannot be tapped.
        if (!view.getGlobalVisibleRect(r)) throw new IllegalArgumentException("not on screen: " + view);
        View root = view.getRootView();
        fingerDown();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Window coordinates. With 0.5 and 0.5 this is the centre of the visible part, which
            // differs from the view's centre when the view is clipped.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, r.left + r.width() * x, r.top + r.height() * y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            // Both events share one down time, 50 ms apart, which reads as a short tap rather than
            // a long press.
            settleFor(50);
        }
    }

    /**
     * A finger comes down no sooner than 0.4 s after it last did, by the wall clock that the app reads
     * (the app takes a touch sooner after the last one as a double tap by mistake and drops it).
     */
    private void fingerDown() {
        // Last down at 1000 and now at 1250: it sleeps 150 ms. A wait of 0 or less returns at
        // once.
        sleep(mLastDown + 400 - System.currentTimeMillis());
        // Reads the clock after the sleep, so the next gap is measured from the real down.
        mLastDown = System.currentTimeMillis();
    }

    /**
     * The name of the drawable resource an image view shows (as its image), or null: how a user tells
     * apart the image buttons that carry no word.
     */
    public static String drawableName(View view) {
        android.graphics.drawable.Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        Object shadow = d == null ? null : org.robolectric.shadow.api.Shadow.extract(d);
        // Only Robolectric's ShadowDrawable remembers the resource id. A drawable not made from a
        // resource gives 0, and so null.
        int res = shadow instanceof ShadowDrawable ? ((ShadowDrawable) shadow).getCreatedFromResId() : 0;
        try {
            return res == 0 ? null : view.getResources().getResourceEntryName(res);
        } catch (android.content.res.Resources.NotFoundException e) {
            // An id this app's resources do not name also gives null.
            return null;
        }
    }

    /** Lets the app's clock run for this long, as between two touch events. */
    private void settleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // A frame after each pause lets scrollers started by the touch move on.
        if (top() != null) frame(top().getWindow().getDecorView());
    }

    /** Waits until the condition holds, running the app meanwhile. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the app's clock on by 50 ms and handles starts and finishes; after
            // 15 s of wall clock the method gives false.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
            if (condition.getAsBoolean()) return true;
            sleep(30);
        }
        return false;
    }

    /**
     * The scrolling part of a display frame: a device draws a frame every 16 ms and each view's
     * computeScroll moves its scroller on (pagers, scroll views); Robolectric draws no frames.
     */
    private static void frame(View v) {
        // Depth first over the whole tree below the given view.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
        }
    }

    private boolean step() {
        boolean changed = false;
        Activity top = top();
        if (top != null) frame(top.getWindow().getDecorView());
        // Robolectric records every start twice (with its request code, -1 for a plain start) and
        // hands out the latest first: started in the order the app started them.
        Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
        ShadowActivity.IntentForResult forResult;
        // Only the top activity's starts for a result are read.
        while (top != null && (forResult = shadowOf(top).getNextStartedActivityForResult()) != null) {
            // Keyed by reference: the result record and the plain record hold the same Intent
            // object.
            requestCodes.put(forResult.intent, forResult.requestCode);
        }
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            // Adding at index 0 turns the latest-first order into start order.
            started.add(0, intent);
        }
        for (Intent i : started) {
            // A start missing from the result record is a plain one and gets -1.
            start(i, requestCodes.getOrDefault(i, -1));
            changed = true;
        }
        // A granted permission request counts as a change, so settle keeps going.
        if (top() != null) changed |= allowPermissions(top());
        // Walks from the top down, so removing index i does not shift entries that are still to be
        // visited.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (c.get().isFinishing()) {
                finish(i);
                changed = true;
            }
        }
        // Services the app started or bound during this round are brought up too.
        startServices();
        return changed;
    }

    private void start(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            // another app's page (a browser, WeChat, the market): not on this host, but for a gallery and a camera
            Intent picture = requestCode < 0 || mStack.isEmpty() ? null : picture(intent);
            if (picture != null) shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, picture);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A class that is not in this build is ignored, as if no page answered.
            return;
        }
        // Single means a CLEAR_TOP or SINGLE_TOP flag, or any manifest launch mode other than
        // standard.
        boolean single = (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0
                || launchMode(cls) != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        // Searches from the top for an existing instance, finishes the pages above it, then
        // delivers the intent and resumes it. Stack [Main, Detail, Reader] with Main started as
        // single finishes Reader, then Detail.
        for (int i = mStack.size() - 1; single && i >= 0; i--) {
            if (mStack.get(i).get().getClass() == cls) {
                while (mStack.size() - 1 > i) finish(mStack.size() - 1);
                mStack.get(i).newIntent(intent);
                mStack.get(i).resume();
                arrange();
                return;
            }
        }
        // The old top is paused before the new page is set up; setup then creates, starts and
        // resumes it.
        if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).pause();
        mStack.add(Robolectric.buildActivity(cls, intent).setup());
        // Kept at the same index as the controller and read back in finish().
        mRequestCodes.add(requestCode);
        arrange();
    }

    /**
     * The app that the user picks where the app offers a choice of apps for a picture: "album" (the
     * gallery, as first) or "camera".
     */
    public void pickPictureWith(String app) {
        mPictureApp = app;
    }

    /**
     * What a gallery (the picture the user picks, as a content address) or a camera (the photo's
     * thumbnail) answers to a request for a picture; null for another request.
     */
    private Intent picture(Intent request) {
        // A chooser is unwrapped to the app the user picks: the first extra initial intent for
        // "camera", when there is one, else the wrapped intent.
        if (Intent.ACTION_CHOOSER.equals(request.getAction())) {
            android.os.Parcelable[] others = request.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            request = mPictureApp.equals("camera") && others != null && others.length > 0
                    ? (Intent) others[0] : request.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        boolean camera = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction());
        boolean gallery = (Intent.ACTION_GET_CONTENT.equals(request.getAction()) || Intent.ACTION_PICK.equals(request.getAction()))
                && request.getType() != null && request.getType().startsWith("image/");
        if (!camera && !gallery) return null;
        // The camera answers with a 160×120 bitmap in the "data" extra; the gallery answers with
        // an 800×600 JPEG behind a content address.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(camera ? 160 : 800, camera ? 120 : 600,
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(photo);
        android.graphics.Paint paint = new android.graphics.Paint();
        canvas.drawColor(0xFF4A90D9); // a sky over a field, with the sun
        paint.setColor(0xFF5DA93C);
        canvas.drawRect(0, photo.getHeight() * 0.6f, photo.getWidth(), photo.getHeight(), paint);
        paint.setColor(0xFFF5C542);
        canvas.drawCircle(photo.getWidth() * 0.5f, photo.getHeight() * 0.4f, photo.getHeight() * 0.18f, paint);
        if (camera) return new Intent().putExtra("data", photo);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Each pick gets a new number, so two picks are two distinct addresses.
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/" + (++mPictures));
        // The supplier opens a new stream each time, so the app can read the same picture more
        // than once.
        shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        return new Intent().setData(uri);
    }

    /** A user who allows what the app asks for: the top activity's runtime permission request, granted. */
    private boolean allowPermissions(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        // Robolectric keeps only the last request; remembering it stops the same one being
        // answered on every step.
        if (request == null || request == mAllowed) return false;
        mAllowed = request;
        shadowOf(mApp).grantPermissions(request.requestedPermissions);
        // Calls the activity directly, as the system does once the user accepts.
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED
        return true;
    }

    /**
     * What the window manager does once the stack changed: the top activity has the window focus, the
     * ones seen through a see-through one above (a dialog-like activity) are started, and the ones
     * covered by a full-screen one are stopped (and restarted when they show again).
     */
    private void arrange() {
        // shown is whether the activity at i can be seen. The top one always can, and each one
        // below stays seen only while every one above it is floating or translucent.
        boolean shown = true;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            // The set records which activities are stopped, so only a stopped one is restarted,
            // and an already stopped one is not stopped again.
            if (shown && mStopped.remove(c)) c.restart();
            if (!shown && mStopped.add(c)) c.stop();
            android.content.res.TypedArray theme = c.get().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
            // With [Main, Detail, a translucent page], Detail stays shown under the translucent
            // page, but Detail is opaque, so Main is stopped.
            shown &= theme.getBoolean(0, false) || theme.getBoolean(1, false);
            theme.recycle();
        }
        ActivityController<? extends Activity> top = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        // Focus calls go out only when the top changes. A former top that has already left the
        // stack is not told it lost focus.
        if (mFocused != top) {
            if (mFocused != null && mStack.contains(mFocused)) mFocused.windowFocusChanged(false);
            if (top != null) top.windowFocusChanged(true);
            mFocused = top;
        }
    }

    private void finish(int i) {
        ActivityController<? extends Activity> c = mStack.remove(i);
        int requestCode = mRequestCodes.remove(i);
        ShadowActivity shadow = shadowOf(c.get());
        // Only the top one is still resumed and needs pausing; lower ones were paused when
        // something was started over them.
        if (i == mStack.size()) c.pause();
        if (!mStopped.remove(c)) c.stop();
        c.destroy();
        // arrange() restarts the caller first, and its results arrive before resume() below, the
        // order a device uses.
        arrange();
        // Only a page started for a result (request code 0 or more) gives one, and it goes to the
        // page just below; the bottom page has no caller.
        if (i > 0 && requestCode >= 0) {
            // the caller gets the result when it is back on top, even if this one finished under another
            mResults.computeIfAbsent(mStack.get(i - 1), k -> new ArrayList<>())
                    .add(new Object[]{c.getIntent(), shadow.getResultCode(), shadow.getResultIntent()});
        }
        // Results are delivered and the caller resumed only when the caller is now the top.
        if (i > 0 && i == mStack.size()) {
            List<Object[]> results = mResults.remove(mStack.get(i - 1));
            // No entry means no results.
            for (Object[] r : results == null ? new ArrayList<Object[]>() : results) {
                shadowOf(mStack.get(i - 1).get()).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
            }
            mStack.get(i - 1).resume();
        }
    }

    private int launchMode(Class<? extends Activity> cls) {
        try {
            return mApp.getPackageManager().getActivityInfo(new ComponentName(mApp, cls), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // A class not in the manifest counts as standard.
            return android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Whether a thread of RxJava's io pool is at work: the app's calls run there before they reach the HTTP client. */
    private static boolean ioAtWork() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The name prefix of RxJava's io threads. Only RUNNABLE ones count, since idle workers
            // wait in another state.
            if (t.getName().startsWith("RxCachedThreadScheduler") && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** Calls the app has in flight on its HTTP client. */
    private static int running() {
        try {
            Field field = BaseApi.class.getDeclaredField("sRetrofit");
            field.setAccessible(true);
            // Queued calls count as in flight too.
            OkHttpClient client = (OkHttpClient) ((Retrofit) field.get(null)).callFactory();
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            // If the field cannot be read, no calls are reported, and settle goes by its other
            // signs of work.
            return 0;
        }
    }

    private static void sleep(long ms) {
        // A wait of 0 or less returns at once, which fingerDown relies on.
        if (ms <= 0) return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A device's audio output plays what it was given in real time: the playback head moves on with the
     * clock while the track plays, up to what was written (Robolectric's track has played all it was
     * given at once, so a chapter would end the moment it starts).
     */
    @Implements(AudioTrack.class)
    public static class ShadowPlayingAudioTrack extends ShadowAudioTrack {
        @RealObject private AudioTrack mTrack;
        /**
         * Play time added up from earlier play spans, in ms.
         */
        private long mPlayedMs;
        /**
         * Uptime when the current play span began, or -1 while not playing.
         */
        private long mPlayingSince = -1;

        @Implementation
        protected void native_start() {
            // A second start while playing keeps the first start time.
            if (mPlayingSince < 0) mPlayingSince = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void native_pause() {
            // Adds the span up to now to the total.
            if (mPlayingSince >= 0) mPlayedMs += SystemClock.uptimeMillis() - mPlayingSince;
            mPlayingSince = -1;
        }

        @Override
        @Implementation
        protected void flush() {
            super.flush();
            // A flush drops what was written, so played time goes back to 0; a track that is
            // playing starts a new span now.
            mPlayedMs = 0;
            if (mPlayingSince >= 0) mPlayingSince = SystemClock.uptimeMillis();
        }

        /** A write that does not block takes only what the track's buffer has room for, as a device's does. */
        @Override
        @Implementation
        protected int native_write_native_bytes(java.nio.ByteBuffer data, int position, int size, int format, boolean blocking) {
            // Bytes per frame: channels times 4 for float, 1 for 8-bit, and 2 otherwise. Stereo
            // 16-bit gives 4.
            int frame = mTrack.getChannelCount() * (format == android.media.AudioFormat.ENCODING_PCM_FLOAT ? 4 : format == android.media.AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
            // The parent's head counts everything written, so subtracting the timed head gives the
            // frames not yet played. Buffer 4096 frames with 1000 unplayed in stereo 16-bit: (4096
            // − 1000) × 4 = 12384 bytes of room.
            int room = (mTrack.getBufferSizeInFrames() - (super.getPlaybackHeadPosition() - getPlaybackHeadPosition())) * frame;
            // A blocking write takes everything it was given; a non-blocking one takes at most the
            // room, and never less than 0.
            return super.native_write_native_bytes(data, position, blocking ? size : Math.max(0, Math.min(size, room)), format, blocking);
        }

        @Override
        @Implementation
        protected int getPlaybackHeadPosition() {
            long ms = mPlayedMs + (mPlayingSince < 0 ? 0 : SystemClock.uptimeMillis() - mPlayingSince);
            // Converts play time to frames: 2000 ms at 44100 Hz gives 88200, capped at what was
            // written. The long arithmetic keeps ms times the rate from overflowing.
            return (int) Math.min(super.getPlaybackHeadPosition(), ms * mTrack.getSampleRate() / 1000);
        }
    }
}
