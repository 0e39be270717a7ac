/*
 * Drives the app through a scripted session under Robolectric. run() launches the splash screen
 * through Host and splits the steps property on semicolons; for each step, perform() maps its
 * prefix to a Host action and lets the app settle, then show() prints the screen as text and saves
 * a screenshot. Views are found by find(), which searches dialog decor views before the top
 * activity's, so a step acts on whatever is on top. The fields carry state across steps: the shot
 * counter numbers the image files, and the last phone number typed feeds {sms}.
 */
package com.dorderex.phoenix.book.pub.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.ui.host.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start runner (not a test): starts the server stand-in, lets Robolectric create the app as
 * Android would, launches the launcher activity and plays a user's steps, given in the system property
 * {@code steps}, separated by {@code ;}:
 * <pre>
 *   tap:文字        tap the view on screen showing this text, as a finger does (down and up at its centre)
 *   id:btn_agree    tap the view with this id
 *   img:share       tap the image view showing this drawable (listed as (img:share) when it has no id)
 *   type:et_phone=13900000000   type into a field; {image} types the code shown in the verification
 *                   picture, {sms} the last code texted to the phone number typed before
 *   swipe:rv=left   drag a finger across the scrolling view holding the view with this id (left, right, up, down)
 *   js:native.gotoAppPage={"pageCode":"2","mediumId":203}   the page on screen calls the app's bridge, as its script would
 *                   ({server} stands for the server stand-in's address, e.g. {server}media/a20101.wav)
 *   pick:camera     where the app offers a choice of apps for a picture, pick the camera (album: the gallery, as first)
 *   back            press back
 *   scan:TEXT       hold a printed QR code of this text before the phone's camera
 *   wait:2000       let the app run for a while
 * </pre>
 * After the start and after each step it prints the visible screen as text and writes a PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * Created fresh in run(); every launch, tap, swipe, back and wait goes through it.
     */
    private Host mHost;
    /**
     * Incremented once per saved image, so the files come out as 00.png, 01.png and so on, in the
     * order of the steps.
     */
    private int mShot;
    /**
     * The last text typed that was 11 digits starting with 1; {sms} looks up its code, so a phone
     * number must be typed before its code. Null until then.
     */
    private String mPhone;

    @Test
    public void run() throws IOException {
        mHost = new Host();
        mHost.launch(SplashActivity.class);
        show("start");
        // With no property, split gives one empty string, which is skipped below, so only the
        // start screen is shown; "tap:同意; back" gives "tap:同意" and " back", trimmed to "back".
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            perform(step);
            show(step);
        }
    }

    @After
    public void tearDown() {
        // Runs after every run, pass or fail; Host.reset is static and not tied to mHost.
        Host.reset();
    }

    private void perform(String step) {
        // The argument is everything after the first colon, so later colons stay in it
        // (js:…={"pageCode":"2"} keeps its JSON). A step with no colon, such as back, gets an
        // empty argument.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            // An exact text match wins; only when no visible view shows exactly that text does the
            // search fall back to the first visible view whose text contains it.
            View view = find(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(arg));
            click(view != null ? view : find(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(arg)), step);
        } else if (step.startsWith("id:")) {
            click(find(v -> arg.equals(idName(v))), step);
        } else if (step.startsWith("img:")) {
            // Matched by Host.drawableName, the same name that dump() prints as (img:…).
            click(find(v -> arg.equals(Host.drawableName(v))), step);
        } else if (step.startsWith("type:")) {
            // The field id is the text before the first '='; a type step with no '=' makes
            // substring throw StringIndexOutOfBoundsException.
            String id = arg.substring(0, arg.indexOf('='));
            View field = find(v -> id.equals(idName(v)));
            if (!(field instanceof EditText)) throw new IllegalArgumentException("no field " + id);
            String text = arg.substring(arg.indexOf('=') + 1);
            // The phone number is recorded before placeholders are replaced, so type:et_code={sms}
            // after type:et_phone=13900000000 looks up that number's code.
            if (text.matches("1\\d{10}")) mPhone = text;
            text = text.replace("{image}", String.valueOf(Host.server().lastImageCode()))
                    .replace("{sms}", String.valueOf(Host.server().lastSmsCode(mPhone)));
            ((EditText) field).setText(text);
        } else if (step.startsWith("swipe:")) {
            // With no '=', the whole argument is the id and the direction defaults to left, so
            // swipe:rv is the same as swipe:rv=left.
            String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            View view = find(v -> id.equals(idName(v)));
            if (view == null) throw new IllegalArgumentException("nothing visible for " + step);
            mHost.swipe(view, arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "left");
        } else if (step.startsWith("scan:")) {
            // The scan goes to ShadowDeviceCamera together with the host; no view is looked up.
            ShadowDeviceCamera.scan(mHost, arg);
        } else if (step.equals("back")) {
            // When a dialog is showing, back goes to the latest one's onBackPressed instead of to
            // the activity underneath.
            List<Dialog> dialogs = dialogs();
            if (!dialogs.isEmpty()) dialogs.get(0).onBackPressed();
            else mHost.back();
        } else if (step.startsWith("js:")) {
            // The first visible WebView, searched in dialogs first and then in the activity.
            View page = find(v -> v instanceof android.webkit.WebView);
            if (page == null) throw new IllegalArgumentException("no page on screen for " + step);
            String call = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            ((ShadowHtmlWebView) org.robolectric.shadow.api.Shadow.extract(page)).callBridge(call.substring(0, call.indexOf('.')),
                    call.substring(call.indexOf('.') + 1), arg.contains("=") ? arg.substring(arg.indexOf('=') + 1).replace("{server}", Host.server().url()) : "{}");
        } else if (step.startsWith("pick:")) {
            mHost.pickPictureWith(arg);
        } else if (step.startsWith("wait:")) {
            // Measured on the wall clock: wait:2000 lets Host run until 2000 ms of real time have
            // passed.
            long end = System.currentTimeMillis() + Long.parseLong(arg);
            mHost.waitFor(() -> System.currentTimeMillis() > end);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        // Every step ends with the app settled, so show() prints the screen after the step has
        // taken effect.
        mHost.settle();
    }

    private void click(View view, String step) {
        if (view == null) throw new IllegalArgumentException("nothing visible for " + step);
        mHost.tap(view);
    }

    private interface Match { boolean test(View v); }

    /** The topmost visible match: the latest dialog first, then the top activity. */
    private View find(Match match) {
        // roots() lists the dialogs latest first and the activity last, so the first root that
        // holds a match gives the topmost view.
        for (View root : roots()) {
            View v = find(root, match);
            if (v != null) return v;
        }
        return null;
    }

    private View find(View v, Match match) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops here.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are searched from last to first because later children draw over earlier
            // ones; a match inside a child wins over its parent.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        // The view itself is tested only after its children, and counts only when it is shown and
        // some part of it is on screen; getGlobalVisibleRect is false for a view that is clipped
        // away entirely.
        return match.test(v) && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()) ? v : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Each dialog's decor view, in the latest-first order that dialogs() returns.
        for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        Activity top = mHost.top();
        // Null once no activity is on top, for example after the app has closed.
        if (top != null) roots.add(top.getWindow().getDecorView());
        return roots;
    }

    /** The dialogs showing over the top activity, the latest first. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        Activity top = mHost.top();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context c = dialog.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            // Robolectric lists a dialog once per show(): a dialog shown again is listed once, at its latest place
            if (dialog.isShowing() && (!(c instanceof Activity) || c == top)) {
                // Removing before adding at the front keeps one entry per dialog, placed by its
                // latest show. Dialogs belonging to another activity are left out; dialogs with no
                // activity context are kept.
                dialogs.remove(dialog);
                dialogs.add(0, dialog);
            }
        }
        return dialogs;
    }

    private void show(String step) throws IOException {
        Activity top = mHost.top();
        StringBuilder text = new StringBuilder();
        // The header names the step and the top activity, e.g. "==== back → MainActivity".
        text.append("==== ").append(step).append(" → ").append(top == null ? "(app closed)" : top.getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        // Printed from the last root to the first: the activity first, then each dialog after a
        // separator, so the text reads in stacking order.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i < roots.size() - 1) text.append("  -- dialog --\n");
            dump(roots.get(i), text, 1);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) text.append("  (toast: ").append(toast).append(")\n");
        ShadowToast.reset(); // each toast is printed once
        System.out.print(text);
        // No screenshot is taken once the app has closed.
        if (top != null) screenshot(roots);
    }

    private void dump(View v, StringBuilder out, int depth) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return; // off screen
        String id = idName(v);
        String line = null;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // An edit field prints its text, or its hint when it is empty, in brackets, followed
            // by #id when it has a resource id.
            line = "[" + (e.getText().length() > 0 ? e.getText() : e.getHint()) + "]" + (id != null ? " #" + id : "");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Text goes on one line; <id> is added only for clickable views with a resource id,
            // the form an id: step can use.
            line = ((TextView) v).getText().toString().replace('\n', ' ') + (v.isClickable() && id != null ? "  <" + id + ">" : "");
        } else if (v instanceof android.webkit.WebView) {
            // A WebView prints the text its shadow returns, if there is any.
            CharSequence html = ((ShadowHtmlWebView) org.robolectric.shadow.api.Shadow.extract(v)).text();
            if (html != null && html.length() > 0) line = html.toString().replace('\n', ' ');
        } else if (v instanceof ImageView && v.isClickable() && (id != null || Host.drawableName(v) != null)) {
            line = "(" + (id != null ? id : "img:" + Host.drawableName(v)) + ")";
        }
        // Two spaces per level, capped at 8 levels (16 spaces), so deep trees stay readable.
        if (line != null) out.append("  ".repeat(Math.min(depth, 8))).append(line).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, depth + 1);
        }
    }

    private static String idName(View v) {
        // The top byte is the package part of a resource id: an id such as 0x7f0a0012 gives 0x7f
        // and is kept, while a small id such as 5 gives 0.
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null; // none, or made at run time
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void screenshot(List<View> roots) throws IOException {
        // 720x1280 pixels is the 360x640 dp screen from @Config at xhdpi's 2x.
        int w = 720, h = 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Drawn from the last root to the first: the activity first, then each dialog above it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            // Before each dialog, a black wash with alpha 120 of 255 dims everything drawn beneath
            // it.
            if (i < roots.size() - 1) canvas.drawColor(Color.argb(120, 0, 0, 0));
            // The activity is measured to fill the bitmap exactly; a dialog may be at most 1280
            // tall and keeps its own measured height.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, i == roots.size() - 1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            // Saving and restoring the canvas keeps one dialog's translation from moving the next
            // one.
            int save = canvas.save();
            // A dialog is centred vertically: one 400 px tall is moved (1280 - 400) / 2 = 440 px
            // down.
            if (i < roots.size() - 1) canvas.translate(0, (h - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        // %02d pads to two digits (00, 01, …); from 100 onward the names have three digits.
        File out = new File("target/screens/" + String.format("%02d", mShot++) + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  screenshot: " + out.getPath());
    }
}
