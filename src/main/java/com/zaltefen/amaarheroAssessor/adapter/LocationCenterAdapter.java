/*
 * Binds Center_Model entries to item_center cards. It reports taps through an optional listener
 * that the screen sets after construction. The adapter reads the list it was given rather than a
 * copy, so the owner must call the notify methods after changing that list.
 */
package com.zaltefen.amaarheroAssessor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.model.Center_Model;

import java.util.ArrayList;

/**
 * The centre list of the Location screen: name, address and contact. A tap reports the position.
 */
public class LocationCenterAdapter extends RecyclerView.Adapter<LocationCenterAdapter.ViewHolder> {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private ArrayList<Center_Model> mCenters;
    /**
     * Optional listener; while it is unset, taps on a card are ignored.
     */
    private onItemClickListener mListener;

    public LocationCenterAdapter(Context mContext, ArrayList<Center_Model> mCenters) {
        this.mContext = mContext;
        this.mCenters = mCenters;
    }

    /**
     * Can be called before or after binding, because each click looks up the current listener when
     * it happens.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_center, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Center_Model center = mCenters.get(position);
        holder.txt_center_name.setText(center.getCenter_name());
        holder.txt_center_address.setText(center.getCenter_address());
        holder.txt_center_contact.setText(center.getCenter_contact());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the holder's current adapter position, which stays correct after
                    // items are inserted or removed without a rebind.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCenters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_center_name, txt_center_address, txt_center_contact;

        ViewHolder(View itemView) {
            super(itemView);
            txt_center_name = itemView.findViewById(R.id.txt_center_name);
            txt_center_address = itemView.findViewById(R.id.txt_center_address);
            txt_center_contact = itemView.findViewById(R.id.txt_center_contact);
        }
    }
}
