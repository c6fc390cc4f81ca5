/*
 * Fills a spinner with potential roommates, showing each one's name both in the closed spinner and
 * in its drop-down list.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.roommates.PotentialRoommate;

import java.util.List;

public class PotentialRoommateSpinnerAdapter extends SpinnerArrayAdapter<PotentialRoommate> {

    public PotentialRoommateSpinnerAdapter(Context context, List<PotentialRoommate> items) {
        super(context, R.layout.spinner_item_potential_roommate, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter first fills the row's text from the item's toString, and setName then
        // overwrites it, so the layout's root must be a TextView.
        View cv = super.getView(position, convertView, parent);
        setName(cv, position);
        return cv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The superclass call also applies the regular font; the name then replaces the text.
        View cv = super.getDropDownView(position, convertView, parent);
        setName(cv, position);
        return cv;
    }

    private void setName(View convertView, int position) {
        TextView textView = (TextView) convertView;
        PotentialRoommate potentialRoommate = getItem(position);
        textView.setText(potentialRoommate.getName());
    }
}
