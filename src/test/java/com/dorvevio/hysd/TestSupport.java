/*
 * Test helpers built around Robolectric's paused main looper. backend starts the test server and
 * counts the app's Volley requests. waitUntil and settle run the looper and advance its fake clock
 * by real time until requests go quiet. The remaining helpers log in, find and click views, send
 * touches, spin wheels and pull to refresh, each ending with settle so that the requests they
 * cause complete.
 */
package com.dorvevio.hysd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.net.UserCenterManager;
import com.dorvevio.hysd.util.CommonPrefUtils;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared test helpers: the backend stand-in, waiting on Robolectric's paused main looper while
 * requests run, and working views. Waits use the wall clock (Robolectric's System.currentTimeMillis
 * is its paused fake clock) and move the fake clock along with real time, so delayed posts run.
 */
public final class TestSupport {

    /** Seeded accounts (stubs/server/backend/seed.json). */
    public static final String PHONE_1 = "13800000001";
    public static final String PASSWORD_1 = "sugar123";
    public static final String PHONE_2 = "13800000002";
    public static final String PASSWORD_2 = "amu12345";

    /** A wait ends once no request has been served for this long (and the main looper is idle). */
    private static final long QUIET_MS = 400;

    private TestSupport() {
    }

    /** Starts the stand-in once and points the app's HTTP at it. */
    public static Backend backend() {
        // Called on every use so that a new shared queue is watched before any request reaches it.
        watchVolley();
        return Backend.start();
    }

    /** The app's Volley requests queued and not yet finished (answer delivered), once watched. */
    private static final java.util.concurrent.atomic.AtomicInteger volleyInFlight = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * The queue whose events feed volleyInFlight. volleyInFlight is atomic because Volley may
     * report events from its own threads.
     */
    private static com.android.volley.RequestQueue watchedQueue;

    /** Counts the requests of the app's shared queue, so a wait also covers one not yet sent. */
    private static synchronized void watchVolley() {
        com.android.volley.RequestQueue queue = VolleyUtil.getRequestQueue();
        // The identity check means a given queue is never given a second listener, which would
        // count each request twice. A new queue resets the count instead.
        if (queue != watchedQueue) {
            watchedQueue = queue;
            volleyInFlight.set(0);
            queue.addRequestEventListener((request, event) -> {
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    volleyInFlight.incrementAndGet();
                } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    volleyInFlight.decrementAndGet();
                }
            });
        }
    }

    /** The last SMS code the stand-in sent to the phone. */
    public static String smsCode(String phone) {
        return Backend.smsCode(phone);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        Clock clock = Clock.systemUTC();
        long deadline = clock.millis() + timeoutMs;
        long last = clock.millis();
        while (true) {
            // Runs all tasks that are due before checking, so a condition already true returns at
            // once, even with a timeout of 0.
            main.idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (clock.millis() > deadline) {
                return false;
            }
            // Waits up to 20 ms of real time for posts from background threads. It then advances
            // the fake clock by the real time elapsed, at least 1 ms, so delayed posts come due.
            // For example, 35 ms real means 35 ms fake.
            main.poll(20);
            long now = clock.millis();
            main.idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
        }
    }

    /** Lets the requests started so far (and those their answers start) run to the end. */
    public static void settle() {
        settle(20_000);
    }

    public static void settle(long timeoutMs) {
        // Calls backend so that the queue is watched and the server is running.
        Backend b = backend();
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long start = Clock.systemUTC().millis();
        // Taking the minimum with the time since start forces at least QUIET_MS of waiting, even
        // if the server had already been quiet for long, giving a just-posted request time to be
        // sent. The wait also needs an idle looper and no Volley request in flight. On timeout the
        // method returns without error.
        waitUntil(() -> Math.min(b.quietMillis(), Clock.systemUTC().millis() - start) >= QUIET_MS && main.isIdle()
                && volleyInFlight.get() <= 0, timeoutMs);
    }

    /**
     * Logs in as the login screen does (same request, cookie and local user storage) without
     * opening it, for tests that start where a logged-in user starts.
     */
    public static void login(final String phone, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        // Both values are encrypted with the app's public key, matching the login screen's
        // request.
        params.put("phone", RSAUtil.encryptByPublic(context, phone));
        params.put("password", RSAUtil.encryptByPublic(context, password));
        // An array so that the anonymous listener can set it and the wait lambda can read it.
        final boolean[] done = {false};
        VolleyUtil.jsonObjectRequestWithSaveCookie(Request.Method.POST, APIValue.getUserLoginUrl(), new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The user is stored only for a normal-state answer. done is set either way so the
                // wait ends.
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    CommonPrefUtils.saveLoginPhone(phone);
                    UserCenterManager.afterLogin(response);
                }
                done[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                done[0] = true;
            }
        }, params);
        // Fails when no answer arrives within 10 seconds, or when the app does not consider a user
        // online afterwards.
        if (!waitUntil(() -> done[0], 10_000) || !UserInfoUtil.checkNativeUserOnline(context)) {
            throw new AssertionError("login failed for " + phone);
        }
        // Lets the requests started by afterLogin finish before the test goes on.
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        // Focus comes first so that focus-dependent listeners see the text as typed into a focused
        // field.
        edit.requestFocus();
        edit.setText(text);
    }

    /** Clicks the view with this id, then lets the requests run. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    /** Taps the view's window (an activity's or a dialog's) where the view is drawn (its centre), as a finger would, then lets the requests run. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, which the root view's dispatch expects. For
        // example, a view at (40, 300) sized 200 × 50 gives (140, 325).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share downTime t, and the up comes 50 ms later, which makes a tap rather
        // than a long press.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Clicks the shown view with exactly this text (or its clickable parent), then lets the requests run. */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no text on screen: " + text + " in " + texts(activity));
        }
        // Climbs to the first clickable ancestor. It stops at the top of the hierarchy, whose
        // parent is not a View, and clicks that view even if it is not clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The shown TextView (visible, possibly scrolled out of the window) with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // Returns the first match in depth-first view order. collect has already skipped hidden
        // subtrees, but window bounds are not checked.
        for (TextView t : textViews(root)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** The texts on screen (TextViews, EditTexts, buttons within the window's bounds), in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(activity.getWindow().getDecorView())) {
            // Skips empty texts and those whose visible rectangle is empty, for example views
            // scrolled fully out of the window.
            if (t.getText().length() > 0 && t.getGlobalVisibleRect(new Rect())) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    public static boolean hasText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<TextView> textViews(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<TextView> out) {
        // isShown also checks the ancestors' visibility, so returning here skips the whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button extend TextView, so they are collected here too.
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Builds the screen the app started last (it must be of this type) with the intent the app
     * sent, then lets its requests run.
     */
    public static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's list, so each call checks
        // the next started screen.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        T activity = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The session token of the cookie the app holds, or null. */
    public static String sessionToken() {
        String cookie = UserInfoUtil.getUserValue("cookie");
        String prefix = Backend.SESSION_COOKIE + "=";
        // Returns the cookie's value only when it starts with the session name and an equals sign;
        // any other cookie, or none, gives null.
        return cookie == null || !cookie.startsWith(prefix) ? null : cookie.substring(prefix.length());
    }

    /**
     * Clears the app's double-tap guard (FastClickUtil), whose static last-click time outlives the
     * test while Robolectric's clock starts anew in each one; call it before a tap the guard checks.
     */
    public static void resetClickGuard() {
        try {
            java.lang.reflect.Field last = com.dorvevio.hysd.util.FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Half of Long.MIN_VALUE, so subtracting it from any non-negative clock reading stays
            // within long range while still giving a very large gap.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks like {@link #click} a view whose click the app's double-tap guard checks. */
    public static void clickLater(Activity activity, int id) {
        resetClickGuard();
        click(activity, id);
    }

    /** Turns a view.WheelViewForString to the item at index and lets go, as a finger would. */
    public static void spin(com.dorvevio.hysd.view.WheelViewForString wheel, int index) {
        ViewGroup items = (ViewGroup) wheel.getChildAt(0);
        // Scrolls by index times the first item's layout height, assuming equal rows. For example,
        // index 3 with 40 px rows scrolls to 120.
        wheel.scrollTo(0, index * items.getChildAt(0).getLayoutParams().height);
        // A bare ACTION_UP with zero times and position, so the wheel's touch handling runs its
        // release code for the scrolled position.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /**
     * A pull down on the list inside the refresh layout, as a finger does it. Robolectric draws no
     * frames, so the spinner's move into place never ends by itself: the test ends it, which is
     * when the layout tells its listener.
     */
    public static void pullToRefresh(ViewGroup swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down at 20, moves to 60 and then 400, and up at 400, with events 20 ms apart. The pull
        // covers 380 px and holds at 400 before release.
        int[] ys = {20, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], swipe.getWidth() / 2f, ys[i], 0);
            swipe.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched.
            e.recycle();
        }
        // View.onAnimationEnd is protected, hence the reflection. It is invoked on every ImageView
        // child, because the spinner is found only by its type.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) { // the spinner
                animationEnd.invoke(swipe.getChildAt(i));
            }
        }
        settle();
    }
}
