/*
 * Sets up ArrayAdapter for spinners by adding the platform's spinner drop-down layout and the
 * regular font from TypefaceHelper. The closed spinner view still uses the given layout unchanged.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallenex.schoolsapp.utils.TypefaceHelper;

import java.util.List;

public class SpinnerArrayAdapter<T> extends ArrayAdapter<T> {

    public SpinnerArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // Both constructors set the same drop-down layout, so either item source gives the same
        // list look.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public SpinnerArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast needs the drop-down layout's root to be a TextView, and subclasses that change
        // that layout must keep it so.
        TextView textView = (TextView)super.getDropDownView(position, convertView, parent);
        setDefaultFontProperties(textView);
        return textView;
    }

    private void setDefaultFontProperties(TextView textView) {
        textView.setTypeface(TypefaceHelper.getRegularFont(getContext()));
    }
}
