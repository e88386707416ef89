/*
 * Provider for a numeric param value; it builds a new ParamOption from the stored number on each
 * call.
 */
package com.talrivel.video.views.optionslist;

public final class ParamValueOption implements OptionProvider {

    public final int variant;

    public final ParamType type;
    public final float value;

    public ParamValueOption(ParamType type, float value, int variant) {
        this.variant = variant;
        this.type = type;
        this.value = value;
    }

    @Override
    public final ParamOption createOption() {
        // Variant 0 labels the value as a speed name; any other variant, such as the 1 that
        // createValueProvider passes for volume, labels it as a percentage.
        switch (variant) {
            case 0: {
                return ParamOptionFactory.createSpeedOption(type, value);
            }

            default: {
                return ParamOptionFactory.createPercentOption(type, value);
            }
        }
    }
}
