/*
 * Builds the param buttons for a media segment and the providers that turn a current value into a
 * shown ParamOption. getSegmentParams and getManualModeParams pick the ParamTypes that fit the
 * segment's media type, and createValueProvider pairs each type with a provider: speed and volume
 * get a ParamValueOption holding the number, the layouts get one that keeps the LayoutType, and
 * the rest get one that takes no value. OptionsListView.updateParamValue calls createValueProvider
 * again when a value changes.
 */
package com.talrivel.video.views.optionslist;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.project.WorkSpace;
import com.utils.CollectionUtils;
import com.utils.LayoutType;
import com.utils.NullValue;
import com.utils.ObjectUtils;

import java.util.List;

public class ParamOptionFactory {

    public static ParamOption createPercentOption(ParamType type, float percent) {
        return buildPercentOption(type, percent);
    }

    public static ParamOption createSpeedOption(ParamType type, float speed) {
        return buildSpeedOption(type, speed);
    }

    @DrawableRes
    private static int getLayoutIconRes(@NonNull LayoutType type) {
        switch (type) {
            case FIT:
                return 2131231040;
            case FILL:
                return 2131231039;
            default:
                return 2131231038;
        }
    }

    @NonNull
    public static OptionProvider createValueProvider(@NonNull ParamType type, @NonNull Object value) {
        switch (type) {
            case SPEED: {
                float speed = (Float) value;
                return new ParamValueOption(type, speed, 0);
            }
            case VOLUME: {
                float volume = (Float) value;
                return new ParamValueOption(type, volume, 1);
            }
            case VIDEO_LAYOUT:
            case IMAGE_LAYOUT: {
                LayoutType layoutType = (LayoutType) value;
                return () -> buildLayoutOption(type, layoutType);
            }
            case ROTATION:
            case RESET:
            case SPLIT:
            case COPY:
                // The value is ignored here, so the rotation angle passed by getSegmentParams does
                // not reach the option.
                return () -> buildSimpleOption(type);
            default: {
                throw new IllegalArgumentException("Unknown param type: " + type);
            }
        }
    }

    @NonNull
    public static List<ParamItem> getSegmentParams(@Nullable MediaSegment segment) {
        if (ObjectUtils.isNotNull(segment)) {
            switch (segment.getMediaInfo().getMediaType()) {
                case VIDEO: {
                    return CollectionUtils.asMutableList(
                            new ParamItem(
                                    ParamType.SPEED,
                                    createValueProvider(ParamType.SPEED, segment.getSpeedEffect().getSpeedRate())
                            ),
                            new ParamItem(
                                    ParamType.VOLUME,
                                    createValueProvider(ParamType.VOLUME, segment.getVolumeEffect().getVolume())
                            )
                    );
                }
                case IMAGE: {
                    return CollectionUtils.asMutableList(
                            new ParamItem(
                                    ParamType.ROTATION,
                                    createValueProvider(ParamType.ROTATION, segment.getImageTransformEffect().getFullRotationAngleInDegrees())
                            ),
                            new ParamItem(
                                    ParamType.IMAGE_LAYOUT,
                                    createValueProvider(
                                            ParamType.IMAGE_LAYOUT,
                                            segment.getImageTransformEffect().getLayoutType()
                                    )
                            ),
                            new ParamItem(
                                    ParamType.RESET,
                                    createValueProvider(ParamType.RESET, NullValue.INSTANCE)
                            )
                    );
                }
                default:
                    break;
            }
        }
        return CollectionUtils.emptyList();
    }

    @NonNull
    public static List<ParamItem> getManualModeParams(@NonNull WorkSpace workSpace, @NonNull MediaSegment segment) {
        if (workSpace.isManualMode()) {
            switch (segment.getMediaInfo().getMediaType()) {
                case VIDEO: {
                    return CollectionUtils.asMutableList(
                            new ParamItem(ParamType.SPLIT, createValueProvider(ParamType.SPLIT, NullValue.INSTANCE)),
                            new ParamItem(ParamType.COPY, createValueProvider(ParamType.COPY, NullValue.INSTANCE))
                    );
                }
                default:
                    break;
            }
        }
        return CollectionUtils.emptyList();
    }

    private static ParamOption buildLayoutOption(ParamType type, LayoutType layoutType) {
        return new ParamOption(
                type,
                getLayoutIconRes(layoutType)
        );
    }

    private static ParamOption buildSpeedOption(ParamType type, float speed) {
        // The label is the name of the SpeedMarker that SpeedMarker.findBySpeed returns for this
        // speed.
        return new ParamOption(
                type,
                SpeedMarker.findBySpeed(speed).getName()
        );
    }

    private static ParamOption buildPercentOption(ParamType type, float percent) {
        // Turns a fraction into a whole percent: 0.75 gives "75%", 0.333 rounds to "33%" and 1.5
        // gives "150%".
        return new ParamOption(
                type,
                Math.round(percent * 100) + "%"
        );
    }

    private static ParamOption buildSimpleOption(ParamType type) {
        return new ParamOption(type);
    }
}
