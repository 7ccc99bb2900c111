/*
 * Stand-in for TextJustify-Android's TextAlignment (not served by any registry): the one alignment
 * the app sets.
 */
package com.bluejamesbond.text.style;

public enum TextAlignment {
    JUSTIFIED
}
