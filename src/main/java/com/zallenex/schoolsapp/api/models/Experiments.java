/*
 * Maps each experiment name to the name of the group the user is in.
 */
package com.zallenex.schoolsapp.api.models;

import java.util.HashMap;

public class Experiments extends HashMap<String, String> {

    public static final String TUTORIAL = "First-Time Mobile Tutorial";

    public static final String GROUP_NO_TUTORIAL = "No Tutorial";

    /**
     * Gives false when the experiment is absent; otherwise it matches the group name exactly and
     * case-sensitively.
     */
    public boolean inGroup(String experiment, String group) {
        String value = get(experiment);
        return value != null && value.equals(group);
    }

}
