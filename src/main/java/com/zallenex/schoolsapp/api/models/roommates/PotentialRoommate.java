package com.zallenex.schoolsapp.api.models.roommates;

/**
 * Someone the user may have chosen as roommate: a student they talked to, or "someone else"
 * (no user id). The id and source are the ones sent back with the choice.
 */
public class PotentialRoommate extends PotentialRoommateBody {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
