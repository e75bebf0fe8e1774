/*
 * Turns color ints into HTML color text.
 */
package com.selverio.midefen.colorpicker;

/**
 * 颜色值与 "#RRGGBB" 文本的转换(用于日志着色)
 */
public class ColorPickerPreference {

    public static String convertToRGB(int color) {
        // Masking drops the alpha byte: 0xff008800 gives #008800.
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
