/*
 * A plain typed list of communities, so a whole list can be parsed as one type.
 */
package com.zallenex.schoolsapp.api.models;

import java.util.ArrayList;

public class CommunityList extends ArrayList<Community> {

}
