/*
 * Static helper that builds the clickable message banner used by the roommate controllers; the
 * class has no instances.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;

public class InformationBanner {
    private InformationBanner() {

    }

    public static View createView(Context context, ViewGroup container, int messageId, View.OnClickListener clickListener) {
        // Uses the container for layout params but does not attach, so the caller adds the
        // returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_roommates_information, container, false);
        TextView messageView = (TextView) view.findViewById(R.id.banner_roommates_info_message);
        messageView.setText(messageId);
        // The whole banner is the click target, not just the text.
        view.setOnClickListener(clickListener);
        return view;
    }
}
