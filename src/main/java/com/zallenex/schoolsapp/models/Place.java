package com.zallenex.schoolsapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * A place picked as a hometown: a Places autocomplete prediction (description and reference, no
 * coordinates) or a geocoded location (description and coordinates, no reference).
 */
public class Place {
    private String description;
    /**
     * Read from and written to JSON as "reference"; only autocomplete predictions carry one.
     */
    @SerializedName("reference")
    private String googlePlaceReference;
    /**
     * A prediction has no coordinates, so both stay 0.0, which cannot be told apart from a real
     * location at 0,0.
     */
    private double latitude;
    private double longitude;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGooglePlaceReference() {
        return googlePlaceReference;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
