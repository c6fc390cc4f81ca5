/*
 * Builds the screen from the housing instructions in the saved roommate info, or from an empty
 * HousingInstructions when none is saved. Each instruction string is inflated as its own numbered
 * row in the list container. The button is visible only when the link passes StringHelper.isValid,
 * and opens that link with ACTION_VIEW.
 */
package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.roommates.HousingInstructions;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.List;

/**
 * The school's steps for requesting the chosen roommate, from the saved roommate info, with a
 * button to the school's housing site when it gives one.
 */
public class HousingInstructionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_instructions);
        setTitle(R.string.housing_instructions);

        // An empty instance stands in when no instructions are saved, so the code below needs no
        // null check on it.
        HousingInstructions housingInstructions = RoommateInfo.load(this).getHousingInstructions();
        if (housingInstructions == null) {
            housingInstructions = new HousingInstructions();
        }

        ViewGroup listView = (ViewGroup) findViewById(R.id.housing_instructions_list);
        List<String> instructions = housingInstructions.getInstructions();
        for (int i = 0; i < instructions.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.list_item_housing_instruction, listView, false);
            // Numbered from 1: the step at index 0 shows 1, the one at index 1 shows 2.
            textView.setText(getString(R.string.housing_instruction_format, i + 1, instructions.get(i)));
            listView.addView(textView);
        }

        // Final because the click listener below captures it.
        final String link = housingInstructions.getLink();
        Button button = (Button) findViewById(R.id.housing_instructions_button);
        // Hidden with GONE for an invalid link, so the click that parses the link only happens for
        // a valid one.
        button.setVisibility(StringHelper.isValid(link) ? View.VISIBLE : View.GONE);
        button.setText(housingInstructions.getButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }
}
