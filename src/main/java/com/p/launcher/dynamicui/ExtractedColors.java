package com.p.launcher.dynamicui;

import androidx.palette.graphics.Palette;

/**
 * The colours taken from the wallpaper, kept as a comma-separated list: the format version, then
 * the hotseat (dock) background colour.
 */
public class ExtractedColors {
    private static final int VERSION = 1;
    public static final int HOTSEAT_INDEX = 1;
    /** Translucent white: the dock background over a dark or unknown wallpaper. */
    public static final int DEFAULT_HOTSEAT_COLOR = 0x33FFFFFF;
    /** Translucent black: the dock background over a light wallpaper, so it stays visible. */
    public static final int LIGHT_WALLPAPER_HOTSEAT_COLOR = 0x1F000000;

    /**
     * Index 0 is the format version; HOTSEAT_INDEX is the dock colour.
     */
    private final int[] mColors = {VERSION, DEFAULT_HOTSEAT_COLOR};

    /** A null palette (live wallpaper, or none could be read) keeps the default colour. */
    public void updateHotseatPalette(Palette hotseatPalette) {
        int color = DEFAULT_HOTSEAT_COLOR;
        if (hotseatPalette != null) {
            Palette.Swatch swatch = hotseatPalette.getDominantSwatch();
            float[] hsl = swatch != null ? swatch.getHsl() : null;
            // hsl[2] is lightness in 0..1. Above half, the wallpaper counts as light.
            if (hsl != null && hsl[2] > 0.5f) {
                color = LIGHT_WALLPAPER_HOTSEAT_COLOR;
            }
        }
        mColors[HOTSEAT_INDEX] = color;
    }

    /**
     * Decimal ints joined by commas: the defaults give "1,872415231". A colour with alpha at 0x80
     * or above prints as a negative number.
     */
    public String encodeAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mColors.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(mColors[i]);
        }
        return sb.toString();
    }
}
