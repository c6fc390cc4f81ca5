/*
 * Checks Community.format on a list mixing valid, blank and null titles, on an empty list and on
 * null.
 */
package com.zallenex.schoolsapp.api.models;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private static Community community(String title) {
        Community community = new Community();
        community.setTitle(title);
        return community;
    }

    @Test
    public void formatJoinsTrimmedValidTitlesAndSkipsTheRest() {
        // "Art " is trimmed, the null and empty titles are dropped, and the rest are joined with a
        // comma and a space.
        assertEquals("Art, Math", Community.format(Arrays.asList(community("Art "), community(null), community(""), community("Math"))));
        assertEquals("", Community.format(Collections.<Community>emptyList()));
        // The cast selects the List overload of format for a null argument; both empty cases give
        // an empty string.
        assertEquals("", Community.format((java.util.List<Community>) null));
    }
}
