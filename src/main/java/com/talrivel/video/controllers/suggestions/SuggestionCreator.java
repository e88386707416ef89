/*
 * Builds a Suggestion for a SuggestionFlow by choosing media files and a random audio effect,
 * passing results along through chained Consumer callbacks. The path is requestSuggestion, then a
 * video query over the flow's date range, then the location filter, then the group-by and
 * minimum-duration filter. If that yields nothing, the same filters run again over all media of
 * the range, and the files found go to createSuggestionFromFlow. The class keeps no mutable state;
 * it reads LocationCache, MediaFileRepository and AudioEffectsManager. Several checks return
 * without invoking their callback, so a request can end silently with no suggestion.
 */
package com.talrivel.video.controllers.suggestions;

import reactive.Consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.location.GeoLocation;
import com.talrivel.video.controllers.location.GeocoderHelper;
import com.talrivel.video.controllers.location.LocationCache;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.templates.AudioTemplate;
import com.talrivel.video.data.models.templates.BaseTemplates;
import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.DateRange;
import com.utils.DateUtils2;
import com.utils.LocationOptions;
import com.utils.LocationType;
import com.utils.Log;
import com.utils.RangeInfo;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SuggestionCreator {
    private static final String logTag = Log.setClassLevel(SuggestionCreator.class, Log.Level.WARN);

    /**
     * Entry point; result receives at most one Suggestion, and nothing at all if the flow is
     * inactive today or no content passes the filters.
     */
    public static void requestSuggestion(@NonNull SuggestionFlow flow, @NonNull Consumer<Suggestion> result) {
        CalendarDate today = new CalendarDate();
        if (!flow.isActive(today)) {
            Log.debug(logTag, "Skip suggestion with flow (not active): ", flow, "; Next event: ", flow.getNextEventTime(today));
            return;
        }
        // The same CalendarDate instance is used for the activity check and for every range
        // computed below, so all steps agree on "today".
        loadFilesForFlow(flow, today, files -> createSuggestionFromFlow(flow, result, files));
    }

    /**
     * Resolves the flow's date range for the given day and starts the video-first search; a null
     * range ends the request without calling result.
     */
    private static void loadFilesForFlow(@NonNull SuggestionFlow flow, @NonNull CalendarDate date, @NonNull Consumer<List<MediaFile>> result) {
        DateRange eventDateRange = flow.getDateRange(date);
        if (eventDateRange == null) {
            Log.warn(logTag, "Unknown date range for flow: ", flow);
            return;
        }
        // handleFilesOrLoad receives null or an empty list when the video search fails, and then
        // retries with all media types.
        loadFilesByCreationRange(flow, eventDateRange, date,
                files -> handleFilesOrLoad(result, flow, eventDateRange, date, files));
    }

    /**
     * Fallback search: like loadFilesByCreationRange but queries all media, so images can count
     * toward the minimum duration.
     */
    private static void loadFilesByEventRange(@NonNull SuggestionFlow flow, @NonNull DateRange range, @NonNull CalendarDate today,
                                              @NonNull Consumer<List<MediaFile>> result) {
        List<MediaFile> files = MediaFileRepository.allMediaQuery().setDateRange(range.getStart().getTime(), range.getEnd().getTime()).fetch();
        filterByLocation(flow, files,
                flowFiles -> groupFilesByRangeWithDate(flow, range, today, files, result, flowFiles));
    }

    /**
     * Primary search over video files only, bounded by the range's start and end instants.
     */
    private static void loadFilesByCreationRange(@NonNull SuggestionFlow flow, @NonNull DateRange range, @NonNull CalendarDate todayDate,
            @NonNull Consumer<List<MediaFile>> result) {
        List<MediaFile> files = MediaFileRepository.videoQuery().setDateRange(range.getStart().getTime(), range.getEnd().getTime()).fetch();
        filterByLocation(flow, files,
                flowFiles -> groupFilesByRange(flow, range, todayDate, files, result, flowFiles));
    }

    /**
     * Calls result exactly once, with either a qualifying list or null. It first rejects the whole
     * set if its total duration is below the flow minimum, because no subset could reach it.
     */
    private static void filterByGroupBy(@NonNull SuggestionFlow flow, @NonNull List<MediaFile> files, @NonNull DateRange eventDateRange,
            @NonNull CalendarDate date, @NonNull Consumer<List<MediaFile>> result) {
        long minDurationMs = flow.getMinDurationMs();
        if (!hasMinDuration(files, minDurationMs)) {
            Log.debug(logTag, "Skip in getMediaFilesByFlow (checkByMinDuration): ", flow);
            result.accept(null);
            return;
        }
        List<RangeInfo> groupBy = flow.getGroupBy();
        // Without group-by rules the full set is returned once it has passed the duration check.
        if (CollectionUtils.isEmpty(groupBy)) {
            Log.debug(logTag, "Skip check groupBy: ", flow);
            result.accept(files);
            return;
        }
        // Rules are tried in order and the first group that survives both checks wins; later rules
        // are not evaluated.
        for (RangeInfo rangeInfo : groupBy) {
            List<MediaFile> groupFiles = findGroupByRange(flow, files, rangeInfo, eventDateRange);
            if (CollectionUtils.isEmpty(groupFiles)) {
                continue;
            }
            DateRange dateRange = rangeInfo.getBounds(date);
            // A group is skipped only when the rule's bounds for today contain today and the
            // group's first or last file falls inside those bounds.
            if (dateRange.contains(date) && !isWithinEventDateRange(dateRange, groupFiles)) {
                continue;
            }
            if (hasMinDuration(groupFiles, minDurationMs)) {
                result.accept(groupFiles);
                return;
            }
            Log.debug(logTag, "Skip in getMediaFilesByFlow (checkByMinDuration): ", flow);
        }
        // Reached when every rule produced no group, a skipped group, or a group too short.
        result.accept(null);
    }

    /**
     * Returns false when either the first or the last file's creation date lies in the given
     * range, and true otherwise. files must be non-empty, since its first and last elements are
     * dereferenced.
     */
    private static boolean isWithinEventDateRange(@NonNull DateRange eventDateRange, @NonNull List<MediaFile> files) {
        Date start = CollectionUtils.firstOrNull(files).getCreationDate();
        Date end = CollectionUtils.lastOrNull(files).getCreationDate();
        if (eventDateRange.containsDate(start) || eventDateRange.containsDate(end)) {
            Log.debug(logTag, "Skip in checkByEventDateRange (conflict with eventDate range): ", eventDateRange,
                    "; Content range: [", start, " - ", end, "]");
            return false;
        }
        return true;
    }

    /**
     * Sums durations until the minimum is reached and stops early. Videos add their metadata
     * duration, images add 2000 ms and other types add nothing. With a minimum of 5000 and three
     * images, the totals are 2000, 4000, then 6000, returning true on the third. An empty list
     * always returns false, even for a minimum of zero.
     */
    private static boolean hasMinDuration(@NonNull List<MediaFile> files, long minDurationMs) {
        int totalDuration = 0;
        for (MediaFile file : files) {
            MediaInfo.MediaType type = MediaInfo.getMediaType(file.getMimeType());
            switch (type) {
                case VIDEO:
                    totalDuration += file.getMetaData().getDurationMs();
                    break;
                case IMAGE:
                    // Each image counts as two seconds
                    totalDuration += 2000;
                    break;
                default:
                    break;
            }
            if (totalDuration >= minDurationMs) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either passes the files through unchanged, passes one location-based subset, or returns
     * without calling result. The early returns cover these cases: no base location, at most one
     * cached location, a recent location that is missing or not a city-level match with the base,
     * or no files with geodata.
     */
    private static void filterByLocation(@NonNull SuggestionFlow flow, @NonNull List<MediaFile> mediaFiles,
            @NonNull Consumer<List<MediaFile>> result) {
        List<LocationOptions> locationInfos = flow.getLocationInfos();
        if (CollectionUtils.isEmpty(locationInfos)) {
            result.accept(mediaFiles);
            return;
        }
        GeoLocation baseLocation = LocationCache.getCachedBaseLocation();
        if (baseLocation == null) {
            Log.warn(logTag, "Skip flow with location: Unknown base location");
            return;
        }
        if (CollectionUtils.sizeOrZero(LocationCache.getCachedLocationList()) <= 1) {
            Log.info(logTag, "Skip flow with location: no other locations");
            return;
        }
        GeoLocation location = LocationCache.getCachedRecentLocation();
        if (location == null || !location.isCityLevelMatch(baseLocation)) {
            Log.info(logTag, "Skip flow with location: last location != base location. Last location: ", location,
                    "; Base location: ", baseLocation);
            return;
        }
        // Collect files with location
        List<MediaFile> filesWithLocation = CollectionUtils.filter(mediaFiles, SuggestionCreator::hasGeoLocation);
        if (CollectionUtils.isEmpty(filesWithLocation)) {
            Log.warn(logTag, "Skip flow with location: no files with location");
            return;
        }
        // The iterator is shared with the inner while loop. Once an option yields a main location,
        // the remaining options are consumed there and the outer loop ends, so result is accepted
        // at most once.
        for (Iterator<LocationOptions> iter = locationInfos.iterator(); iter.hasNext(); ) {
            LocationOptions locationInfo = iter.next();
            List<MediaFile> locationFiles = GeocoderHelper.filterByLocation(filesWithLocation, locationInfo, baseLocation);
            Map<String, List<MediaFile>> locationMap = GeocoderHelper.groupFilesByLocation(locationFiles, locationInfo, baseLocation);
            // Options with no most-common location are skipped, and the next option is tried as
            // the primary one.
            GeoLocation mainLocation = GeocoderHelper.pickMostCommonLocation(locationMap, locationInfo);
            if (mainLocation == null) {
                continue;
            }
            LocationType locationType = locationInfo.getType();
            // contentFiles may be null if the map has no entry under that name; sizeOrZero and
            // isEmpty below handle that.
            List<MediaFile> contentFiles = locationMap.get(mainLocation.getLocationName(locationType));
            Log.info(logTag, "Main location: ", mainLocation, "; Location type: ", locationType);
            // The remaining location options are checked against the main location
            while (iter.hasNext()) {
                LocationType nextLocationType = iter.next().getType();
                String nextLocation = mainLocation.getLocationName(nextLocationType);
                // Options for which the main location has no name at that type are ignored.
                if (!StringUtils.isNotEmpty(nextLocation)) {
                    continue;
                }
                Log.info(logTag, "Check next location: ", nextLocation, "; Next location type: ", nextLocationType);
                // Candidates come from the primary option's filtered files, not from every
                // geotagged file.
                List<MediaFile> nextContentFiles = CollectionUtils.filter(locationFiles,
                        file -> matchesLocation(nextLocationType, nextLocation, file));
                if (!CollectionUtils.isEmpty(nextContentFiles)) {
                    int nextSize = CollectionUtils.sizeOrZero(nextContentFiles);
                    int maxSize = CollectionUtils.sizeOrZero(contentFiles);
                    Log.info(logTag, "Next content size: ", nextSize, "; Max content size: ", maxSize);
                    // A smaller candidate never replaces the current set. maxSize is recomputed on
                    // each pass, so a replacement raises the bar for later options.
                    if (nextSize >= maxSize) {
                        // For example, a current set of 10 files and a candidate of 12 give
                        // percent(2, 10), which is compared with the primary option's tertiary
                        // limit rather than the candidate option's own limit.
                        int growPercent = ConvertUtils.percent(nextSize - maxSize, maxSize);
                        Log.info(logTag, "Next content size grow percent: ", growPercent);
                        if (growPercent >= locationInfo.getTertiaryLimit()) {
                            Log.info(logTag, "Use location as result: ", nextLocation);
                            contentFiles = nextContentFiles;
                        }
                    }
                }
            }
            // An empty selection leaves result uncalled, and the iterator is already exhausted, so
            // no other option is tried.
            if (!CollectionUtils.isEmpty(contentFiles)) {
                result.accept(contentFiles);
            }
        }
    }

    /**
     * Finds the largest run of consecutive in-range files whose accumulated gaps satisfy the
     * rule's duration and whose first and last dates satisfy matchesRange. It returns a copy of
     * that run, or null.
     */
    @Nullable
    private static List<MediaFile> findGroupByRange(@NonNull SuggestionFlow flow, @NonNull List<MediaFile> files, @NonNull RangeInfo groupBy,
            @NonNull DateRange creationDate) {
        if (CollectionUtils.isEmpty(files)) {
            return null;
        }
        // The rule's bounds are resolved against the event range, and only files inside them are
        // considered.
        DateRange flowDate = groupBy.resolveBounds(creationDate);
        int filesSize = files.size();
        // This list always holds one entry fewer than flowFiles; entry i is the gap between kept
        // files i and i+1, which assumes files come in creation order.
        List<Long> temporalDistances = new ArrayList<>(filesSize); // Time distances between consecutive files in range
        List<MediaFile> flowFiles = new ArrayList<>(filesSize);
        Date lastMediaDate = null;
        for (MediaFile file : files) {
            Date creationTime = file.getCreationDate();
            // Filter by flow date
            if (flowDate.containsDate(creationTime)) {
                flowFiles.add(file);
                if (lastMediaDate != null) {
                    temporalDistances.add(DateUtils2.diffMillis(creationTime, lastMediaDate));
                }
                lastMediaDate = creationTime;
            }
        }

        if (CollectionUtils.isEmpty(flowFiles)) {
            Log.info(logTag, "findGroupByRange (no files in range): ", flowDate, "; Flow: ", flow.getId());
            return null;
        }

        // groupSize counts gaps, so a window spans groupSize + 1 files. groupEndIndex stores the
        // start index of the largest window found.
        int groupStartIndex = 0, groupEndIndex = 0, groupSize = 0, maxGroup = 0;
        long groupDuration = 0L;
        for (long temporalDistance : temporalDistances) {
            groupSize++;
            groupDuration += temporalDistance;

            // While the running duration is outside the rule, the window keeps growing without
            // being checked or shrunk.
            if (groupBy.isWithinDuration(groupDuration)) {
                Date groupStartTime = flowFiles.get(groupStartIndex).getCreationDate();
                Date groupEndTime = flowFiles.get(groupStartIndex + groupSize).getCreationDate();
                // A matching window is recorded if it is the largest so far, and then extended on
                // the next gap.
                if (groupBy.matchesRange(groupEndTime, groupStartTime)) {
                    if (groupSize > maxGroup) {
                        maxGroup = groupSize;
                        groupEndIndex = groupStartIndex;
                    }
                    continue;
                }
                // Unsuitable group -> Drop group
                groupDuration -= temporalDistances.get(groupStartIndex);
                // The failing window loses its oldest gap, sliding its start one file forward.
                groupStartIndex++;
                groupSize--;
            }
        }

        Log.info(logTag, "findGroupByRange: ", flowDate, "; Flow: ", flow.getId(), "; Found: ", maxGroup);
        if (maxGroup > 0) {
            // For example, three kept files with both gaps matching give maxGroup 2, so the
            // sublist covers indices 0 to 2, three files. One kept file yields no gaps and returns
            // null.
            int lastIndex = groupEndIndex + maxGroup + 1;
            return new ArrayList<>(flowFiles.subList(groupEndIndex, lastIndex));
        }
        return null;
    }

    /**
     * Picks a template uniformly at random, using a fresh Random per call, and resolves its audio
     * to an effect. Returns null when the flow has no templates or the lookup finds nothing.
     */
    @Nullable
    private static AudioEffect pickAudioEffect(@NonNull SuggestionFlow flow) {
        BaseTemplates<AudioTemplate> audios = flow.getTemplates();
        if (CollectionUtils.isEmpty(audios)) {
            return null;
        }
        // nextInt(size) gives an index from 0 to size - 1, which is valid because the empty case
        // returned above.
        AudioTemplate audioTemplate = audios.get(new Random().nextInt(audios.size()));
        return AudioEffectsManager.findAudioEffect(audioTemplate.getAudio());
    }

    /**
     * Resolves the effect stored with an existing suggestion from its audio URI, using the same
     * lookup as pickAudioEffect.
     */
    @Nullable
    public static AudioEffect getAudioEffect(@NonNull Suggestion suggestion) {
        return (AudioEffect) TaskExecutor.mapNullable(suggestion.getAudioUri(), AudioEffectsManager::findAudioEffect);
    }

    /**
     * A missing audio effect is only logged; the suggestion is still built, with a null effect,
     * and delivered.
     */
    static void createSuggestionFromFlow(SuggestionFlow flow, Consumer<Suggestion> result, List<MediaFile> files)
    {
        AudioEffect audioEffect = pickAudioEffect(flow);
        if (audioEffect == null)
        {
            Log.info(logTag, "Audio template for suggestion not found: ", flow);
        }

        Log.info(logTag, "Create suggestion with flow: ", flow);
        result.accept((new SuggestionBuilder()).setFlow(flow).setFiles(files).setAudioEffect(audioEffect).build());
    }

    /**
     * Turns an empty or null group into null so the caller sees a single "nothing found" value.
     * rangeFiles is only logged.
     */
    static void pickVideoAndPhotoFiles(SuggestionFlow flow, DateRange range, List<MediaFile> rangeFiles,
            Consumer<List<MediaFile>> result, List<MediaFile> flowFiles)
    {

        Log.info(logTag, "tryGetVideoAndPhotoFiles: ", flow,
                "; Range: ", range,
                "; Files by range: ", CollectionUtils.sizeOrZero(rangeFiles),
                "; Files by flow: ", CollectionUtils.sizeOrZero(flowFiles)
        );

        if(CollectionUtils.isEmpty(flowFiles))
        {
            result.accept(null);
        }
        else
        {
            result.accept(flowFiles);
        }

    }

    /**
     * Same null-for-empty rule as pickVideoAndPhotoFiles; the two differ only in their log text.
     */
    static void pickVideoFiles(SuggestionFlow flow, DateRange range, List<MediaFile> rangeFiles,
            Consumer<List<MediaFile>> result, List<MediaFile> flowFiles)
    {

        Log.info(logTag, "tryGetVideoFiles: ", flow, "; Range: ", range,
                "; Files by range: ", CollectionUtils.sizeOrZero(rangeFiles),
                "; Files by flow: ", CollectionUtils.sizeOrZero(flowFiles)
        );

        if(CollectionUtils.isEmpty(flowFiles))
        {
            result.accept(null);
        }
        else
        {
            result.accept(flowFiles);
        }
    }

    /**
     * Compares the file's location name at the given type with the expected name, using null-safe
     * equality.
     */
    private static boolean matchesLocation(LocationType locationType, String locationName, MediaFile file)
    {
        return StringUtils.equalsNullSafe(file.getMetaData().getGeolocation(locationType), locationName);
    }

    /**
     * Second stage of the video search: applies the group-by and duration rules to the
     * location-filtered files.
     */
    static void groupFilesByRange(SuggestionFlow flow, DateRange range, CalendarDate date, List<MediaFile> rangeFiles,
            Consumer<List<MediaFile>> result, List<MediaFile> flowFiles)
    {

        filterByGroupBy(flow, flowFiles, range, date,
                groupFiles -> pickVideoFiles(flow, range, rangeFiles, result, groupFiles));
    }

    /**
     * Used as a filter predicate to keep files whose metadata carries geodata.
     */
    static boolean hasGeoLocation(MediaFile file) {
        return file.getMetaData().hasGeoLocation();
    }

    /**
     * Second stage of the all-media fallback, feeding pickVideoAndPhotoFiles.
     */
    static void groupFilesByRangeWithDate(SuggestionFlow flow, DateRange range, CalendarDate date, List<MediaFile> rangeFiles,
            Consumer<List<MediaFile>> result, List<MediaFile> flowFiles)
    {
        filterByGroupBy(flow, flowFiles, range, date,
                groupFiles -> pickVideoAndPhotoFiles(flow, range, rangeFiles, result, groupFiles));
    }

    // Falls back to all media of the range when nothing was found among videos
    static void handleFilesOrLoad(Consumer<List<MediaFile>> result, SuggestionFlow flow, DateRange range,
            CalendarDate date, List<MediaFile> files)
    {
        // Null or empty input triggers the fallback, so a failed group-by step, which passes null,
        // also leads to the all-media search.
        if(!CollectionUtils.isEmpty(files))
        {
            result.accept(files);
        }
        else
        {
            loadFilesByEventRange(flow, range, date, foundFiles -> deliverFoundFiles(flow, result, foundFiles));
        }
    }

    /**
     * Last step of the fallback; an empty result is only logged, and the suggestion is never
     * created.
     */
    static void deliverFoundFiles(SuggestionFlow flow, Consumer<List<MediaFile>> result, List<MediaFile> files)
    {
        if(!CollectionUtils.isEmpty(files))
        {
            result.accept(files);
        }
        else
        {
            Log.info(logTag, "Not found content fo flow: ", flow);
        }

    }
}
