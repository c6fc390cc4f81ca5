/*
 * Checks that notifications compare by id and users by the first constructor argument, so values
 * differing only in other fields collapse to one set entry. A user built without that field equals
 * no other user, not even another one built the same way.
 */
package com.zallenex.schoolsapp.api.models;

import com.zallenex.schoolsapp.api.models.notifications.Notification;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Models that are equal by id hash alike, so a set holds each once. */
@RunWith(RobolectricTestRunner.class)
public class ModelEqualityTest {
    @Test
    public void equalNotificationsAndUsersAreOneInASet() {
        Notification read = GsonProvider.getInstance().fromJson("{\"id\":5,\"dismissed\":true}", Notification.class);
        Notification unread = GsonProvider.getInstance().fromJson("{\"id\":5}", Notification.class);
        // The two differ only in dismissed, yet one set entry means equals and hashCode both
        // ignore it.
        assertEquals(1, new HashSet<>(Arrays.asList(read, unread)).size());

        User renamed = new User("1001", 101, "Alice", "Adams");
        // Same first two arguments, different last names, still one entry.
        assertEquals(1, new HashSet<>(Arrays.asList(new User("1001", 101, "Alice", "Anders"), renamed)).size());
    }

    @Test
    public void aUserWithoutFacebookIdEqualsOnlyItself() {
        User noFacebook = new User();
        assertTrue(noFacebook.equals(noFacebook));
        assertFalse(noFacebook.equals(new User("1001", 101, "Alice", "Adams")));
        // Two users built with the no-argument constructor are unequal, so an empty user only ever
        // equals itself.
        assertFalse(noFacebook.equals(new User()));
    }
}
