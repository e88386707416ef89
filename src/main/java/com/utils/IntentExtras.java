/*
 * Ten distinct string keys and one integer request code, held as constants so that the code
 * storing a value and the code reading it back use the same name.
 */
package com.utils;

public class IntentExtras {
    public static final String KEY_EXTRA = "EXTRA_KEY";
    public static final String KEY_SELECTED_FILES = "EXTRA_SELECTED_FILES";
    public static final String KEY_POSITION = "EXTRA_POSITION";
    public static final String KEY_START_POSITION = "EXTRA_START_POSITION";
    public static final String KEY_END_POSITION = "EXTRA_END_POSITION";
    public static final String KEY_SPEED = "EXTRA_SPEED";
    public static final String KEY_VOLUME = "EXTRA_VOLUME";
    public static final String KEY_IMAGE_TRANSFORM = "EXTRA_IMAGE_TRANSFORM";
    public static final String KEY_RESULT = "EXTRA_RESULT";
    public static final String KEY_ACTION = "EXTRA_ACTION";
    /**
     * Because this is a compile-time constant, callers can use it as a switch case label.
     */
    public static final int REQUEST_CODE = 9;
}
