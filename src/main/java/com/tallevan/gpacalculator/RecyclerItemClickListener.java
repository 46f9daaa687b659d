/*
 * Turns touches on a RecyclerView into tap and long-press callbacks that name the child view under
 * the finger and its adapter position. Each event the RecyclerView offers for interception is
 * passed to a GestureDetector. A completed single tap makes the detector return true, which
 * triggers onItemClick. A long press is reported from the detector's own onLongPress callback. The
 * listener never intercepts, so rows still receive their touches.
 */
package com.tallevan.gpacalculator;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) { }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Returning true here makes gestureDetector.onTouchEvent return true on the
                // lifting event, which is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // The child is looked up again at the press point; getChildAdapterPosition gives
                // RecyclerView.NO_POSITION (-1) for a child with no current adapter position.
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    // Reports a tap on a child view; never consumes the touch stream
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // The child and listener checks come first, so the detector only sees events that land on
        // a child view.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(event))
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));

        return false;
    }
}
