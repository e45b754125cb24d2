/*
 * Null-tolerant readers that pull strings and arrays out of Gson trees and return null or an empty
 * stream, instead of throwing, when a value has the wrong type.
 */
package com.ibm.form.nitro.service.config.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * <p>
 * Operations helpful to retrieve {@code primitive} (e.g. {@code strings}) value types
 * from instances of a GSON {@link JsonElement}
 * </p>
 *
 *
 */
public class GsonUtils {
	/**
	 * Returns null for null, JSON null, objects, arrays and non-string primitives, so the number 5
	 * gives null rather than "5".
	 */
	public static String getString(JsonElement pJE) {
		return Optional.ofNullable(pJE).filter(JsonElement::isJsonPrimitive)
														.map(JsonElement::getAsJsonPrimitive)
														.filter(JsonPrimitive::isString)
														.map(JsonPrimitive::getAsString)
														.orElse(null);
	}
	
	public static JsonArray getJsonArray(JsonElement pJsonElement) {
	  return Optional.ofNullable(pJsonElement).filter(JsonElement::isJsonArray)
	      .map(JsonElement::getAsJsonArray)
	      .orElse(null);
	}
	
	/**
	 * A missing key or a non-array value yields an empty stream, and elements that are not strings
	 * are dropped, so ["a", 1, null, "b"] gives "a" then "b". pJsonObject itself must not be null.
	 */
	public static Stream<String> readJsonArrayOfStrings(JsonObject pJsonObject, String pKey) {
		return Optional.ofNullable(pJsonObject.get(pKey))
										.filter(JsonElement::isJsonArray)
										.map(JsonElement::getAsJsonArray)
										.map(jaUsers -> StreamSupport.stream(jaUsers.spliterator(), false))
										.orElse(Stream.empty())
										.filter(JsonElement::isJsonPrimitive)
										.map(JsonElement::getAsJsonPrimitive)
										.filter(JsonPrimitive::isString)
										.map(JsonPrimitive::getAsString);
	}
}
