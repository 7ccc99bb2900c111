/*
 * Stand-in for ImageGallery's PaletteColorType (not served by any registry).
 */
package com.etiennelawlor.imagegallery.library.enums;

public enum PaletteColorType {
    VIBRANT,
    LIGHT_VIBRANT,
    DARK_VIBRANT,
    MUTED,
    LIGHT_MUTED,
    DARK_MUTED
}
