package com.zallenex.schoolsapp.api.models.roommates;

/**
 * Empty class with no members or uses here.
 */
class RoommateListingRequestBody$1 {
}
