/*
 * Holds a list of instruction strings plus a link and a button label. The getters replace unset
 * fields with an empty list or an empty string, so callers need no null checks.
 */
package com.zallenex.schoolsapp.api.models.roommates;

import java.util.ArrayList;
import java.util.List;

public class HousingInstructions {
    private List<String> instructions;

    public void setInstructions(List<String> instructions) {
        this.instructions = instructions;
    }

    public List<String> getInstructions() {
        // When unset, this returns a new empty list on each call without storing it, so items
        // added to that list are not kept.
        return instructions == null ? new ArrayList<>() : instructions;
    }

    private String link;

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    private String buttonText;

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText == null ? "" : buttonText;
    }
}
