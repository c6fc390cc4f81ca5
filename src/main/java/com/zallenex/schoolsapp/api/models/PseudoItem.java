/*
 * A generic feed item described by kind, index and state, with untyped data that a caller turns
 * into a chosen type on demand.
 */
package com.zallenex.schoolsapp.api.models;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.interfaces.PseudoItemable;
import com.zallenex.schoolsapp.utils.GsonProvider;

import java.util.Arrays;
import java.util.List;

public class PseudoItem implements PseudoItemable {

    public static final String STATE_CLOSE_LOOP = "close_loop";
    public static final String STATE_COMPLETED = "completed";
    public static final String STATE_ASK = "ask";
    public static final String STATE_FIND_ROOMMATE = "tap_to_find_roommate";

    private String kind;
    private int index;
    /**
     * Kept untyped, so it holds whatever JSON value was parsed.
     */
    private Object state;
    /**
     * Holds the parsed JSON as generic objects until getData converts it.
     */
    private List<Object> data;

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setState(Object state) {
        this.state = state;
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Object getState() {
        return state;
    }

    /**
     * Converts the data by writing it back to JSON and parsing it as the requested array type; for
     * example, passing an array class of some model gives a list of that model. data must not be
     * null, since a null parse would make Arrays.asList throw. The returned list is fixed-size.
     */
    public <T> List<T> getData(Class<T[]> tClass) {
        Gson gson = GsonProvider.getInstance();
        T[] arr = gson.fromJson(gson.toJson(data), tClass);
        return Arrays.asList(arr);
    }

}
