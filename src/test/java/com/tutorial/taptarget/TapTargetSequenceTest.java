/*
 * Checks that TapTargetSequence decides what follows a Back press from the value continueOnCancel
 * has at that press, and reports the outcome to its listener, which records each call as a string.
 * Two targets over one plain view are enqueued, and the flags change between the two presses.
 */
package com.tutorial.taptarget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapTargetSequenceTest {

    /** Presses Back on the tap target shown last. */
    private static void back(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only an ACTION_UP Back event is sent, straight to the decor view's last child rather
        // than through the activity.
        decor.getChildAt(decor.getChildCount() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void cancelGoesOnOnlyWithContinueOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        List<String> steps = new ArrayList<>();
        TapTargetSequence sequence = new TapTargetSequence(activity)
                .enqueue(TapTarget.forView(view, "One", ""), TapTarget.forView(view, "Two", ""))
                .setListener(new TapTargetSequence.TapTargetSequenceListener() {
                    @Override
                    public void onSequenceStepChanged(TapTarget lastTarget, boolean targetClicked) {
                        steps.add(lastTarget.title + " goes on");
                    }

                    @Override
                    public void onSequenceStepCanceled(TapTarget lastTarget) {
                        steps.add(lastTarget.title + " stops");
                    }

                    @Override
                    public void onSequenceFinished() { }
                });
        sequence.continueOnCancel = true;
        sequence.start();
        back(activity);
        // Changed after the first press, so the second press sees continueOnCancel false while
        // continueOnSuccess is true.
        sequence.continueOnCancel = false;
        sequence.continueOnSuccess = true;
        back(activity);
        // The first cancel reports a step change for One and moves on to Two. The second reports a
        // cancel for Two, so continueOnSuccess does not turn a cancel into a step.
        assertEquals("[One goes on, Two stops]", steps.toString());
    }
}
