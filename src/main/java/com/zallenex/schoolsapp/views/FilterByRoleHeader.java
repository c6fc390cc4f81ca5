/*
 * Shows a spinner of role names, headed by a synthetic "Yourself" role with id 0, and reports the
 * chosen Role to a listener. roles and items are kept index-aligned, so a spinner position maps
 * straight back to a Role. The first child is hidden while only the synthetic entry exists.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.Role;

import java.util.ArrayList;
import java.util.List;

public class FilterByRoleHeader extends FrameLayout 
{
	private List<String> items = new ArrayList<>();
	private ArrayAdapter<String> adapter;
    List<Role> roles = new ArrayList<>();
	Spinner spinner;
	
	public FilterByRoleHeader(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
        // The adapter is backed by items itself, so changes to that list appear once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_filter_by_role, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	@Override 
	public void onFinishInflate() 
	{
		super.onFinishInflate();
		spinner = (Spinner)findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
        updateVisibility();
	}
	
	/**
	 * Add yourself to roles list
	 *
	 */
	public void setRoles(List<Role> roles){
        this.roles.clear();
        this.roles.add(new Role(0L,"Yourself"));
        this.roles.addAll(roles);
        items.clear();
		for (Role role : this.roles) 
		{
			items.add(role.getName());
		}
		adapter.notifyDataSetChanged();
        updateVisibility();
	}

    public void setSelectedRole(long roleId) {
        // Falls back to position 0, the "Yourself" entry, when no role has the given id.
        int index = 0;
        for(int count = 0; count < roles.size(); count ++){
            if(roles.get(count).getId() == roleId){
                index = count;
                break;
            }
        }
        spinner.setSelection(index);
    }
	
	private void updateVisibility() 
	{
		View child = getChildAt(0);
		// Example: setRoles with an empty list leaves one entry, so the header is hidden; with two
		// roles there are three entries and it shows.
		if (child != null) child.setVisibility(roles == null || roles.size() <= 1 ? View.GONE : View.VISIBLE);
	}
	
	public void setOnRoleSelectedListener(final OnRoleSelectedListener listener)
	{
		// Attaching the listener is posted to run later rather than now, so the spinner field
		// assigned in onFinishInflate is read at that later time.
		post(new Runnable(){

            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override public void onNothingSelected(AdapterView<?> parent) 
                    {
                    }
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (listener!=null) listener.onRoleSelected(roles.get(position));
                    }
                });
            }

        });

	}
	
	public interface OnRoleSelectedListener
	{
		void onRoleSelected(Role role);
	}
}
