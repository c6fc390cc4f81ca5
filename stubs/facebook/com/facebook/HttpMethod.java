// Stand-in for the Facebook SDK's HttpMethod (the Graph API cannot be reached here).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
