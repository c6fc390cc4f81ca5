/*
 * Request body that wraps a milestone kind in a nested object, so a serializer writes the kind
 * under completedMilestone.
 */
package com.zallenex.schoolsapp.api.models;

public class CompleteMilestoneRequestBody {
    private CompletedMilestone completedMilestone;

    public CompleteMilestoneRequestBody(String kind) {
        completedMilestone = new CompletedMilestone(kind);
    }

    /**
     * Exists only to give the kind its nesting level in the serialized body.
     */
    class CompletedMilestone {
        private String kind;

        public CompletedMilestone(String kind) {
            this.kind = kind;
        }
    }
}
