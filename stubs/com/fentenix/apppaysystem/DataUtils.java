// Stand-in for the fentenix pay system's DataUtils: closes a stream or reader and tells whether that worked.
package com.fentenix.apppaysystem;

import java.io.Closeable;
import java.io.IOException;

public class DataUtils {

	public static boolean closeDataObject(Closeable object) {
		if (object == null) {
			return false;
		}
		try {
			object.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
