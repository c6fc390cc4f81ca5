/*
 * Request payload whose only field is a Builder holding boxed values. Fields the caller never sets
 * stay null, which keeps them distinct from false or 0.
 */
package com.zallenex.schoolsapp.api.models.roommates;

public class RoommateListingRequestBody {
    /**
     * The builder itself is kept as the payload under the name roommateListing.
     */
    private Builder roommateListing;

    private RoommateListingRequestBody(Builder roommateListing) {
        this.roommateListing = roommateListing;
    }

    public static class Builder {
        public Builder setRoommateListing(RoommateListing roommateListing) {
            // A null listing leaves every field unchanged.
            if (roommateListing != null) {
                // Ids of 0 or below are skipped, so a new listing leaves id null unless setId
                // supplies one.
                if (roommateListing.getId() > 0) {
                    this.id = roommateListing.getId();
                }

                this.onCampus = roommateListing.isOnCampus();
                this.offCampus = roommateListing.isOffCampus();

                this.description = roommateListing.getDescription();
                this.location = roommateListing.getLocation();
            }
            return this;
        }

        /**
         * Calling setRoommateListing after this replaces the id whenever that listing's id is
         * positive.
         */
        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setRepost(boolean repost) {
            this.repost = repost;
            return this;
        }

        public Builder setDeletedBy(long deletedBy) {
            this.deletedBy = deletedBy;
            return this;
        }

        public RoommateListingRequestBody build() {
            return new RoommateListingRequestBody(this);
        }

        private Boolean onCampus;

        private Boolean offCampus;

        private String description;

        private Boolean repost;

        private Long id;

        private String location;

        private Long deletedBy;
    }

}
