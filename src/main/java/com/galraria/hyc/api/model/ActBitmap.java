/*
 * Plain holder pairing an id and baseType string with a loaded Bitmap.
 */
package com.galraria.hyc.api.model;

import android.graphics.Bitmap;

public class ActBitmap {
	public String id;
	public String baseType;
	public Bitmap bitmap;
}
