/*
 * Contract for turning one Gson JSON tree into an array of parsed objects.
 */
package com.galraria.hyc.http.helper;

import com.google.gson.JsonElement;

public interface ParseHelper {

    Object[] parse(JsonElement t);
}
