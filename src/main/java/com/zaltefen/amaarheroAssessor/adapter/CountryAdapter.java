/*
 * Adapts a list of bikeinfo_model to a spinner. The closed spinner and its drop-down list are
 * built by one shared routine, so they look the same. Each row shows the model's drawable and name
 * from model_spinner_row.
 */
package com.zaltefen.amaarheroAssessor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.amaarheroAssessor.R;
import com.zaltefen.amaarheroAssessor.model.bikeinfo_model;

import java.util.ArrayList;

/**
 * The calculator's model spinner: image and name of each model; the spinner hands back the
 * bikeinfo_model itself.
 */
public class CountryAdapter extends ArrayAdapter<bikeinfo_model> {

    public CountryAdapter(Context context, ArrayList<bikeinfo_model> models) {
        // The layout resource 0 is never used, because initView inflates its own row layout.
        super(context, 0, models);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Routing both getView and getDropDownView through initView keeps the selected item and
        // the list rows identical.
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its image and text are overwritten, so every
        // field set here must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.model_spinner_row, parent, false);
        }
        bikeinfo_model model = getItem(position);
        ((ImageView) convertView.findViewById(R.id.img_model)).setImageResource(model.getBike_image());
        ((TextView) convertView.findViewById(R.id.txt_model_name)).setText(model.getBike_name());
        return convertView;
    }
}
