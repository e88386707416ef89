/*
 * Assembles a Suggestion record from a flow template, its media files and an optional audio
 * effect. Callers set the flow and files through chainable setters; build then copies the files
 * into contents when none were set, picks a random thumbnail once and resolves the flow's name.
 * Names containing "#" are expanded by PlaceholderFormatter through FlowMacroResolver and
 * expandMacro, and each date macro reads the creation dates of the first and last files and hands
 * them to a RangeFormatter. The flow must be set before build, getName or getFlowId, since they
 * dereference it.
 */
package com.talrivel.video.controllers.suggestions;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.location.GeoLocation;
import com.talrivel.video.controllers.location.GeocoderHelper;
import com.talrivel.video.core.R;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.Suggestion;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.DateUtils2;
import com.utils.LocationOptions;
import com.utils.Log;
import com.utils.PlaceholderFormatter;
import com.utils.ResourceUtils;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SuggestionBuilder {
    private static final String DATE_RANGE_MACRO = "DATE_RANGE";

    interface RangeFormatter {
        @NonNull
        String format(@NonNull CalendarDate calendarDate, CalendarDate calendarDate2);
    }

    private static final String DAYS_COUNT_MACRO = "DAYS_COUNT";
    private static final String LOCATION_MACRO = "LOCATION";
    private static final String LOG_TAG = Log.getClassTag(SuggestionBuilder.class);
    /**
     * Marks a placeholder in flow names; getName skips the formatter when a name lacks it.
     */
    private static final String MACRO_PREFIX = "#";
    private static final String MONTH_MACRO = "MONTH";
    /**
     * Shared by every builder, so draws from it are synchronized on it in thumbnailUriOf.
     */
    private static final Random RANDOM = new Random();
    private static final String SEASON_MACRO = "SEASON";
    private static final String YEAR_MACRO = "YEAR";
    private AudioEffect audioEffect;
    /**
     * Contents saved on the Suggestion; contentsCache fills it from a copy of files while it is
     * still empty.
     */
    private List<MediaFile> contents;
    private List<MediaFile> files;
    private SuggestionFlow flow;
    /**
     * Cached after the first random pick, so dumpLog and build report the same thumbnail.
     */
    private Uri thumbnailUri;

    public SuggestionBuilder() {
    }

    private static String seasonText(CalendarDate calendarDate, CalendarDate calendarDate2) {
        // The season comes from the second date, which formatRange fills with the first file's
        // date; an unmatched season gives an empty string.
        switch (DateUtils2.seasonOfMonth(calendarDate2, true)) {
            case SPRING:
                return ResourceUtils.getString(R.string.spring);
            case SUMMER:
                return ResourceUtils.getString(R.string.summer);
            case FALL:
                return ResourceUtils.getString(R.string.fall);
            case WINTER:
                return ResourceUtils.getString(R.string.winter);
            default:
                return "";
        }
    }

    private static String yearText(CalendarDate calendarDate, CalendarDate calendarDate2) {
        // Reads field 1 of the first date, which is the last file's date when called through
        // formatRange, and returns it as a decimal string.
        return String.valueOf(calendarDate.get(1));
    }

    private String expandMacro(String str) {
        // Upper-casing makes macro names case-insensitive, so "year" and "Year" both match YEAR;
        // unknown names log a warning and expand to an empty string.
        String upperCase = str.toUpperCase();
        switch (upperCase) {
            case DATE_RANGE_MACRO:
                return dateRangeMacro();
            case SEASON_MACRO:
                return seasonMacro();
            case LOCATION_MACRO:
                return locationMacro();
            case YEAR_MACRO:
                return yearMacro();
            case MONTH_MACRO:
                return monthMacro();
            case DAYS_COUNT_MACRO:
                return daysCountMacro();
            default:
                Log.warn(LOG_TAG, "Unknown macro: ", str);
                return "";
        }
    }

    /**
     * Static bridges like this let the resolver classes reach the private formatters.
     */
    public static String yearLabel(CalendarDate calendarDate, CalendarDate calendarDate2) {
        return yearText(calendarDate, calendarDate2);
    }

    public static String seasonLabel(CalendarDate calendarDate, CalendarDate calendarDate2) {
        return seasonText(calendarDate, calendarDate2);
    }

    public static String expandMacroOf(SuggestionBuilder suggestionBuilder, String str) {
        return suggestionBuilder.expandMacro(str);
    }

    public static String dayCountLabel(CalendarDate calendarDate, CalendarDate calendarDate2) {
        return dayCountText(calendarDate, calendarDate2);
    }

    public static String flowLabel(SuggestionBuilder suggestionBuilder, CalendarDate calendarDate, CalendarDate calendarDate2) {
        return suggestionBuilder.monthNameOf(calendarDate, calendarDate2);
    }

    public static String dateRangeLabel(CalendarDate calendarDate, CalendarDate calendarDate2) {
        return dateRangeText(calendarDate, calendarDate2);
    }

    private void dumpLog() {
        String str = LOG_TAG;
        Log.info(str, "Dump suggestion: ", getName(), "; Flow: ", getFlowId());
        Log.info(str, "Content: {");
        if (!CollectionUtils.isEmpty(this.files)) {
            int i = 0;
            for (MediaFile mediaFile : this.files) {
                int i2 = i + 1;
                Log.info(LOG_TAG, "   [", i, "] ", mediaFile);
                i = i2;
            }
            // Computes and caches the thumbnail during logging, so the later call in build reuses
            // it; this is skipped when files are empty.
            thumbnailUriOf();
        }
        Log.info(LOG_TAG, "}");
    }

    @NonNull
    private List<MediaFile> contentsCache() {
        // Only an empty or null contents list is replaced, so a list given through setContents is
        // kept; if files are also empty, contents is returned as it stands, possibly null.
        if (CollectionUtils.isEmpty(this.contents) && !CollectionUtils.isEmpty(this.files)) {
            this.contents = new ArrayList<>(this.files);
        }
        return this.contents;
    }

    @NonNull
    private String dateRangeMacro() {
        return formatRange(new MacroResolver(0));
    }

    private static String dateRangeText(CalendarDate calendarDate, CalendarDate calendarDate2) {
        // When the two dates match in every field up to 5, a single date is shown; otherwise the
        // text reads "<last file date> - <first file date>".
        if (DateUtils2.sameFieldsUpTo(5, calendarDate, calendarDate2)) {
            return ConvertUtils.formatDate(calendarDate.getTime());
        }
        return ConvertUtils.formatDate(calendarDate.getTime()) + " - " + ConvertUtils.formatDate(calendarDate2.getTime());
    }

    private static String dayCountText(CalendarDate calendarDate, CalendarDate calendarDate2) {
        // Difference in unit 5 from the last file's date to the first file's date, in the order
        // formatRange passes them.
        return String.valueOf(DateUtils2.diffInUnit(5, calendarDate, calendarDate2));
    }

    @NonNull
    private String daysCountMacro() {
        return formatRange(new MacroResolver(2));
    }

    @NonNull
    private String locationMacro() {
        // Gives an empty string unless there are files and the flow lists location options.
        if (!CollectionUtils.isEmpty(this.files) && !CollectionUtils.isEmpty(this.flow.getLocationInfos())) {
            GeoLocation buildLocationFromFiles = GeocoderHelper.buildLocationFromFiles(this.files);
            // First non-empty name in the flow's preferred order wins
            for (LocationOptions locationOptions : this.flow.getLocationInfos()) {
                String locationName = buildLocationFromFiles.getLocationName(locationOptions.getType());
                if (StringUtils.isNotEmpty(locationName)) {
                    return locationName;
                }
            }
            // No preferred option produced a name, so this falls back to the name at the
            // location's own level.
            return buildLocationFromFiles.getLocationName(buildLocationFromFiles.getLevel());
        }
        return "";
    }

    @NonNull
    private String monthMacro() {
        return formatRange(new FlowMacroResolver(this));
    }

    @NonNull
    private String seasonMacro() {
        return formatRange(new MacroResolver(3));
    }

    @NonNull
    private String formatRange(@NonNull RangeFormatter rangeFormatter) {
        if (!CollectionUtils.isEmpty(this.files)) {
            // Dates come from the first and last files in list order; if either is null, the macro
            // expands to an empty string, just as it does when there are no files.
            Date date = (Date) TaskExecutor.mapNullable((MediaFile) CollectionUtils.firstOrNull(this.files), new DateExtractor(0));
            Date date2 = (Date) TaskExecutor.mapNullable((MediaFile) CollectionUtils.lastOrNull(this.files), new DateExtractor(1));
            // The last file's date goes first, the first file's date second
            if (!(date2 == null || date == null)) {
                return rangeFormatter.format(new CalendarDate(date2), new CalendarDate(date));
            }
        }
        return "";
    }

    @NonNull
    private String yearMacro() {
        return formatRange(new MacroResolver(1));
    }

    @NonNull
    private String monthName(@NonNull CalendarDate calendarDate) {
        // Values 0 to 11 map to January through December; any other value throws
        // IllegalArgumentException.
        switch (calendarDate.get(2)) {
            case 0:
                return ResourceUtils.getString(R.string.january);
            case 1:
                return ResourceUtils.getString(R.string.february);
            case 2:
                return ResourceUtils.getString(R.string.march);
            case 3:
                return ResourceUtils.getString(R.string.april);
            case 4:
                return ResourceUtils.getString(R.string.may);
            case 5:
                return ResourceUtils.getString(R.string.june);
            case 6:
                return ResourceUtils.getString(R.string.july);
            case 7:
                return ResourceUtils.getString(R.string.august);
            case 8:
                return ResourceUtils.getString(R.string.september);
            case 9:
                return ResourceUtils.getString(R.string.october);
            case 10:
                return ResourceUtils.getString(R.string.november);
            case 11:
                return ResourceUtils.getString(R.string.december);
            default:
                throw new IllegalArgumentException();
        }
    }

    @NonNull
    private Uri thumbnailUriOf() {
        if (this.thumbnailUri == null) {
            List<MediaFile> contentsCache = contentsCache();
            int i = -1;
            // Random content file becomes the thumbnail
            synchronized (RANDOM) {
                // nextInt needs a positive bound, so this needs a non-empty contents list; an
                // empty one makes Random throw IllegalArgumentException.
                int nextInt = RANDOM.nextInt(contentsCache.size());
                i = nextInt;
            }
            MediaFile mediaFile = contentsCache.get(i);
            Log.info(LOG_TAG, "Thumbnail: ", mediaFile, "; idx: ", i, "; count: ", Integer.valueOf(contentsCache.size()));
            this.thumbnailUri = mediaFile.getUri();
        }
        return this.thumbnailUri;
    }

    private String monthNameOf(CalendarDate calendarDate, CalendarDate calendarDate2) {
        return monthName(calendarDate);
    }

    @NonNull
    public SuggestionBuilder setAudioEffect(@Nullable AudioEffect audioEffect) {
        this.audioEffect = audioEffect;
        return this;
    }

    /**
     * Unlike the other setters, this one doesn't return the builder, so it can't be chained.
     */
    public void setContents(@NonNull List<MediaFile> contents) {
        this.contents = contents;
    }

    @NonNull
    public SuggestionBuilder setFiles(@NonNull List<MediaFile> files) {
        this.files = files;
        return this;
    }

    @NonNull
    public SuggestionBuilder setFlow(@NonNull SuggestionFlow flow) {
        this.flow = flow;
        return this;
    }

    @NonNull
    public Suggestion build() {
        // Logging runs first and, when files exist, fixes the thumbnail before the fields are
        // copied.
        dumpLog();
        Suggestion suggestion = new Suggestion();
        suggestion.setName(getName());
        suggestion.setFlowId(getFlowId());
        suggestion.setCreated(new Date(System.currentTimeMillis()));
        AudioEffect audioEffect = this.audioEffect;
        if (audioEffect != null) {
            suggestion.setAudioUri(audioEffect.getAudioUri());
        }
        // Contents are resolved before the thumbnail, which picks its index from this same list.
        suggestion.setContents(contentsCache());
        suggestion.setThumbnailUri(thumbnailUriOf());
        return suggestion;
    }

    @Nullable
    public AudioEffect getAudioEffect() {
        return this.audioEffect;
    }

    @NonNull
    public String getFlowId() {
        return this.flow.getId();
    }

    public List<MediaFile> getFiles() {
        return this.files;
    }

    @NonNull
    public String getName() {
        String name = this.flow.getName();
        // Only names containing the prefix go through the formatter, with each placeholder
        // resolved by expandMacro through FlowMacroResolver; other names, including empty ones,
        // are returned unchanged.
        return StringUtils.isNotEmpty(name) && StringUtils.contains(name, MACRO_PREFIX) ? PlaceholderFormatter.format(name, MACRO_PREFIX, null, new FlowMacroResolver(this)) : name;
    }

    public boolean hasAudio() {
        // True only when contents, after the fallback to files, are non-empty and an audio effect
        // is set.
        return !CollectionUtils.isEmpty(contentsCache()) && this.audioEffect != null;
    }
}
