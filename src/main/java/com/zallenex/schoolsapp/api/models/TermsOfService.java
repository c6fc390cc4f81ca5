/*
 * Response model holding the terms of service as an HTML string.
 */
package com.zallenex.schoolsapp.api.models;

public class TermsOfService extends BaseModel {

    private String html;

    public String getHtml() {
        return html;
    }

}
