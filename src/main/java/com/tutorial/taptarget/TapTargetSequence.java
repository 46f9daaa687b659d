package com.tutorial.taptarget;

import android.app.Activity;
import android.app.Dialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Shows a queue of {@link TapTarget}s one at a time, each as a {@link TapTargetView},
 * moving on as the user responds to each one.
 */
public class TapTargetSequence {
    private final Activity activity;
    private final Queue<TapTarget> targets;
    private final Dialog dialog;
    private TapTargetView currentView;
    private boolean started;
    TapTargetSequenceListener listener;
    boolean continueOnCancel;
    boolean continueOnSuccess;

    /**
     * One listener is shared by every view the sequence shows. Each callback either advances by
     * calling showNext or stops and reports, which leaves the remaining targets queued.
     */
    private final TapTargetView.TapTargetViewListener viewListener = new TapTargetView.TapTargetViewListener () {

        @Override
        public void onTargetClick(TapTargetView view) {
            super.onTargetClick(view);
            if (listener != null) {
                listener.onSequenceStepChanged(view.target, true);
            }
            // A click always advances, and only after the listener has been told which target was
            // clicked.
            showNext();
        }

        @Override
        public void onTargetLongClick(TapTargetView view) {
            if (continueOnCancel) {
                this.onTargetCancel(view);
            }
        }

        @Override
        public void onTargetCancel(TapTargetView view) {
            super.onTargetCancel(view);
            // With this flag set, a cancel is reported as a step change with targetClicked false
            // and the sequence moves on. Otherwise it is reported as canceled and no further
            // target is shown.
            if (continueOnCancel) {
                if (listener != null) {
                    listener.onSequenceStepChanged(view.target, false);
                }
                showNext();
            }
            else {
                if (listener != null) {
                    listener.onSequenceStepCanceled(view.target);
                }
            }
        }
    };


    public TapTargetSequence(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
        this.activity = activity;
        this.dialog = null;
        // A FIFO queue, so targets are shown in the order they were enqueued and each one is
        // removed as it is shown.
        this.targets = new LinkedList<>();
    }

    /**
     * Sets the listener for this TapTargetSequence
     * @param listener the TapTargetSequenceListener to toggle callbacks
     * @return this instance for chaining
     */
    public TapTargetSequence setListener(TapTargetSequenceListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Add TapTarget(s) to the current sequence. The order in which they appear in the method
     * call is the order in which they will be displayed.
     * @param targets 1 or more TapTargets to display in the sequence, in order
     * @return this instance for chaining
     */
    public TapTargetSequence enqueue(TapTarget... targets) {
        // Appends in argument order. Targets added after start are still shown, because showNext
        // reads the live queue.
        Collections.addAll(this.targets, targets);
        return this;
    }

    /**
     * Start the TapTargetSequence. If it has already started or has no targets, nothing will happen.
     */
    public void start() {
        // An empty queue never starts, so onSequenceFinished is not fired for a sequence that had
        // no targets. A second call after starting does nothing.
        if (!this.targets.isEmpty() && !started) {
            started = true;
            showNext();
        }
    }

    /**
     * Shows the next TapTarget in the sequence, or fires the listener if there are no more
     */
    void showNext() {
        try {
            // remove() throws NoSuchElementException on an empty queue. That exception is how the
            // end of the sequence is detected.
            TapTarget t = targets.remove();
            if (activity != null) {
                currentView = TapTargetView.showTarget(activity, t, viewListener);
            }
            else {
                currentView = TapTargetView.showTarget(dialog, t, viewListener);
            }
        } catch (NoSuchElementException e) {
            if (listener != null) {
                listener.onSequenceFinished();
            }
        }
    }

    /**
     * Callbacks for sequence progress. Exactly one of the step callbacks fires for each click or
     * cancel that the shared listener handles.
     */
    public interface TapTargetSequenceListener {

        /**
         * Callback for when a sequence step is clicked, or canceled while the sequence continues.
         * @param lastTarget the last TapTarget displayed
         * @param targetClicked true if target was clicked, false if it was canceled
         */
        void onSequenceStepChanged(TapTarget lastTarget, boolean targetClicked);

        /**
         * Callback for when a sequence step is canceled and the sequence does not continue.
         *
         * @param lastTarget the last TapTarget displayed
         */
        void onSequenceStepCanceled(TapTarget lastTarget);

        /**
         * Callback for when all sequence steps have been shown
         */
        void onSequenceFinished();
    }
}
