/*
 * Response wrapper holding a list of gender names; the list is null if the response left it out.
 */
package com.zallenex.schoolsapp.api.models;

import java.util.List;

public class GenderList {

    private List<String> genders;

    public List<String> getGenders() {
        return genders;
    }
}
