/*
 * Builds a request body whose only field, studyGroupListing, is the builder itself, holding an
 * optional id, course, description and delete flag.
 */
package com.zallenex.schoolsapp.api.models.study_group;

public class StudyGroupListingRequestBody {

    private Builder studyGroupListing;

    private StudyGroupListingRequestBody(Builder studyGroupListing) {
        this.studyGroupListing = studyGroupListing;
    }

    public static class Builder {
        /**
         * Boxed types stay null until set, so an unset id or delete flag differs from 0 or false.
         */
        private Long id;
        private String course;
        private String description;

        private Boolean delete;

        public Builder() {
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setCourse(String course) {
            this.course = course;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder delete() {
            this.delete = true;
            return this;
        }

        /**
         * The body keeps this builder, not a copy, so setter calls made after build still change
         * it.
         */
        public StudyGroupListingRequestBody build() {
            return new StudyGroupListingRequestBody(this);
        }
    }
}
