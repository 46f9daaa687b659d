/*
 * Describes what a tutorial target shows and how it behaves, for TapTargetView to read through its
 * package-private fields. Each setter returns the same object so that calls can chain. prepare is
 * the step that must supply the bounds before any drawing or hit-testing begins.
 */
package com.tutorial.taptarget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a {@link TapTargetView} points at: a title and description, the target's bounds in screen
 * coordinates and the icon drawn on it, with chainable settings for how it is shown.
 */
public class TapTarget {
    final CharSequence title;
    final CharSequence description;
    /**
     * Must be non-null by the time prepare runs its callback, because TapTargetView measures and
     * centres on it from then on.
     */
    Rect bounds;
    Drawable icon;
    boolean cancelable = true;
    boolean tintTarget = true;
    boolean drawShadow = false;
    /**
     * A dimension resource id, not pixels; TapTargetView resolves it with getDimensionPixelSize
     * each time it draws.
     */
    int outerCircleRadius;
    /**
     * Stays -1 until id() sets one.
     */
    private int id = -1;

    protected TapTarget(CharSequence title, CharSequence description) {
        this.title = title;
        this.description = description;
    }

    /**
     * A target on an existing view, with bounds and icon taken from the view once it is laid out.
     */
    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new ViewTarget(view, title, description);
    }

    /** Whether a tap outside the target, or Back, cancels it. */
    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether the icon is tinted with the outer circle's colour. */
    public TapTarget tintTarget(boolean tintTarget) {
        this.tintTarget = tintTarget;
        return this;
    }

    /** How far the outer circle reaches past the target, as a dimension resource id. */
    public TapTarget outerCircleRadius(int dimenRes) {
        this.outerCircleRadius = dimenRes;
        return this;
    }

    public TapTarget drawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        return this;
    }

    public TapTarget id(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * Runs onReady once bounds are known. A target that is not tied to a view has them already.
     */
    public void prepare(Runnable onReady) {
        // Runs at once, on the caller's thread, so a target using this base prepare must already
        // have its bounds set when TapTargetView is built.
        onReady.run();
    }
}
