/*
 * Immutable RGB color with each channel kept as 0–255. It is built from three ints, keeping the
 * low byte of each, or from a packed 0xRRGGBB int; getIntValue repacks the channels, so hashCode
 * agrees with equals.
 */
package com.zalbera.zlibrary.core.util;

public final class ZLColor {
	public final short Red;
	public final short Green;
	public final short Blue;

	public ZLColor(int r, int g, int b) {
		Red = (short)(r & 0xFF);
		Green = (short)(g & 0xFF);
		Blue = (short)(b & 0xFF);
	}

	/**
	 * Bits above 23 are dropped, e.g. 0xFF123456 gives 0x12, 0x34, 0x56.
	 */
	public ZLColor(int intValue) {
		Red = (short)((intValue >> 16) & 0xFF);
		Green = (short)((intValue >> 8) & 0xFF);
		Blue = (short)(intValue & 0xFF);
	}

	public int getIntValue() {
		return (Red << 16) + (Green << 8) + Blue;
	}

	public boolean equals(Object o) {
		return (o == this) || ((o instanceof ZLColor)
			&& (((ZLColor)o).Red == Red)
			&& (((ZLColor)o).Green == Green)
			&& (((ZLColor)o).Blue == Blue));
	}

	public int hashCode() {
		return getIntValue();
	}
}
