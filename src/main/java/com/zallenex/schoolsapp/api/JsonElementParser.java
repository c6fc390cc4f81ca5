/*
 * Wraps one parsed JSON tree and pulls nested values out by key path, converting them with the
 * shared Gson instance; a missing path gives a null child, which Gson turns into a null result.
 */
package com.zallenex.schoolsapp.api;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zallenex.schoolsapp.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.List;

public class JsonElementParser {

	private static final String TAG = JsonElementParser.class.getSimpleName();
	private JsonElement jsonElement;

	public JsonElementParser(JsonElement jsonElement) {
		this.jsonElement = jsonElement;
	}

	public <T> T find(String[] keys, Class<T> theClass) {
		final JsonElement jsonChild = find(keys);
		return GsonProvider.getInstance().fromJson(jsonChild, theClass);
	}

	public <T> T find(String key, Class<T> theClass) {
		final JsonElement jsonChild = find(key);
		return GsonProvider.getInstance().fromJson(jsonChild, theClass);
	}

	public List findList(String key, TypeToken typeToken) {
		final JsonElement jsonChild = find(key);
		Type type = typeToken.getType();
		return GsonProvider.getInstance().fromJson(jsonChild, type);
	}

	/**
	 * Walks down one key per level. A primitive reached before the keys run out is kept and the
	 * remaining keys are ignored, so {"a":5} with keys a, b yields 5; an array or JSON null in the
	 * middle of the path yields null.
	 */
	private JsonElement find(String... keys) {
		if (keys == null || keys.length == 0) {
			return null;
		}
		JsonElement result = jsonElement;
		for (String key : keys) {
			if (result == null) {
				return null;
			} else if (result.isJsonObject()) {
				result = result.getAsJsonObject().get(key);
			} else if (result.isJsonPrimitive()) {
				result = result.getAsJsonPrimitive();
			} else {
				return null;
			}
		}
		return result;
	}
}
