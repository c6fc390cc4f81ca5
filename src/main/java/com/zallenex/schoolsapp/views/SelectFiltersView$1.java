package com.zallenex.schoolsapp.views;

/**
 * Empty class with no members.
 */
class SelectFiltersView$1 {}
