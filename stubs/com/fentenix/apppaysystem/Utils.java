// Stand-in for the fentenix pay system's Utils: bit-mask test used by the tracers.
package com.fentenix.apppaysystem;

public class Utils {

	public static class Bit {

		/** mask 中是否含有 bit 的全部位 */
		public static boolean has(int mask, int bit) {
			return (mask & bit) == bit;
		}
	}
}
