/*
 * A filter with the key "hometown" whose query parameters carry its coordinates under
 * hometown[lat] and hometown[long].
 */
package com.zallenex.schoolsapp.models.filters;

import com.zallenex.schoolsapp.models.StringMap;

public class HometownFilter extends Filter {
    public HometownFilter(String displayTitle, double lat, double lon) {
        // The doubles become strings by concatenation, so 40.5 is sent as "40.5".
        this(displayTitle, "" + lat, "" + lon);
    }

    public HometownFilter(String displayTitle, String latitude, String longitude) {
        super(displayTitle, "hometown");

        StringMap queryParams = new StringMap();
        queryParams.put("hometown[lat]", latitude);
        queryParams.put("hometown[long]", longitude);

        setQueryParams(queryParams);
    }
}
