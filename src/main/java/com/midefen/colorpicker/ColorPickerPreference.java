package com.midefen.colorpicker;

/**
 * Colour setting of the device log; convertToRGB gives a colour as "#RRGGBB" for the log's HTML.
 */
public class ColorPickerPreference {

	public static String convertToRGB(int color) {
		// Masks off the alpha byte, so 0xFF336699 gives "#336699"; always six hex digits.
		return String.format("#%06X", color & 0xFFFFFF);
	}
}
