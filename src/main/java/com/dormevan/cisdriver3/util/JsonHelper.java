package com.dormevan.cisdriver3.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Helper class responsible for convert the POJO to JSON or from JSON to POJO.
 * 
 *
 * @param <T> generic of any POJO.
 */
public class JsonHelper<T> {

	/**
	 * Convert from POJO to JSON.
	 * 
	 * @param pojoObject
	 * @param asLarger pretty print the output
	 * @return json string.
	 */
	public String toJsonString(T pojoObject, boolean asLarger) {
		// asLarger selects indented, multi-line output; otherwise the output is compact.
		Gson gson = asLarger ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
		String json = gson.toJson(pojoObject);
		return json;
	}

	/**
	 * Convert from JSON to POJO.
	 * 
	 * @param jsonString
	 * @param classOfT POJO class. Generic does not work properly.
	 * @return POJO object.
	 */
	public T parseJson(String jsonString, Class<T> classOfT) {
		Gson gson = new Gson();
		// Prints the raw JSON to stderr on every parse.
		System.err.println(jsonString);
		// classOfT is needed because T is erased at runtime.
		T object = gson.fromJson(jsonString, classOfT);
		return object;
	}	
}
