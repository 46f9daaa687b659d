/*
 * Drives the GPA screen through its spinners, text boxes and buttons on a launched
 * MainActivityNew, then reads the results off the views. It covers the credit-weighted GPA from
 * grades and the quality-point mode's per-box cap. It also covers saving, which stores a semester
 * once, resets the form and makes a new form skip semesters already saved.
 */
package com.tallevan.gpacalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GpaFragmentTest {
    private MainActivityNew activity;

    private void pick(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Spinner selection callbacks are posted rather than run at once, so settling is what lets
        // the fragment see the new choice.
        Launch.settle();
    }

    private void type(int box, String text) {
        ((EditText) activity.findViewById(box)).setText(text);
    }

    private String text(int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private void click(int button) {
        activity.findViewById(button).performClick();
        Launch.settle();
    }

    @Test
    public void gpaFromGradesIsCreditWeighted() {
        activity = Launch.startSeen("Ada");
        pick(R.id.s1, 3);
        pick(R.id.g1, 1); // A
        pick(R.id.s2, 4);
        pick(R.id.g2, 4); // B
        click(R.id.btn_calc);
        // 3 credits at A (4) plus 4 credits at B (3) give (12 + 12) / 7 = 3.4286, shown as 3.429.
        // With a single semester, the CGPA is the same figure.
        assertEquals("3.429", text(R.id.gpa));
        assertEquals("3.429", text(R.id.cgpa));

        pick(R.id.s1, 2);
        pick(R.id.g1, 0); // A+ counts as A
        pick(R.id.s2, 2);
        pick(R.id.g2, 8); // C-
        click(R.id.btn_calc);
        // 2 credits at 4.0 plus 2 credits at C- (1.7) give (8 + 3.4) / 4 = 2.850.
        assertEquals("2.850", text(R.id.gpa));
    }

    @Test
    public void gpaFromQualityPointsCapsEachBox() {
        activity = Launch.startSeen("Ada");
        click(R.id.navigation_dashboard);
        pick(R.id.s1, 3);
        pick(R.id.s2, 3);
        type(R.id.qp1, "13");
        // The box allows at most 4 points per credit, so 13 against 3 credits (a cap of 12) is
        // cleared as soon as it is typed.
        assertEquals("", text(R.id.qp1)); // above 4 x 3 credits
        type(R.id.qp2, "9");
        click(R.id.btn_calc);
        assertEquals("0", text(R.id.qp1));
        // The empty box is read as 0 and written back, so the result is (0 + 9) / 6 credits =
        // 1.500.
        assertEquals("1.500", text(R.id.gpa));

        type(R.id.qp1, "12");
        click(R.id.btn_calc);
        // 12 is exactly the cap and stays, giving (12 + 9) / 6 = 3.500.
        assertEquals("3.500", text(R.id.gpa));
    }

    @Test
    public void saveStoresSemesterOnce() {
        activity = Launch.startSeen("Ada");
        pick(R.id.s1, 3);
        pick(R.id.g1, 1);
        pick(R.id.s2, 4);
        pick(R.id.g2, 4);
        click(R.id.btnsave);
        assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
        // A successful save resets the form: the GPA goes back to 0.0 and the credit spinners to
        // their first position.
        assertEquals("0.0", text(R.id.gpa));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.s1)).getSelectedItemPosition());

        // The semester name is still Semester 1 after the reset, so this save finds the stored row
        // and adds nothing.
        click(R.id.btnsave);
        assertEquals("Semester already saved", ShadowToast.getTextOfLatestToast());
        Cursor rows = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select semester_name, GPA, CGPA, TCredit, User from Semester_New", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // GPA and CGPA are both 3.429 because this is the user's only semester, and the credits
        // are the 3 + 4 chosen above.
        assertEquals("Semester 1 3.429 3.429 7.0 Ada", rows.getString(0) + " " + rows.getString(1) + " "
                + rows.getString(2) + " " + rows.getString(3) + " " + rows.getString(4));
        rows.close();

        click(R.id.navigation_home); // a new form skips the saved semester
        assertEquals("Semester 2", ((Spinner) activity.findViewById(R.id.semname)).getSelectedItem());

        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertSemester("Semester 8", "3.0", "3.0", "3.0", "Ada");
        pick(R.id.semname, 7); // the last semester, saved: nothing to skip to
        assertEquals("Semester 8", ((Spinner) activity.findViewById(R.id.semname)).getSelectedItem());
    }
}
