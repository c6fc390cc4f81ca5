/*
 * Lets the user edit a single text field and returns the new value to the calling activity. The
 * arguments supply the hint, the current value, an optional title and a tip. The done menu item
 * trims the text, puts it in a result intent with RESULT_OK and finishes the activity; other menu
 * items go to the superclass handler.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;

public class EditProfileFieldFragment extends SchoolsBaseFragment {

    public static final String KEY_NEW_STRING = "key_new_string";
    public static final String KEY_CURRENT_STRING = "key_current_string";
    public static final String KEY_FIELD_HINT = "key_field_hint";
    public static final String KEY_HELPFUL_TIP = "key_helpful_tip";
    public static final String KEY_FIELD_TITLE = "key_field_title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, so the done item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile_field, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            EditText editText = getEditText();
            editText.setHint(args.getString(KEY_FIELD_HINT));
            editText.setText(args.getString(KEY_CURRENT_STRING, ""));
            // Places the cursor after the prefilled text.
            editText.setSelection(editText.length());

            TextView titleTextView = (TextView) view.findViewById(R.id.field_title);
            titleTextView.setText(args.getString(KEY_FIELD_TITLE));
            // The title collapses when the title argument is missing or empty.
            titleTextView.setVisibility(titleTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);

            TextView helpfulTipTextView = (TextView) view.findViewById(R.id.helpful_tip);
            helpfulTipTextView.setText(args.getString(KEY_HELPFUL_TIP));
        }
        // Focus is requested even when there are no arguments.
        view.findViewById(R.id.edit_string_edit_text).requestFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_done:
                Intent intent = new Intent();
                // Leading and trailing spaces are dropped, so an entry made only of spaces returns
                // an empty string.
                intent.putExtra(KEY_NEW_STRING, getEditText().getText().toString().trim());
                // The result holds the new text under KEY_NEW_STRING.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    private EditText getEditText() {
        // Finds the field through the activity's view tree, so it only works while this fragment's
        // view is attached to that activity.
        return (EditText) getActivity().findViewById(R.id.edit_string_edit_text);
    }
}
