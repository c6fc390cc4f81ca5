/*
 * Wraps one drawable in a state list that paints it in a solid highlight color while any of the
 * given states is active, and shows it unfiltered otherwise.
 */
package com.zallenex.schoolsapp.drawables;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashSet;
import java.util.Set;

public class HighlightStateListDrawable extends StateListDrawable {

    private Set<Integer> myStateSet = new HashSet<>();

    private LightingColorFilter filter;

    public HighlightStateListDrawable(Drawable drawable, int highlightColor, Integer... states) {
        // Multiplying RGB by zero and adding the highlight color turns each pixel's RGB into that
        // color while keeping alpha, so the drawable's shape shows as a flat tint.
        filter = new LightingColorFilter(0xFF000000, highlightColor);

        for (int state : states) {
            addState(new int[] { state }, drawable);
            myStateSet.add(state);
        }

        // With no states passed, pressed is the only highlight state.
        if (states.length == 0) {
            addState(new int[] { android.R.attr.state_pressed }, drawable);
            myStateSet.add(android.R.attr.state_pressed);
        }

        // The empty state set matches anything, so it is added last as the fallback after the
        // specific states.
        addState(new int[0], drawable);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        Drawable current = getCurrent();
        // One listed state is enough; e.g. with only pressed listed, a set holding pressed and
        // focused still highlights.
        for (int state : stateSet) {
            if (myStateSet.contains(state)) {
                super.onStateChange(stateSet);
                current.setColorFilter(filter);
                return true;
            }
        }

        if(current != null) current.clearColorFilter();
        return super.onStateChange(stateSet);
    }
}
