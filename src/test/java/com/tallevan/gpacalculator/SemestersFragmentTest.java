/*
 * Saves rows straight into the database through DatabaseHelper, then opens the semesters screen
 * and checks what it lists. It covers the list, the credit-weighted CGPA, the empty card, search
 * and multi-select deletion. Loading, filtering and deleting finish off the main thread, so every
 * check waits first with Launch.waitFor. Deletion is checked both on screen and in the table.
 */
package com.tallevan.gpacalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SemestersFragmentTest {
    private MainActivityNew activity;
    private RecyclerView list;

    private static void save(String semester, String gpa, String credits, String user) {
        // The same value goes in as both GPA and CGPA.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertSemester(semester, gpa, gpa, credits, user);
    }

    private static String savedNames() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Names come back in insertion order, each followed by ";", and the result is an empty
        // string when no rows remain.
        Cursor cursor = db.rawQuery("select semester_name from Semester_New order by Id", null);
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) names.append(cursor.getString(0)).append(';');
        cursor.close();
        db.close();
        return names.toString();
    }

    private void openSemesters(String user) throws Exception {
        activity = Launch.startSeen(user);
        activity.findViewById(R.id.navigation_notifications).performClick();
        Launch.settle();
        list = activity.findViewById(R.id.rview_details);
        // The load is asynchronous; it is finished when either the CGPA text appears or the empty
        // card is shown.
        Launch.waitFor(() -> !cgpa().isEmpty() || activity.findViewById(R.id.crd).isShown());
    }

    private String cgpa() {
        return ((TextView) activity.findViewById(R.id.tcgpa)).getText().toString();
    }

    private String row(int position, int text) {
        // position is the index among the RecyclerView's laid-out children, not an adapter
        // position.
        return ((TextView) list.getChildAt(position).findViewById(text)).getText().toString();
    }

    private void search(String query) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        // Waits until every adapter item has a laid-out child, that is, until the filter has
        // published and a layout pass has run.
        Launch.waitFor(() -> list.getChildCount() == list.getAdapter().getItemCount());
    }

    private void deleteSelected() {
        for (ActionMenuItemView item : Launch.find(activity.getWindow().getDecorView(), ActionMenuItemView.class))
            if (item.getItemData().getItemId() == R.id.action_delete) item.performClick();
    }

    @Test
    public void listsOwnSemestersWithCreditWeightedCgpa() throws Exception {
        save("Semester 1", "3.0", "15.0", "Ada");
        save("Semester 2", "4.0", "5.0", "Ada");
        save("Semester 3", "1.0", "30.0", "Bob");
        openSemesters("Ada");
        // (3.0 × 15 + 4.0 × 5) / 20 = 65 / 20 = 3.25. The other user's 30-credit row plays no
        // part.
        assertEquals("3.25", cgpa());
        assertEquals(2, list.getChildCount());
        assertEquals("Semester 1 3.0 3.0 15.0", row(0, R.id.FirstText) + " " + row(0, R.id.SecondText) + " "
                + row(0, R.id.ThirdText) + " " + row(0, R.id.FourthText));
        assertEquals("Semester 2", row(1, R.id.FirstText));
    }

    @Test
    public void loadHandsRowsToTheListOnTheUiThread() throws Exception {
        save("Semester 1", "3.0", "15.0", "Ada");
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is collected here instead of running on its own.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Launch.startSeen("Ada");
        activity.findViewById(R.id.navigation_notifications).performClick();
        Launch.settle();
        list = activity.findViewById(R.id.rview_details);
        // The rows are read on the test thread, but the hand-off to the list is posted to the main
        // looper, so the adapter stays empty until the next settle.
        background.forEach(Runnable::run); // rows are read; the UI thread has not taken them yet
        assertEquals(0, list.getAdapter().getItemCount());
        Launch.settle();
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void noSemestersShowsEmptyCard() throws Exception {
        save("Semester 1", "3.0", "15.0", "Bob");
        openSemesters("Ada");
        assertTrue(activity.findViewById(R.id.crd).isShown());
        assertFalse(list.isShown());
    }

    @Test
    public void searchNarrowsByNameIgnoringCase() throws Exception {
        save("Semester 1", "3.0", "15.0", "Ada");
        save("Semester 2", "4.0", "5.0", "Ada");
        openSemesters("Ada");
        search("SEMESTER 2");
        assertEquals(1, list.getChildCount());
        assertEquals("Semester 2", row(0, R.id.FirstText));
        search("");
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void deleteRemovesSelectedRows() throws Exception {
        save("Semester 1", "3.0", "15.0", "Ada");
        save("Semester 2", "4.0", "5.0", "Ada");
        save("Semester 3", "2.5", "10.0", "Ada");
        openSemesters("Ada");
        // A long press starts selection mode with the first row, and a plain tap then adds the
        // second.
        Launch.touch(list, list.getChildAt(0), true);
        Launch.touch(list, list.getChildAt(1), false);
        ActionBarContextView actionMode = Launch.find(activity.getWindow().getDecorView(), ActionBarContextView.class).get(0);
        // The action mode's title is the number of rows selected.
        assertEquals("2", actionMode.getTitle().toString());

        deleteSelected();
        Launch.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Semester 3", row(0, R.id.FirstText));
        // Only the 2.5 GPA, 10-credit semester remains, so the CGPA is 2.5.
        assertEquals("2.5", cgpa());
        assertEquals("Semester 3;", savedNames());
    }

    @Test
    public void deleteAfterSearchRemovesTheRowTouched() throws Exception {
        save("Semester 1", "3.5", "15.0", "Ada");
        save("Semester 2", "4.0", "5.0", "Ada");
        openSemesters("Ada");
        search("semester 2");
        View touched = list.getChildAt(0);
        // After filtering, child 0 is Semester 2, so the delete must remove that semester and not
        // the first one in the full list.
        Launch.touch(list, touched, true);
        deleteSelected();
        // Only the 3.5 semester is left, so the CGPA becomes 3.5 once the delete and reload have
        // finished.
        Launch.waitFor(() -> cgpa().equals("3.5"));
        assertEquals("Semester 1;", savedNames());
    }
}
