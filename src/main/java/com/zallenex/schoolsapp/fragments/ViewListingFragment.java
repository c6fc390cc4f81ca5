/*
 * Base for screens that show one user's listing and let its owner edit or delete it from the
 * options menu. updateView stores the model in listing and fills the name, description, class
 * year, majors and avatar views, which it looks up by id in the activity. It then invalidates the
 * options menu so that onPrepareOptionsMenu runs again and shows edit and delete only when
 * isCurrentUsersListing holds. Subclasses supply editListing and deleteListing, and deletion first
 * asks for confirmation in a dialog. When a result with REQUEST_CODE_EDIT returns RESULT_OK, the
 * listing is fetched again through the base callback.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.Listing;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.views.ExpandableTextView;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public abstract class ViewListingFragment<T extends Listing> extends ViewModelFragment<T> {

    /**
     * onActivityResult fetches the listing again only for results carrying this request code.
     */
    public static final int REQUEST_CODE_EDIT = 1;
    /**
     * Null until the first updateView; the menu handlers and isCurrentUsersListing read it.
     */
    public T listing;
    /**
     * Shown by formatProfileText in place of a missing class year or majors.
     */
    public static final String EMPTY_PROFILE_TEXT = "---";

    public abstract void editListing(T listing);

    public abstract void deleteListing(T listing);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's options-menu callbacks are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_view_listing, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.menu_edit_listing);
        // Before any listing has been shown, isCurrentUsersListing is false, so both items start
        // hidden.
        menuItem.setVisible(isCurrentUsersListing());
        MenuItem menuItemDeletion= menu.findItem(R.id.menu_delete_listing);
        menuItemDeletion.setVisible((isCurrentUsersListing()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case R.id.menu_edit_listing:
                editListing(listing);
                break;
            case R.id.menu_delete_listing:
                handleDeleteListing();
                break;
            default:
                // Edit and delete are reported as handled; every other item is left to the
                // superclass.
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            // update the data now
            getActivity().setResult(Activity.RESULT_OK);
            // getCallback's success calls updateView with the new server copy, which also
            // refreshes the menu.
            fetchData(listing, getCallback());
         }
    }

    /**
     * Empty because the views are looked up in the activity on every update instead of being
     * cached here.
     */
    @Override
    public void bindView(View rootView) {

    }

    private void handleDeleteListing(){
        String message= getString(R.string.alert_dialog_listing_deletion);
        new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // deleteListing runs only from the positive button; cancelling or
                        // dismissing the dialog leaves the listing unchanged.
                        deleteListing(listing);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private TextView getTextView(int id) {
        // Searches the whole activity view hierarchy, not only this fragment's root, so ids must
        // be unique in the activity.
        return (TextView) getActivity().findViewById(id);
    }

    public void setText(int id, String text) {
        TextView textView = getTextView(id);
        textView.setText(text);
    }

    public void setExpandableTextViewProperties(int id) {
        ExpandableTextView textView = (ExpandableTextView) getActivity().findViewById(id);
        textView.setEllipsizeText(getString(R.string.more));
        // The description collapses to 400 characters followed by the "more" label.
        textView.setMaxCharactersBeforeEllipsize(400);
    }

    public boolean hasMessageThreadWithUser() {
        return listing.hasMessageThread();
    }

    public String formatProfileText(String text) {
        String formattedText;
        // Null, or any text StringHelper rejects, is shown as "---"; for example, an empty class
        // year appears as "---".
        if (!StringHelper.isValid(text)) {
            formattedText = EMPTY_PROFILE_TEXT;
        } else {
            formattedText = text;
        }
        return formattedText;
    }

    @Override
    public void updateView(T model) {
        this.listing = model;

        setExpandableTextViewProperties(R.id.listing_description);
        setText(R.id.listing_name, model.getUser().getDisplayName());
        setText(R.id.listing_description, model.getDescription());
        setText(R.id.listing_class_year, formatProfileText(model.getClassYear()));
        setText(R.id.listing_majors, formatProfileText(model.getFormattedMajors()));
        final AvatarImageView avatarView = (AvatarImageView) getActivity().findViewById(R.id.listing_avatar);
        avatarView.load(model.getUser());
        // Rebuilds the menu now that listing is set, so the edit and delete items reflect the
        // owner check.
        getActivity().invalidateOptionsMenu();

    }

    public boolean isCurrentUsersListing() {
        // The null checks short-circuit to false before the ids are compared; the listing's user
        // id is compared with the account returned by getUserAccountForSchool.
        return listing != null && listing.getUser() != null && listing.getUserId() == getUserAccountForSchool().getId();
    }

}
