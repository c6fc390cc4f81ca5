/*
 * Builds the body for a study group request. The builder collects an optional listing and a state,
 * and the private constructor copies them into a new StudyGroupRequest.
 */
package com.zallenex.schoolsapp.api.models;

import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupRequest;

public class StudyGroupRequestBody {
    private StudyGroupRequest studyGroupRequest;

    private StudyGroupRequestBody(Builder builder) {
        this.studyGroupRequest = new StudyGroupRequest();
        // The listing id is set only when a listing was given; without one it keeps
        // StudyGroupRequest's default.
        if (builder.listing != null) {
            this.studyGroupRequest.setStudyGroupListingId(builder.listing.getId());
        }
        // The state is always copied, even when it is null because setState was never called.
        this.studyGroupRequest.setState(builder.state);
    }

    public static class Builder {
        private StudyGroupListing listing;
        private String state;

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setStudyGroupListing(StudyGroupListing listing) {
            this.listing = listing;
            return this;
        }

        /**
         * Each call creates a new body from the builder's current values, so one builder can
         * produce several bodies.
         */
        public StudyGroupRequestBody build() {
            return new StudyGroupRequestBody(this);
        }
    }
}
