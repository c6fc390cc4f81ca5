package com.zallenex.schoolsapp.api.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zallenex.schoolsapp.bundles.MeetupBundle;
import com.zallenex.schoolsapp.utils.StringHelper;

/**
 * A meetup an activity notification names; it has no screen in the app, so it opens its web page
 * at the school it belongs to.
 */
public class Meetup extends BaseModel implements BaseModel.IntentLaunchable {
    private long id;
    private String url;
    private School school;

    public long getId() {
        return id;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    @Override
    public void showYourself(Context context) {
        Bundle bundle = MeetupBundle.build(this);
        // Nothing opens without a context, a bundle that validates and a valid url.
        if (context != null && MeetupBundle.validate(bundle) && StringHelper.isValid(url)) {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            if (school != null) {
                // buildUpon keeps the url's own query and adds "school" with the school's slug.
                // Without a school the url is opened unchanged.
                uri.appendQueryParameter("school", school.getSlug());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
