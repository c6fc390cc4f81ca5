/*
 * Names a concrete TimePagingList of RoommateListing items and adds no members.
 */
package com.zallenex.schoolsapp.api.models.roommates;

import com.zallenex.schoolsapp.api.models.TimePagingList;

public class RoommateListingPagingList extends TimePagingList<RoommateListing> {

}
