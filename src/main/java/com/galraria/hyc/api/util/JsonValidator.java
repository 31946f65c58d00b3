/*
 * Checks that a string holds exactly one well-formed JSON value, parsing it with Gson's
 * JsonElement adapter on a non-lenient reader.
 */
package com.galraria.hyc.api.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;

/**
 * 严格检查一段文字是不是完整的 JSON(不接受宽松写法, 后面也不能有多余内容).
 */
public class JsonValidator {

	private static final Gson gson = new Gson();

	public static boolean isValidJson(String text) {
		if (text == null) {
			return false;
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(text));
			JsonElement element = gson.getAdapter(JsonElement.class).read(reader);
			// The END_DOCUMENT check rejects trailing text, so "{}" passes while "{} x" fails.
			return element != null && reader.peek() == JsonToken.END_DOCUMENT;
		} catch (IOException e) {
			// Empty input ends in an EOFException, so "" yields false.
			return false;
		} catch (JsonParseException e) {
			return false;
		} catch (IllegalStateException e) {
			return false;
		}
	}
}
