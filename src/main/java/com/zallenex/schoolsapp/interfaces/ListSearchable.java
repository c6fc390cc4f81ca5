/*
 * Item shape for sectioned search lists: a section key, header text and content text.
 */
package com.zallenex.schoolsapp.interfaces;

public interface ListSearchable {
    long getSectionKey();
    String getHeaderValue();
    String getContentValue();
}
