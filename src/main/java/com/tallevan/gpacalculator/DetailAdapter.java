/*
 * Shows Semester items in a RecyclerView as one row of detail text each, and lets a text filter
 * narrow which rows appear. The adapter keeps a full list and a visible list that both start as
 * the list passed in. The filter replaces the visible list with the full list when the query is
 * empty, or else with a new list of items whose detail contains the query, ignoring case. A row is
 * highlighted when its item id is in the selected-id list, and setSelectedIds swaps that list and
 * redraws every row.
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

public class DetailAdapter extends RecyclerView.Adapter implements Filterable
{
    /**
     * Holds the caller's list itself, not a copy, so the filter searches whatever that list
     * contains when it runs.
     */
    private List<Semester> allItems;
    /**
     * Positions passed to getItemCount and bindItem index this list, so they follow the filtered
     * order, not allItems.
     */
    private List<Semester> visibleItems;
    private Context context;
    /**
     * Starts empty so that no row is highlighted until setSelectedIds is called.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView detailText; CardView card; FrameLayout rootView;
        DetailViewHolder(View itemView) {
            super(itemView);
            detailText = itemView.findViewById(R.id.txdetail);
            card = itemView.findViewById(R.id.cx);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }

    DetailAdapter(Context context, List<Semester> items) {
        this.allItems = items;
        this.visibleItems = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor shows as zero rows instead of throwing.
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
        bindItem((DetailViewHolder)holder, position);
    }

    public void bindItem(DetailViewHolder holder, int position) {
        Semester item = visibleItems.get(position);
        holder.detailText.setText(item.getDetail());

        // Both branches set a colour because holders are recycled; without the else, a reused row
        // would keep the highlight of an item it showed earlier.
        if (selectedIds.contains(item.getId()))
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.primary_light));

        else holder.card.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }

    void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        // Every row is redrawn because any row's highlight may differ under the new list.
        notifyDataSetChanged();
    }

    public DetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row, parent, false);

        return new DetailViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both the query and each detail are lower-cased, so the match ignores case; for
                // example "sem" matches "First Semester".
                String filterString = constraint.toString().toLowerCase();
                List<Semester> matches;
                if (filterString.isEmpty()) {
                    // An empty query gives back the full list itself, which clears any earlier
                    // filtering.
                    matches = allItems;
                }

                else {
                    List<Semester> filteredList = new ArrayList<>();

                    for (Semester s : allItems)
                        if (s.getDetail().toLowerCase().contains(filterString))
                            filteredList.add(s);

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread with the list built in performFiltering, so
                // the visible list is swapped there before all rows are redrawn.
                visibleItems = (List<Semester>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
