/*
 * Shows Semester items in a RecyclerView, one row each with the semester name, GPA, CGPA and total
 * credits, and lets a text filter narrow them by name. The adapter keeps a full list and a visible
 * list that both start as the list passed in. The filter replaces the visible list with the full
 * list on an empty query, or else with a new list of items whose name contains the query, ignoring
 * case. getItem reads the visible list, so callers get the item at a filtered position. A row is
 * highlighted when its id is in the selected-id list, which setSelectedIds replaces before
 * redrawing all rows.
 */
package com.tallevan.gpacalculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SemesterAdapter extends RecyclerView.Adapter implements Filterable
{
    /**
     * Holds the caller's list itself, so items the caller adds later are found by later filtering.
     */
    private List<Semester> allItems;
    /**
     * Bound rows, getItemCount and getItem all index this list, so a position always refers to the
     * filtered order.
     */
    private List<Semester> visibleItems;
    private Context context;
    /**
     * Starts empty, so no row is highlighted until setSelectedIds is called.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    class SemesterViewHolder extends RecyclerView.ViewHolder {
        TextView firstText; TextView secondText; TextView thirdText;
        TextView fourthText; CardView card; FrameLayout rootView;
        SemesterViewHolder(View itemView) {
            super(itemView);
            firstText = itemView.findViewById(R.id.FirstText);
            secondText = itemView.findViewById(R.id.SecondText);
            thirdText = itemView.findViewById(R.id.ThirdText);
            fourthText = itemView.findViewById(R.id.FourthText);
            card = itemView.findViewById(R.id.cx);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }

    /**
     * Both lists start as the same object, so while no filter has run, changes to the caller's
     * list show up directly in the rows.
     */
    SemesterAdapter(Context context, List<Semester> items) {
        this.allItems = items;
        this.visibleItems = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor shows as zero rows.
        if (visibleItems != null)
            return visibleItems.size();
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SemesterViewHolder)holder, position);
    }

    public void bindItem(SemesterViewHolder holder, int position) {
        Semester item = visibleItems.get(position);
        holder.firstText.setText(item.getSemesterName());
        holder.secondText.setText(item.getGpa());
        holder.thirdText.setText(item.getCgpa());
        holder.fourthText.setText(item.getTotalCredits());

        // Both branches set the colour because holders are recycled; a reused row would otherwise
        // keep an earlier item's highlight.
        if (selectedIds.contains(item.getId()))
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.primary_light));

        else holder.card.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }

    /**
     * The semester shown at this position, after any filtering.
     */
    Semester getItem(int position) {
        // The position must lie in 0 to getItemCount() - 1, since List.get throws outside that
        // range, for example at -1.
        return visibleItems.get(position);
    }

    void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        // Every row is redrawn because any row's highlight may change with the new list.
        notifyDataSetChanged();
    }

    public SemesterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_sem, parent, false);

        return new SemesterViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Query and names are both lower-cased, so "fall" matches a semester named "Fall
                // Term".
                String filterString = constraint.toString().toLowerCase();
                List<Semester> matches;
                if (filterString.isEmpty()) {
                    // An empty query restores the full list itself, clearing earlier filtering.
                    matches = allItems;
                }

                else {
                    List<Semester> filteredList = new ArrayList<>();

                    for (Semester s : allItems)
                        if (s.getSemesterName().toLowerCase().contains(filterString))
                            filteredList.add(s);

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread with the list from performFiltering; the visible list is
                // replaced and all rows are redrawn.
                visibleItems = (List<Semester>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
