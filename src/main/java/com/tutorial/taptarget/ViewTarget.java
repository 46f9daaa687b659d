/*
 * Binds a tap target to an existing view. Once the view is laid out, prepare records its screen
 * bounds, draws the view into the icon if none was set, and then calls back so the target can be
 * shown.
 */
package com.tutorial.taptarget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * A tap target which is attached to an existing view
 */
class ViewTarget extends TapTarget {
    final View view;

    ViewTarget(View view, CharSequence title, CharSequence description) {
        super(title, description);
        if (view == null) {
            throw new IllegalArgumentException("Given null view to target");
        }
        this.view = view;
    }

    @Override
    public void prepare(final Runnable onLaidOut) {
        ViewUtils.runWhenLaidOut(view, new Runnable() {
            @Override
            public void run() {
                int[] rect = new int[2];

                // Bounds of the view in screen coordinates
                view.getLocationOnScreen(rect);
                // getLocationOnScreen gives the top-left corner, and adding the size gives the far
                // edges; for example, a 48x56 view at (100, 200) yields Rect(100, 200, 148, 256).
                bounds = new Rect(rect[0], rect[1], rect[0] + view.getWidth(), rect[1] + view.getHeight());

                // If an icon wasn't explicitly set
                if (icon == null && view.getWidth() > 0 && view.getHeight() > 0) {
                    Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas viewCanvas = new Canvas(viewBitmap);
                    view.draw(viewCanvas);
                    icon = new BitmapDrawable(view.getContext().getResources(), viewBitmap);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }

                // Runs last, so the callback sees bounds and icon already set.
                onLaidOut.run();
            }
        });
    }
}
