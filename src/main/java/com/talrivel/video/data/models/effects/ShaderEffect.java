/*
 * Names a shader by its fixed type and carries an optional settings string that starts as null and
 * can be set later.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.domain.EqualityChecker;
import com.utils.ObjectUtils;
import com.utils.StringUtils;

@Keep
public class ShaderEffect implements IEffect {
    private final ShaderType shaderType;
    private String shaderSettings;

    /**
     * Types are compared by identity and settings through StringUtils.equalsNullSafe; both
     * arguments must be non-null.
     */
    public static Boolean isSameShaderEffect(ShaderEffect effect1, ShaderEffect effect2) {
        return effect1.shaderType == effect2.shaderType &&
                StringUtils.equalsNullSafe(effect1.shaderSettings, effect2.shaderSettings);
    }

    public ShaderEffect(@NonNull ShaderType shaderType) {
        this.shaderType = shaderType;
    }

    /**
     * The hash covers both the type and the settings, so changing the settings changes the hash of
     * an effect already stored in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hashInt(shaderType, shaderSettings);
    }

    @Override
    public boolean equals(Object obj) {
        return ObjectUtils.equalsWith(this, obj, new EqualityChecker(9));
    }

    @Nullable
    public String getShaderSettings() {
        return shaderSettings;
    }

    public void setShaderSettings(@NonNull String shaderSettings) {
        this.shaderSettings = shaderSettings;
    }

    @NonNull
    public ShaderType getShaderType() {
        return shaderType;
    }
}
