/*
 * Marks methods. SOURCE retention drops it at compile time, so reflection never sees it.
 */
package com.talrivel.preview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface MethodMarker {

}
