/*
 * Covers a window with one full-size view that draws a single TapTarget and catches every touch
 * and the Back key. showTarget adds the view to the window's decor view and gives it focus. The
 * constructor wires gestures to the listener and waits for target.prepare before it draws or
 * hit-tests anything. A tap on the target becomes a click and any other tap becomes a cancel. The
 * default listener answers both by calling dismiss, which takes the view back out of the decor
 * view.
 */
package com.tutorial.taptarget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Lays over a whole window and shows one {@link TapTarget}: the window dimmed, an outer circle
 * around the target, the target's icon, its title and its description. Touches and Back go to a
 * {@link TapTargetViewListener} and never reach the views below.
 */
@SuppressLint("ViewConstructor")
public class TapTargetView extends View {
    private static final int OUTER_COLOR = 0xCC1565C0;
    final TapTarget target;
    private final ViewGroup parent;
    private final TapTargetViewListener listener;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts false; while it is false onDraw draws nothing and isOnTarget rejects every touch, so
     * any tap counts as a cancel.
     */
    private boolean ready;

    public static TapTargetView showTarget(Activity activity, TapTarget target, TapTargetViewListener listener) {
        return showTarget(activity, activity.getWindow(), target, listener);
    }

    public static TapTargetView showTarget(Dialog dialog, TapTarget target, TapTargetViewListener listener) {
        return showTarget(dialog.getContext(), dialog.getWindow(), target, listener);
    }

    private static TapTargetView showTarget(Context context, Window window, TapTarget target, TapTargetViewListener listener) {
        ViewGroup decor = (ViewGroup) window.getDecorView();
        TapTargetView view = new TapTargetView(context, decor, target, listener);
        // The view matches the decor view's size, so the dim and the touch capture cover the whole
        // window.
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus is what lets Back reach onKeyUp. In touch mode the view can take focus only
        // because the constructor made it focusable in touch mode.
        view.requestFocus();
        return view;
    }

    TapTargetView(Context context, ViewGroup parent, TapTarget target, TapTargetViewListener listener) {
        super(context);
        this.parent = parent;
        this.target = target;
        this.listener = listener;
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap off the target, or any tap before ready, goes to cancel, which does
                // nothing unless the target is cancelable.
                if (isOnTarget(event))
                    listener.onTargetClick(TapTargetView.this);
                else cancel();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // A long press off the target is ignored rather than treated as a cancel.
                if (isOnTarget(event))
                    listener.onTargetLongClick(TapTargetView.this);
            }
        });
        target.prepare(new Runnable() {
            @Override
            public void run() {
                // The tint is set once, before ready. SRC_IN with OUTER_COLOR repaints the icon's
                // opaque pixels in that colour and keeps its shape.
                if (target.tintTarget && target.icon != null)
                    target.icon.setColorFilter(new PorterDuffColorFilter(OUTER_COLOR, PorterDuff.Mode.SRC_IN));
                ready = true;
                invalidate();
            }
        });
    }

    /** The target circle holds the whole target; bounds are turned into this view's coordinates. */
    private float targetRadius() {
        // The result is half the larger side, so the circle holds the whole target: bounds of 96
        // by 48 give a radius of 48.
        return Math.max(target.bounds.width(), target.bounds.height()) / 2f;
    }

    private PointF center() {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        // Bounds are in screen coordinates, so the view's own screen position is taken off. For
        // example, a bounds centre of (300, 900) on a view at (0, 72) becomes (300, 828).
        return new PointF(target.bounds.exactCenterX() - origin[0], target.bounds.exactCenterY() - origin[1]);
    }

    private boolean isOnTarget(MotionEvent event) {
        if (!ready) return false;
        PointF center = center();
        // A touch counts as on the target when its distance from the centre is at most the radius,
        // so the edge itself is included.
        return Math.hypot(event.getX() - center.x, event.getY() - center.y) <= targetRadius();
    }

    private void cancel() {
        if (target.cancelable)
            listener.onTargetCancel(this);
    }

    private void dismiss(boolean seen) {
        // The view is removed before the listener hears of it, so onTargetChanged already sees the
        // view out of its parent.
        ViewUtils.removeViewSafely(parent, this);
        listener.onTargetChanged(this, seen);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready) return;
        PointF center = center();
        float cx = center.x, cy = center.y, radius = targetRadius();
        // The outer circle reaches the resolved dimension past the target circle, for example 48 +
        // 120 = 168 pixels.
        float outerRadius = radius + getResources().getDimensionPixelSize(target.outerCircleRadius);
        // 24sp in pixels, used as the unit for text and shadow: a scaledDensity of 2 gives 48, so
        // the title is 40 px, the description is 32 px and the two lines are 48 apart.
        float line = 24 * getResources().getDisplayMetrics().scaledDensity;

        canvas.drawColor(0x99000000);
        paint.setColor(OUTER_COLOR);
        // Only the outer circle gets the shadow. Because the paint is reused, clearShadowLayer on
        // the next line keeps the shadow off the white circle and the texts.
        if (target.drawShadow) paint.setShadowLayer(line / 3, 0, line / 6, Color.BLACK);
        canvas.drawCircle(cx, cy, outerRadius, paint);
        paint.clearShadowLayer();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        if (target.icon != null) {
            canvas.save();
            // Moves the canvas so the icon's width and height sit centred on the target. save and
            // restore keep this shift from reaching the texts drawn after it.
            canvas.translate(cx - target.icon.getBounds().width() / 2f, cy - target.icon.getBounds().height() / 2f);
            target.icon.draw(canvas);
            canvas.restore();
        }

        // The texts go on the side of the outer circle that has more room.
        float textY = cy > getHeight() / 2f ? cy - outerRadius - 2 * line : cy + outerRadius + line;
        // The paint is still white from the inner circle, so both texts are drawn in white.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(line * 5 / 6);
        paint.setFakeBoldText(true);
        canvas.drawText(target.title.toString(), getWidth() / 2f, textY, paint);
        paint.setTextSize(line * 2 / 3);
        paint.setFakeBoldText(false);
        canvas.drawText(target.description.toString(), getWidth() / 2f, textY + line, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the event is consumed whether or not the detector acted on it.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyUp(keyCode, event);
        // A target that is not cancelable still consumes Back; the key goes no further.
        cancel();
        return true;
    }

    /**
     * Callbacks of a TapTargetView. By default a click or a cancel dismisses the view, and a long
     * press does nothing.
     */
    public static class TapTargetViewListener {
        public void onTargetClick(TapTargetView view) {
            // A subclass that overrides this without calling super leaves the view on screen.
            view.dismiss(true);
        }

        public void onTargetLongClick(TapTargetView view) { }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }

        /** Called as the view is dismissed; seen is true when a click on the target dismissed it. */
        public void onTargetChanged(TapTargetView view, boolean seen) { }
    }
}
