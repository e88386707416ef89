/*
 * Collects warning-suppression keys as string constants; because interface fields are implicitly
 * public static final, they are compile-time constants and can be used inside annotation arguments
 * such as @SuppressWarnings.
 */
package com.utils;

public interface InspectionSuppressions {
    String SUPPRESS_FIELD_CAN_BE_LOCAL = "FieldCanBeLocal";
    String SUPPRESS_UNUSED = "UnusedDeclaration";
    String SUPPRESS_UNCHECKED = "unchecked";
    String SUPPRESS_DEPRECATION = "deprecation";
    String SUPPRESS_WEAKER_ACCESS = "WeakerAccess";
    String SUPPRESS_UNUSED_RETURN_VALUE = "UnusedReturnValue";
    String SUPPRESS_RESULT_IGNORED = "ResultOfMethodCallIgnored";
    String SUPPRESS_RAWTYPES = "rawtypes";
    String SUPPRESS_BOOLEAN_INVERTED = "BooleanMethodIsAlwaysInverted";
    String SUPPRESS_NOTIFY_DATA_SET_CHANGED = "NotifyDataSetChanged";
}
