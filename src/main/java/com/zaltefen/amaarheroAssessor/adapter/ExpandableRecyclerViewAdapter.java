/*
 * Lists specification groups as collapsible cards. Each bind rebuilds the group's rows from the
 * parallel title and value lists. The expanded flags, indexed by adapter position, decide whether
 * those rows are shown. Tapping a heading flips its flag and asks RecyclerView to rebind that one
 * item, which applies the new visibility.
 */
package com.zaltefen.amaarheroAssessor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.amaarheroAssessor.R;

import java.util.ArrayList;

/**
 * One heading per specification group; tapping a heading shows or hides its "title: value" rows.
 * Group k's rows are titleLists.get(k) paired with valueLists.get(k) by position.
 */
public class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<ExpandableRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> parents;
    /**
     * Raw ArrayList elements: each title and value is turned into text through string
     * concatenation, so any object's toString is what the row shows.
     */
    private ArrayList<ArrayList> titleLists;
    private ArrayList<ArrayList> valueLists;
    /**
     * Holds one flag per group, sized from parents once in the constructor. All groups start
     * collapsed because a new boolean array is all false.
     */
    private boolean[] expanded;

    public ExpandableRecyclerViewAdapter(Context context, ArrayList<String> parents, ArrayList<ArrayList> titleLists,
                                         ArrayList<ArrayList> valueLists) {
        this.context = context;
        this.parents = parents;
        this.titleLists = titleLists;
        this.valueLists = valueLists;
        this.expanded = new boolean[parents.size()];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spec_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.txt_group_name.setText(parents.get(position));
        // Holders are recycled across groups, so old rows must be cleared first; otherwise a
        // reused card would show the previous group's rows as well as this one's.
        holder.lin_spec_rows.removeAllViews();
        ArrayList titles = titleLists.get(position);
        ArrayList values = valueLists.get(position);
        // Rows pair by index, and the loop runs over the titles, so values needs at least as many
        // entries. For example, titles ["Engine","Power"] and values ["110cc","8 bhp"] give
        // "Engine: 110cc" and "Power: 8 bhp".
        for (int i = 0; i < titles.size(); i++) {
            TextView row = new TextView(context);
            row.setText(titles.get(i) + ": " + values.get(i));
            holder.lin_spec_rows.addView(row);
        }
        holder.lin_spec_rows.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
        holder.txt_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the holder's current adapter position rather than the position
                // captured at bind time, so it still toggles the right group after items move.
                int pos = holder.getAdapterPosition();
                expanded[pos] = !expanded[pos];
                // Rebinding only this item rebuilds its rows and applies the flipped visibility in
                // the bind above.
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return parents.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_group_name;
        LinearLayout lin_spec_rows;

        ViewHolder(View itemView) {
            super(itemView);
            txt_group_name = itemView.findViewById(R.id.txt_group_name);
            lin_spec_rows = itemView.findViewById(R.id.lin_spec_rows);
        }
    }
}
