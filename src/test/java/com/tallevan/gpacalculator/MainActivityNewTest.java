/*
 * Launches MainActivityNew with the tutorial already seen, then checks the toolbar, the fragment
 * shown in frame_layout for each bottom-navigation item, and the share, about and tips menu
 * actions. Started activities and dialogs are read back through Robolectric shadows, because none
 * of them actually opens.
 */
package com.tallevan.gpacalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.tutorial.taptarget.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    private static Fragment shown(MainActivityNew activity) {
        // Whatever fragment currently fills frame_layout, which changes as the bottom navigation
        // is used.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void startShowsUserAndGradeScreen() {
        MainActivityNew activity = Launch.startSeen("Ada");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("GPA Calculator", toolbar.getTitle());
        // The subtitle and textViewUser both come from the "user" extra that Launch puts on the
        // intent.
        assertEquals("Ada", toolbar.getSubtitle());
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.textViewUser)).getText().toString());
        // The app opens on the grade form, the GPA screen's grade mode.
        assertTrue(((GpaFragment) shown(activity)).gradeMode);
        assertTrue(activity.findViewById(R.id.grades_container).isShown());
    }

    @Test
    public void bottomNavigationSwapsScreens() {
        MainActivityNew activity = Launch.startSeen("Ada");
        activity.findViewById(R.id.navigation_dashboard).performClick();
        Launch.settle();
        // The dashboard item shows the same GpaFragment type, this time in quality-point mode.
        assertTrue(((GpaFragment) shown(activity)).qpMode);
        assertTrue(activity.findViewById(R.id.qp_container).isShown());

        activity.findViewById(R.id.navigation_notifications).performClick();
        Launch.settle();
        assertTrue(shown(activity) instanceof SemestersFragment);

        activity.findViewById(R.id.navigation_home).performClick();
        Launch.settle();
        assertTrue(((GpaFragment) shown(activity)).gradeMode);
    }

    @Test
    public void shareStartsSendChooser() {
        MainActivityNew activity = Launch.startSeen("Ada");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download GPA Calculator App: "));
    }

    @Test
    public void aboutDialogWithFeedbackAndDeveloperPage() {
        MainActivityNew activity = Launch.startSeen("Ada");
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About App", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("2.1.1", ((TextView) dialog.findViewById(R.id.ver_btn)).getText().toString());
        assertEquals(activity.getString(R.string.legal), ((TextView) dialog.findViewById(R.id.legal_text)).getText().toString());

        dialog.findViewById(R.id.fdbk).performClick();
        // Feedback also goes through a chooser, so the email intent is unwrapped from EXTRA_INTENT
        // before it is checked.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Without a store app the activity finishes, and the developer page still opens.
        dialog.findViewById(R.id.dev).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipsResetFirstRunFlags() {
        MainActivityNew activity = Launch.startSeen("Ada");
        shadowOf(activity).clickMenuItem(R.id.action_tip);
        assertEquals("Close and reopen app to view tips", ShadowToast.getTextOfLatestToast());
        // The tips action turns both first-run flags back to true, and the toast tells the user
        // they take effect on the next start.
        assertTrue(Launch.prefs().getBoolean("first_run_usr", false));
        assertTrue(Launch.prefs().getBoolean("first_run_main", false));
        // Starts with Launch.start, not startSeen, so the reset flag stays in place and the new
        // activity's decor view holds a TapTargetView.
        assertFalse(Launch.find(Launch.start("Ada").getWindow().getDecorView(), TapTargetView.class).isEmpty());
    }
}
