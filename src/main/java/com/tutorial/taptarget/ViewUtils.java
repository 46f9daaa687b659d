package com.tutorial.taptarget;

import android.os.Build;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

/**
 * Various view utilities
 */
class ViewUtils {
    /**
     * Runs a Runnable only when the given view has been laid out. If it's already been laid out
     * then we'll just call it right away.  Uses ViewTreeObserver, so there's that...
     *
     * @param v the view to watch/check for layout
     * @param r the runnable to execute when layout is complete
     */
    static void runWhenLaidOut(final View v, final Runnable r) {
        // When the view is already laid out, r runs at once on the calling thread. Otherwise it
        // runs on the next global layout pass.
        if (isLaidOut(v)) {
            r.run();
        } else {
            final ViewTreeObserver observer = v.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before running r, so r runs at most once. An
                    // observer captured earlier may no longer be alive, and removing from a dead
                    // observer throws, so the view's current observer is used instead.
                    removeLayoutListener(observer.isAlive() ? observer : v.getViewTreeObserver(), this);
                    r.run();
                }
            });
        }
    }

    static void removeViewSafely(ViewManager parent, View view) {
        // A null parent or a null view makes this a no-op.
        if (parent == null || view == null) return;

        try {
            parent.removeView(view);
        } catch (Exception e) {
            // Failures while removing the view are ignored
        }
    }

    /**
     * Removes a global layout listener, using the older API below Jelly Bean.
     *
     * @param observer the observer to remove the listener from
     * @param listener the listener to remove
     */
    static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists from API 16 on. Older releases only have the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    private static boolean isLaidOut(View view) {
        // A zero width or height also counts as not laid out, so callers wait for a real size.
        return ViewCompat.isLaidOut(view) && view.getWidth() > 0
                && view.getHeight() > 0;
    }
}
