/*
 * Builds one styled text by appending labelled pieces to a single SpannableStringBuilder and
 * marking them with bold and color spans. Each format method records the current length as its
 * start, appends, then sets spans from that start, so earlier pieces keep their styling. Every
 * method returns the same formatter, so calls chain in the order the text should read. getText
 * ends the chain.
 */
package com.zallenex.schoolsapp.utils.data_tags;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.Role;
import com.zallenex.schoolsapp.api.models.UserTag;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.TimeHelper;

import java.util.List;

/**
 * Utility class that formats a string in various ways.
 *
 * Sample usage:
 *    new TextFormatter(context)
 *      .formatJoinDateAndLastLogin(user)
 *      .append("some text")
 *      .formatRoles(roles)
 *      .getText();
 */
public class TextFormatter {

    /**
     * The application context is kept, not the caller's context; it is used only to look up
     * colors.
     */
    private Context        context;
    /**
     * Shared by every call on this instance; text only grows, and spans are always set on ranges
     * appended by the same call.
     */
    private SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

    public TextFormatter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Appends "Join Date: <date> · Last Login: <date>" with both labels bold and the whole piece
     * in the black_50 color. Nothing is added before the join label, so callers add any separator
     * with append.
     */
    public TextFormatter formatJoinDateAndLastLogin(User user)
    {
        String joinDate = TimeHelper.formatStandardDate(user.getJoinedAt());
        String lastLogin = TimeHelper.formatStandardDate(user.getLastLogin());


        String joinDateLabel = "Join Date: ";

        // Span offsets are relative to the whole builder, so the start is taken before appending,
        // not as zero.
        int start = stringBuilder.length();
        stringBuilder.append(joinDateLabel + joinDate);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + joinDateLabel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String lastLoginLabel = " · Last Login: ";

        int lastLoginStart = stringBuilder.length();
        stringBuilder.append(lastLoginLabel + lastLogin);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), lastLoginStart, lastLoginStart + lastLoginLabel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This color span starts at the first label and ends after the last login value, so it
        // covers both labels and both dates, including the bold ranges.
        int color = context.getResources().getColor(R.color.black_50);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        stringBuilder.setSpan(colorSpan, start,
            stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    /**
     * Appends the role names joined by ", ", then makes that whole range sky blue and bold.
     */
    public TextFormatter formatRoles(List<Role> roles)
    {
        int start = stringBuilder.length();

        for (int i = 0; i < roles.size(); i++)
        {
            Role role = roles.get(i);
            stringBuilder.append(role.getName());
            // The separator is skipped after the last role; for roles A, B, C this gives "A, B,
            // C".
            if (i < roles.size() - 1)
                stringBuilder.append(", ");
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
            context.getResources().getColor(R.color.sky_blue));
        stringBuilder.setSpan(colorSpan, start, stringBuilder.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Only the first two tags are written, separated by a newline with none after the last. For
     * three tags, arrayLength is 2, so the text is tag0, "\n", tag1; for one tag there is no
     * newline.
     */
    public TextFormatter formatUserTags(List<UserTag> userTagList)
    {

        int maxTagsLength = 2;
        int arrayLength = (userTagList.size() > maxTagsLength) ? maxTagsLength: userTagList.size();

        for (int i = 0; i < arrayLength; i++)
        {
            formatUserTag(userTagList.get(i));
            if(i < arrayLength - 1)
            stringBuilder.append("\n");
        }

        return this;
    }

    /**
     * Appends "<title>: <value>" with only the title and the ": " after it in bold. Unlike the
     * other methods, it adds no color span.
     */
    public TextFormatter formatUserTag(UserTag userTag)
    {
        int start = stringBuilder.length();
        String title = userTag.getTitle();
        String userTagLabel = title + ": ";

        stringBuilder.append(userTagLabel + userTag.getValue());
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + userTagLabel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return this;
    }

    /**
     * Adds text as given; any spans already on a Spanned argument come with it.
     */
    public TextFormatter append(CharSequence text) {
        stringBuilder.append(text);
        return this;
    }

    /**
     * Returns the builder itself, so further calls on this formatter also change the text already
     * returned.
     */
    public CharSequence getText() {
        return stringBuilder;
    }
}
