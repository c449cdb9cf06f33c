/*
 * Stores an integer setting as text and clamps every value that is read or written into the
 * bounds, so a stored value outside them reads back as the nearest bound.
 */
package com.zalbera.zlibrary.core.options;

/** An integer setting kept within [MinValue, MaxValue]. */
public final class ZLIntegerRangeOption extends ZLOption {
	public final int MinValue;
	public final int MaxValue;
	private final int myDefaultValue;

	public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
		super(group, optionName);
		MinValue = minValue;
		MaxValue = maxValue;
		// The default is clamped too: with bounds 10..40, a default of 50 becomes 40.
		myDefaultValue = clamp(defaultValue);
	}

	private int clamp(int value) {
		// Min is applied after max, so when minValue exceeds maxValue the result is always
		// MinValue.
		return Math.max(MinValue, Math.min(MaxValue, value));
	}

	public int getValue() {
		try {
			return clamp(Integer.parseInt(getConfigValue(String.valueOf(myDefaultValue))));
		} catch (NumberFormatException e) {
			return myDefaultValue;
		}
	}

	public void setValue(int value) {
		setConfigValue(String.valueOf(clamp(value)), String.valueOf(myDefaultValue));
	}
}
