/*
 * Holds one process-wide Otto Bus that getInstance returns. setBus replaces it for every later
 * caller.
 */
package com.zallenex.schoolsapp.bus;

import com.squareup.otto.Bus;

/**
 * Used in providing bus instance.
 */

public final class BusProvider {

    private static Bus bus = new Bus();

    public static Bus getInstance() {
        return bus;
    }

    public static void setBus(Bus bus) {
        BusProvider.bus = bus;
    }

    private BusProvider() {}
}
