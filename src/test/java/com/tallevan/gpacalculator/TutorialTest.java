/*
 * Drives the first-run tutorial of MainActivityNew under Robolectric by touching its tap targets,
 * then checks which fragment the frame layout holds and in which mode. The helpers search the
 * decor view for TapTargetView instances on every call, so each count reflects the current screen.
 * The "first_run_main" preference shows whether the tutorial is marked as done.
 */
package com.tallevan.gpacalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tutorial.taptarget.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private static List<TapTargetView> targets(MainActivityNew activity) {
        return Launch.find(activity.getWindow().getDecorView(), TapTargetView.class);
    }

    /** Taps the one tap target shown, on the navigation item it points at. */
    private static void tapTarget(MainActivityNew activity, int item) {
        // Exactly one target must be on screen before each touch, and the list is fetched again
        // for the touch itself.
        assertEquals(1, targets(activity).size());
        Launch.touch(targets(activity).get(0), activity.findViewById(item), false);
    }

    private static Object shown(MainActivityNew activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void tutorialRunsOnceThroughAllScreens() {
        MainActivityNew activity = Launch.start("Ada");
        tapTarget(activity, R.id.navigation_home);
        tapTarget(activity, R.id.navigation_dashboard);
        // The second step leaves the GPA fragment in qpMode, and the fourth step returns to it in
        // gradeMode.
        assertTrue(((GpaFragment) shown(activity)).qpMode);
        tapTarget(activity, R.id.navigation_notifications);
        assertTrue(shown(activity) instanceof SemestersFragment);
        tapTarget(activity, R.id.navigation_home);
        assertTrue(((GpaFragment) shown(activity)).gradeMode);

        assertTrue(targets(activity).isEmpty());
        // The default is true, so a false read proves the flag was written.
        assertFalse(Launch.prefs().getBoolean("first_run_main", true));
        assertTrue(targets(Launch.start("Ada")).isEmpty());
    }

    @Test
    public void tapOutsideTargetThatIsNotCancelableDoesNothing() {
        MainActivityNew activity = Launch.start("Ada");
        View toolbar = activity.findViewById(R.id.toolbar);
        // Touching the toolbar with either flag value leaves the same single target, the same
        // screen and an unset preference.
        Launch.touch(targets(activity).get(0), toolbar, false);
        Launch.touch(targets(activity).get(0), toolbar, true);
        assertEquals(1, targets(activity).size());
        assertTrue(((GpaFragment) shown(activity)).gradeMode);
        assertTrue(Launch.prefs().getBoolean("first_run_main", true));
    }
}
