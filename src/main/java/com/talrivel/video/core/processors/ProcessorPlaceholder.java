/*
 * Declares an empty class in the processors package with no members.
 */
package com.talrivel.video.core.processors;

public class ProcessorPlaceholder {
}
