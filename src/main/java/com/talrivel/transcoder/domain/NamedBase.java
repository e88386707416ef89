/*
 * Gives command handler subclasses a toString that returns the class name, fetched through
 * ClassUtils once per instance when the object is built.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import com.utils.ClassUtils;

public abstract class NamedBase implements CommandHandler {

    protected final String name = ClassUtils.getCachedName(getClass());

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
