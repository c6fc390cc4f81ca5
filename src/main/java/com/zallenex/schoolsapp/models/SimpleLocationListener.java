package com.zallenex.schoolsapp.models;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationListener with empty provider callbacks, so a listener overrides only onLocationChanged.
 */
public abstract class SimpleLocationListener implements LocationListener {

    /**
     * onLocationChanged stays abstract, so every subclass must still provide it.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
