/*
 * Gives a fixed concrete type to a page of user search results.
 */
package com.zallenex.schoolsapp.api.models;

import com.zallenex.schoolsapp.api.models.user.User;

public class UserSearchPagingList extends PagingList<User> {

}
