/*
 * Binds two semesters through DetailAdapter and checks that a row's txdetail text is the
 * semester's getDetail line. It then filters the adapter by part of that line and checks that only
 * the matching semester is left.
 */
package com.tallevan.gpacalculator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailAdapterTest {

    private static Semester semester(int id, String name, String gpa, String credits) {
        Semester semester = new Semester();
        semester.setId(id);
        semester.setSemesterName(name);
        semester.setGpa(gpa);
        semester.setTotalCredits(credits);
        return semester;
    }

    private static String bound(DetailAdapter adapter, int position) {
        // Each call makes a fresh holder under a bare FrameLayout with view type 0, so no state
        // carries over from an earlier bind.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.txdetail)).getText().toString();
    }

    @Test
    public void bindsDetailTextAndFiltersByIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DetailAdapter adapter = new DetailAdapter(context, Arrays.asList(
                semester(1, "Semester 1", "3.429", "7.0"), semester(2, "Semester 2", "2.850", "4.0")));
        assertEquals("Semester 2: GPA 2.850, 4.0 credits", bound(adapter, 1));

        // The Filter works on a background thread, so the item count changes only after waitFor
        // has let it finish and deliver. The lowercase "gpa 3.4" still matches "GPA 3.429", and
        // "GPA 2.850" does not match.
        adapter.getFilter().filter("gpa 3.4");
        Launch.waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("Semester 1: GPA 3.429, 7.0 credits", bound(adapter, 0));
    }
}
