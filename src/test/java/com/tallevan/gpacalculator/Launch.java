/*
 * Test helpers that launch MainActivityNew through its launcher intent and then drive
 * Robolectric's paused main looper by hand. settle advances the looper so posted work and layout
 * run. waitFor alternates real sleeps with settling so that background threads can hand back their
 * results. find walks a view tree, and touch sends a down and up pair, optionally held long enough
 * to be a long press.
 */
package com.tallevan.gpacalculator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app as its users do (the manifest's launcher intent with the "user" extra) and does
 * the phone's part: running the main looper, waiting for the app's background threads, touches.
 */
final class Launch {
    private Launch() { }

    static MainActivityNew start(String user) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("user", user);
        // setup takes the activity through create, start, resume and becoming visible before
        // settle runs whatever those steps posted.
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the app past its first-run tutorial. */
    static MainActivityNew startSeen(String user) {
        // commit writes synchronously, so the flag is stored before the activity reads it while
        // starting.
        prefs().edit().putBoolean("first_run_main", false).commit();
        return start(user);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settingsx", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, with layout passes and posted work, for a short while. */
    static void settle() {
        // Advances the looper's clock by 100 ms and runs every task that falls due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Settles until the condition holds, giving AsyncTask and Filter threads time to finish. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds: each sleeps 10 ms of real time so other threads can progress, then
        // settles 100 ms of looper time so their posted results are delivered.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            settle();
        }
        // The condition is checked once more, so one that became true during the last round still
        // passes.
        if (!condition.call()) throw new AssertionError("condition never held");
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The walk is depth-first with the root first, so results come in tree order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** Touches the middle of onScreen, delivering the touch to receiver; held long enough it is a long press. */
    static void touch(View receiver, View onScreen, boolean hold) {
        int[] at = new int[2], origin = new int[2];
        onScreen.getLocationOnScreen(at);
        receiver.getLocationOnScreen(origin);
        // The centre of onScreen in the receiver's coordinates. For example, a 1080 by 150 row at
        // screen (0, 300) inside a receiver at (0, 200) gives (540, 175).
        float x = at[0] - origin[0] + onScreen.getWidth() / 2f, y = at[1] - origin[1] + onScreen.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time is longer than the platform's long-press timeout, so
        // GestureDetector's posted long-press runs before the up arrives.
        if (hold) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        long up = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
