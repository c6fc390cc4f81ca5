/*
 * Lets the user turn typed text into chips in a token-completion field. A caller registers the
 * chip for the current typed text with addChip, which stores it in inputTextToChip and asks the
 * library to complete. defaultObject then takes that chip out of the map as the new token, and
 * getViewForObject draws it as a bubble showing the chip's text.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChipEditTextView extends TokenCompleteTextView<ChipEditTextView.Chip> {
    /**
     * Keyed by the typed text at the moment addChip ran. defaultObject removes each entry as it
     * uses it, and returns null for text that was never registered.
     */
    private Map<String, Chip> inputTextToChip = new HashMap<>();

    public ChipEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allowDuplicates(false);
        allowCollapse(false);
        setThreshold(0);
    }

    protected View getViewForObject(Chip chip) {
        LayoutInflater l = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) l.inflate(R.layout.chip_view, (ViewGroup) this.getParent(), false);
        ((TextView) view.findViewById(R.id.filter_bubble)).setText(chip.toString());
        return view;
    }

    protected Chip defaultObject(String completionText) {
        return inputTextToChip.remove(completionText);
    }

    public String getNewInput() {
        return currentCompletionText();
    }

    public void addChip(Chip chip) {
        inputTextToChip.put(getNewInput(), chip);
        performCompletion();
    }

    public static class Chip implements Serializable {
        private long id;
        private String text;

        public Chip(long id, String text) {
            this.id = id;
            this.text = text;
        }

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String toString() {
            return text;
        }
    }
}
