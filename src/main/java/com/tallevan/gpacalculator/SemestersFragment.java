/*
 * Lists the current user's semesters from the local SQLite database, shows a cumulative GPA
 * weighted by credits, filters the list from a search box, and supports long-press multi-select
 * with delete. onCreateView reads the user name argument, wires the views, adapter and touch
 * listener, then starts LoadSemestersTask. That task clears the shared list on the UI thread,
 * reads rows and sums credits in the background, then adds the rows and shows the result, or shows
 * the empty card when nothing loaded. Selection lives in selectionMode, actionMode and
 * selectedIds: a long press opens action mode, taps toggle ids, and delete removes each selected
 * row before reloading.
 */
package com.tallevan.gpacalculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SemestersFragment extends Fragment
{
    /**
     * The cursor is opened and closed inside LoadSemestersTask.doInBackground, on its worker
     * thread.
     */
    Cursor cursor; TextView cgpaText; Context context;
    CardView emptyCard; CardView summaryCard; CardView optionsCard;
    private List<Semester> semesters; private SemesterAdapter adapter;
    private SQLiteDatabase database; private SearchView searchView;
    private RecyclerView recyclerView; private DatabaseHelper dbHelper;
    private boolean selectionMode = false; private ActionMode actionMode;
    /**
     * After a long press this is the same list object the adapter holds, so adding or removing ids
     * here changes which rows are highlighted.
     */
    private List<Integer> selectedIds = new ArrayList<>(); String userName = "";
    /**
     * Reset in onPreExecute, summed in doInBackground and divided in onPostExecute; they are
     * fields so the task's steps can share them.
     */
    Double totalCredits = 0.0; Double weightedSum = 0.0;

    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting returns true to mark the query as handled; typing returns false so
                // the search view keeps its default behaviour.
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });
    }

    /**
     * The position comes from the adapter's filtered list, so the id toggled is that of the row
     * the user sees.
     */
    private void toggleSelection(int position) {
        Semester semester = adapter.getItem(position);
        if (semester != null && actionMode != null) {
            // The id is cast to Object so that List.remove removes that value; an int would be
            // taken as an index, so id 3 would remove the fourth element instead.
            if (selectedIds.contains(semester.getId()))
                selectedIds.remove((Object)semester.getId());
            else selectedIds.add(semester.getId());

            // The action mode title shows the count, for example "2" with two rows selected.
            if (selectedIds.size() > 0)
                actionMode.setTitle(String.valueOf(selectedIds.size()));

            else {
                actionMode.setTitle("");
                // Finishing the action mode calls onDestroyActionMode, which leaves selection mode
                // and clears the highlight.
                actionMode.finish();
            }

            // The adapter reads the same selectedIds list, so a redraw is enough to show the
            // change.
            adapter.notifyDataSetChanged();
        }
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback()
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.action_delete) {
                // Each selected row is deleted by its id passed as a string.
                for (int id : selectedIds)
                    dbHelper.deleteSemester(String.valueOf(id));

                // The fields are reset here as well as in onDestroyActionMode so the state is
                // cleared before the reload starts.
                actionMode.finish();
                actionMode = null; selectionMode = false; 
                selectedIds = new ArrayList<Integer>();
                adapter.setSelectedIds(new ArrayList<Integer>());
                // Reloading rebuilds the list and the cumulative GPA without the deleted rows.
                new LoadSemestersTask().execute("");
                return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the mode closes by any route, so selection state never outlives the action
            // bar.
            actionMode = null; selectionMode = false;
            selectedIds = new ArrayList<Integer>();
            adapter.setSelectedIds(new ArrayList<Integer>());
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The key is "param2", the same one newInstance writes; without arguments userName stays
        // empty.
        if (getArguments() != null)
            userName = getArguments().getString("param2");

        View root = inflater.inflate(R.layout.fragment_semesters, container, false);
        // The context is taken from container, so this view must be created with a non-null
        // parent.
        context = container.getContext();
        setHasOptionsMenu(true); dbHelper = new DatabaseHelper(inflater.getContext());

        recyclerView = root.findViewById(R.id.rview_details);
        summaryCard = root.findViewById(R.id.cxcx); cgpaText = root.findViewById(R.id.tcgpa);
        emptyCard = root.findViewById(R.id.crd); optionsCard = root.findViewById(R.id.cx);
        // This list is handed to the adapter and later filled in place by LoadSemestersTask, so
        // the adapter needs no new list.
        semesters = new ArrayList<Semester>(); recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new SemesterAdapter(context, semesters);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap only redraws the tapped row.
                if (selectionMode) toggleSelection(position);
                recyclerView.getAdapter().notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!selectionMode) {
                    // A fresh list is shared with the adapter so that ids toggled later are
                    // highlighted at once.
                    selectedIds = new ArrayList<Integer>();
                    selectionMode = true;
                    adapter.setSelectedIds(selectedIds);

                    // Action mode is started only when none is open and the fragment is attached
                    // to an activity.
                    if (actionMode == null) if (getActivity() != null) {
                        actionMode = getActivity().startActionMode(actionModeCallback);
                    }
                }

                // The long-pressed row is toggled after entering selection mode, so it becomes the
                // first selected row.
                toggleSelection(position);
            }
        }));

        new LoadSemestersTask().execute("");
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // The search listener is attached here because the SearchView exists only once the menu is
        // inflated.
        searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        setupSearch(searchView); super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Instance method, so it needs an existing fragment to call it, though it returns a new one.
     */
    public SemestersFragment newInstance(String userName) {
        SemestersFragment semestersFragment = new SemestersFragment();
        // The key must match the "param2" read when the view is created, or userName stays empty
        // and no rows match.
        Bundle args = new Bundle(); args.putString("param2", userName);
        semestersFragment.setArguments(args); return semestersFragment;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadSemestersTask extends AsyncTask<String, Integer, String> {
        /**
         * success becomes true only when at least one row is read, so an empty result shows the
         * empty card.
         */
        String result = ""; Boolean success = false;
        /**
         * Rows read in the background, handed to the adapter's list on the UI thread.
         */
        List<Semester> loaded = new ArrayList<Semester>();

        @Override
        protected void onPreExecute() {
            emptyCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            summaryCard.setVisibility(View.VISIBLE);
            optionsCard.setVisibility(View.VISIBLE);
            // The list and totals are cleared on the UI thread before the background read, so a
            // reload never adds rows or credits twice.
            semesters.clear(); totalCredits = 0.0; weightedSum = 0.0;
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) { }

        @Override
        protected String doInBackground(String... params) {
            try {
                database = dbHelper.getWritableDatabase();
                // The user name is bound as a query argument, so only that user's rows are read.
                cursor = database.rawQuery("select * from Semester_New where User=?", new String[] { userName });
                if (cursor.moveToFirst()) {
                    do {
                        Semester thisSemester = new Semester();
                        thisSemester.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                        thisSemester.setSemesterName(cursor.getString(cursor.getColumnIndex("semester_name")));
                        thisSemester.setGpa(cursor.getString(cursor.getColumnIndex("GPA")));
                        thisSemester.setCgpa(cursor.getString(cursor.getColumnIndex("CGPA")));
                        thisSemester.setTotalCredits(cursor.getString(cursor.getColumnIndex("TCredit")));
                        loaded.add(thisSemester); success = true;

                        // The cumulative GPA is the credit-weighted mean: GPA 3.0 on 15 credits
                        // and 4.0 on 10 give weightedSum 45 + 40 = 85 and totalCredits 25, so 85 /
                        // 25 = 3.4.
                        totalCredits = totalCredits + Double.parseDouble(cursor.getString(cursor.getColumnIndex("TCredit")));
                        Double thisGpa = Double.parseDouble(cursor.getString(cursor.getColumnIndex("GPA")));
                        Double thisCredit = Double.parseDouble(cursor.getString(cursor.getColumnIndex("TCredit")));
                        weightedSum = weightedSum + thisGpa * thisCredit;
                    }

                    while (cursor.moveToNext());
                }

                cursor.close(); database.close();
            }

            catch (Exception ex) {
                // Any failure, such as a non-numeric GPA, sets success false, so onPostExecute
                // discards the rows read so far and shows the empty card.
                success = false;
                Log.e("Problem", ex + " ");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (semesters != null && success) {
                // Rows are added to the list the adapter was built with, on the UI thread, then
                // all rows are redrawn.
                semesters.addAll(loaded);
                adapter.notifyDataSetChanged();
                // The pattern keeps up to three decimals and rounds up, so 10 / 3 shows as "3.334"
                // and 0.5 shows as ".5" with no leading zero.
                DecimalFormat df = new DecimalFormat(".###");
                df.setRoundingMode(RoundingMode.UP);
                Double cgpa = weightedSum / totalCredits;
                cgpaText.setText(df.format(cgpa));
            }

            else {
                // With no rows or a failed read, the list, summary and options cards are hidden
                // and only the empty card shows.
                recyclerView.setVisibility(View.GONE);
                emptyCard.setVisibility(View.VISIBLE);
                summaryCard.setVisibility(View.GONE);
                optionsCard.setVisibility(View.GONE);
            }
        }
    }
}
