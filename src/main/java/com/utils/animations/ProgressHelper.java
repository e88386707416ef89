package com.utils.animations;

/**
 * Type of an activity field that no code reads or assigns; it declares no members.
 */
public class ProgressHelper {
}
