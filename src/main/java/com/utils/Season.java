/*
 * The four seasons, in calendar order starting with winter.
 */
package com.utils;

public enum Season {
    WINTER,
    SPRING,
    SUMMER,
    FALL
}
