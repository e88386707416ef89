/*
 * Builds Android Bundles of named event parameters from Param objects. Callers set a value on a
 * Param through a fluent setter, then pass the Params to bundleOf, which calls writeTo on each.
 * writeTo matches the value's runtime type and hands it to a ParamConsumer. The consumer calls one
 * of Param's static put bridges, which reach the private store methods that write the Bundle. A
 * value matching none of the types goes to TaskAdapter, which logs it. The Param constants in the
 * nested interfaces are static shared instances whose value field is mutable, so a value must be
 * set before bundleOf and stays until it is overwritten.
 */
package com.talrivel.video.consts;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

public class EventParams {

    private static final int MAX_KEY_LENGTH = 40;
    /**
     * Upper length for the throwable name and message strings written by storeErrorFields.
     */
    private static final int MAX_VALUE_LENGTH = 100;
    private static final int MAX_PARTS = 3;

    /**
     * Package-private entry to joinParts, used by setJoinedValue.
     */
    static String joinKey(String[] parts) {
        return joinParts(parts);
    }

    /**
     * Params are written in argument order, so when two share a key the later one overwrites the
     * earlier in the Bundle. With no arguments the result is an empty Bundle.
     */
    @NonNull
    public static Bundle bundleOf(@NonNull Param... params) {
        Bundle b = new Bundle();
        for (Param p : params) {
            p.writeTo(b);
        }
        return b;
    }

    /**
     * Pairs a fixed Bundle key with one value whose runtime type decides which Bundle put method
     * writeTo uses.
     */
    public static class Param {

        @NonNull
        private String key;
        /**
         * Stays null until a setter runs; each setter replaces the previous value.
         */
        @Nullable
        private Object value;

        public Param(@NonNull String key) {
            this.key = key;
        }

        /**
         * Static bridges called by ParamConsumer so it can reach the private store methods without
         * a lambda capturing this Param.
         */
        public static void putBoxedInt(Param param, Bundle bundle, Integer _int) {
            param.storeBoxedInt(bundle, _int);
        }

        public static void putString(Param param, Bundle bundle, String value) {
            param.storeString(bundle, value);
        }

        public static void putThrowable(Param param, Bundle bundle, Throwable value) {
            param.storeThrowable(bundle, value);
        }

        public static void logUnknownValue(Param param) {
            param.logValueType();
        }

        public static void putInt(Param param, Bundle bundle, Integer value) {
            param.storeInt(bundle, value);
        }

        public static void putFloat(Param param, Bundle bundle, Float value) {
            param.storeFloat(bundle, value);
        }

        public static void putFloatValue(Param param, Bundle bundle, Float _float) {
            param.storeFloatValue(bundle, _float);
        }

        private void storeString(Bundle b, String value) {
            b.putString(this.key, value);
        }

        private void storeInt(Bundle b, Integer value) {
            b.putInt(this.key, value);
        }

        private void storeFloat(Bundle b, Float value) {
            b.putFloat(this.key, value);
        }

        private void storeBoxedInt(Bundle b, Integer value) {
            b.putInt(this.key, (int) value);
        }

        private void storeFloatValue(Bundle b, Float value) {
            b.putFloat(this.key, value);
        }

        private void storeThrowable(Bundle b, Throwable value) {
            storeErrorFields(b, this.key, value);
        }

        /**
         * Called from TaskAdapter when writeTo finds no matching type; a null value gets its own
         * message.
         */
        private void logValueType() {
            String message;
            if (value != null)
                message = "Unknown value class: " + value.getClass().getSimpleName();
            else
                message = "Value is null";
            Log.debug(message);
        }

        // Returns the first value shorter than maxLength, otherwise the last value cut to maxLength
        @NonNull
        private String truncate(int maxLength, @NonNull String... values) {
            // The comparison is strict, so a value exactly maxLength long is skipped here. For
            // example, with maxLength 100, a 120-character class name is passed over and a
            // 20-character simple name is returned. An empty values array would make the index
            // below -1 and throw.
            for (String value : values) {
                if (value.length() < maxLength) {
                    return value;
                }
            }
            String value = values[values.length - 1];
            return value.substring(0, Math.min(value.length(), maxLength));
        }

        /**
         * Writes up to two entries derived from the key. For a key "exception_download" these are
         * "exception_download_name" and, only when getMessage() is non-null,
         * "exception_download_msg".
         */
        private void storeErrorFields(@NonNull Bundle b, @NonNull String key, @NonNull Throwable throwable) {
            b.putString(key + ErrorSuffixes.NAME_SUFFIX,
                    truncate(MAX_VALUE_LENGTH, throwable.getClass().getName(), throwable.getClass().getSimpleName()));
            if (null != throwable.getMessage()) {
                b.putString(key + ErrorSuffixes.MSG_SUFFIX, truncate(MAX_VALUE_LENGTH, throwable.getMessage()));
            }
        }

        @NonNull
        public Param setFloatValue(float value) {
            this.value = value;
            return this;
        }

        @NonNull
        public Param setIntValue(int value) {
            this.value = value;
            return this;
        }

        /**
         * Stores the Boolean as the string "true" or "false", so writeTo puts a String. A null
         * argument throws on toString().
         */
        @NonNull
        public Param setBooleanValue(Boolean value) {
            return setStringValue(value.toString());
        }

        @NonNull
        public Param setStringValue(@NonNull String value) {
            this.value = value;
            return this;
        }

        @NonNull
        public Param setThrowableValue(@NonNull Throwable value) {
            this.value = value;
            return this;
        }

        /**
         * Stores one String built by joining the parts with "_" through StringUtils and passing
         * the result through StringUtils.toLower.
         */
        @NonNull
        public Param setJoinedValue(@NonNull String... parts) {
            this.value = joinKey(parts);
            return this;
        }

        // Puts the value into the bundle by its runtime type, logs it when no type matches
        public void writeTo(@NonNull Bundle bundle) {
            // Each matchType pairs a type with the ParamConsumer kind (0 to 5) whose switch case
            // handles that type. runAction with TaskAdapter kind 0 handles values that match no
            // type by logging them.
            TaskExecutor.wrapNonNull(value)
                    .matchType(String.class, new ParamConsumer(this, bundle, 0))
                    .matchType(Integer.TYPE, new ParamConsumer(this, bundle, 1))
                    .matchType(Float.TYPE, new ParamConsumer(this, bundle, 2))
                    .matchType(Integer.class, new ParamConsumer(this, bundle, 3))
                    .matchType(Float.class, new ParamConsumer(this, bundle, 4))
                    .matchType(Throwable.class, new ParamConsumer(this, bundle, 5))
                    .runAction(new TaskAdapter(this, 0));
        }
    }

    @NonNull
    private static String joinParts(@NonNull String... parts) {
        return StringUtils.toLower(StringUtils.join("_", parts));
    }

    /**
     * Suffixes appended to a Param key so that the fields of a throwable get separate Bundle keys.
     */
    public interface ErrorSuffixes {

        String NAME_SUFFIX = "_name";
        String MSG_SUFFIX = "_msg";
        String STACK_SUFFIX = "_stack_";
    }

    /**
     * Constants like these are single shared Param instances, so a value set on one is seen by
     * every later bundleOf call that includes it.
     */
    public interface ExportParams {

        Param FILES_COUNT = new Param("files_count");
        Param VIDEO_VS_TOTAL = new Param("video_vs_total");
        Param DURATION = new Param("duration");
        Param DRAFT = new Param("draft");
    }

    public interface DurationParams {

        Param DURATION_DIFFERENCE = new Param("duration_difference");
        Param EXCEPTION_DOWNLOAD = new Param("exception_download");
    }

    public interface RatingParams {

        String SHOW = "show";
        String LATER = "later";
        String RATE = "rate";
        String FIRST_FRAME = "first_frame";
        String SECOND_FRAME = "second_frame";

        Param ACTION = new Param("action");
        Param RATING = new Param("rating");
    }

    public interface TemplateParams {
        Param TEMPLATE = new Param("template");
    }

    public interface MediaEvents {

        Param GENERATED = new Param("generated");
        Param VIEWED_APPLICATION = new Param("viewed_application");
        Param SAVED = new Param("saved");
        Param SHARED = new Param("shared");
        Param VIEWED_NOTIFICATION = new Param("viewed_notification");
    }

    public interface ShareTargets {

        Param APPLICATION = new Param("application");

        String INSTAGRAM = "Instagram";
        String FACEBOOK = "Facebook";
        String TWITTER = "Twitter";
        String WHATSAPP = "WhatsApp";
        String GALLERY = "Gallery";
        String TIKTOK = "Tiktok";
    }

    public interface ConnectionParams {

        Param CONNECTED_GOOGLE = new Param("connected_google");
        /**
         * Overrides setIntValue to store a range label instead of the number.
         */
        Param JAMS_COUNT = new Param("jams_count") {
            @NonNull
            @Override
            public Param setIntValue(int value) {
                String str;
                // For example, 7 gives "6-10". 10 is caught by the "6-10" branch first, so "10-20"
                // is reached only for 11 to 20, and "20-50" only for 21 to 50. Any value outside 0
                // to 50 gets ">50".
                if (value == 0) {
                    str = "0";
                } else if (value >= 1 && value <= 2) {
                    str = "1-2";
                } else if (value >= 3 && value <= 5) {
                    str = "3-5";
                } else if (value >= 6 && value <= 10) {
                    str = "6-10";
                } else if (value >= 10 && value <= 20) {
                    str = "10-20";
                } else if (value >= 20 && value <= 50) {
                    str = "20-50";
                } else {
                    str = ">50";
                }
                // Calls setStringValue, so writeTo puts a String for this key rather than an int.
                return super.setStringValue(str);
            }
        };
    }

    public interface PreviewEvents {

        Param ACTION = new Param("action");

        String PREVIEW = "preview";
        String PREVIEWED = "previewed";
        String SAVE = "save";
        String SAVE_CANCELED = "save_canceled";
        String SAVED = "saved";
        String SHARE = "share";
        String SHARED = "shared";
    }

    public interface ScreenNames {

        String SUGGESTIONS = "Suggestions";
        String PARAMETERS_USER = "Parameters_User";
        String PARAMETERS_SUGGESTIONS = "Parameters_Suggestions";
        String STYLES_USER = "Styles_User";
        String STYLES_SUGGESTIONS = "Styles_Suggestions";
        String RATE_APP = "Rate_app";
        String SHARING = "Sharing";
        String ERRORS = "Errors";
        String USER_FLOW = "User_Flow";
        String SUGGESTION_FLOW = "Suggestion_Flow";
        String ACTIVE = "Active";
    }
}
