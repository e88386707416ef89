package com.talrivel.video.controllers.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.data.models.templates.SuggestionFlows;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.services.SuggestionsAlarmService;
import com.utils.ConvertUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SuggestionCreatorTest {

    /** A flow over the last week, grouped by day, that needs 30 s of media (an image counts 2 s). */
    private static SuggestionFlow lastWeek() {
        return ConvertUtils.getGson().fromJson("{\"id\":\"last_week\",\"name\":\"Your week\","
                + "\"event\":{\"id\":\"always\",\"eventType\":\"always\"},"
                + "\"range\":\"1w\",\"groupBy\":[\"1d\"],\"minDuration\":\"30s\"}", SuggestionFlow.class);
    }

    /** The store lives once per process: clear what an earlier test indexed or stored. */
    @Before
    public void clearEarlierTests() {
        List<Integer> media = new ArrayList<>();
        for (MediaFile left : MediaFileRepository.listMediaFiles(null, null, null, null)) {
            media.add(left.getId());
        }
        MediaFileRepository.deleteByIds(media);
        for (Suggestion left : SuggestionStore.findAll()) {
            SuggestionStore.removeOne(left);
        }
    }

    /** Photos taken daysAgo days ago, a minute apart, as the media scan indexes them. */
    private static void indexPhotos(String name, int count, int daysAgo) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        assertTrue(folder.mkdirs());
        long taken = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo);
        List<MediaFile> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File photo = new File(folder, name + i + ".jpg");
            Files.write(photo.toPath(), new byte[]{(byte) i, 1, 2});
            assertTrue(photo.setLastModified(taken + TimeUnit.MINUTES.toMillis(i)));
            photos.add(new MediaFile(photo));
        }
        MediaFileRepository.saveMediaFiles(photos);
    }

    private static List<Suggestion> request(SuggestionFlow flow) {
        List<Suggestion> made = new ArrayList<>();
        SuggestionCreator.requestSuggestion(flow, made::add);
        return made;
    }

    /** Only media inside the flow's date range count: older photos make no suggestion. */
    @Test
    public void mediaOutsideTheFlowRangeMakesNoSuggestion() throws Exception {
        indexPhotos("old", 20, 21);
        assertEquals(0, request(lastWeek()).size());

        indexPhotos("recent", 20, 2);
        List<Suggestion> made = request(lastWeek());
        assertEquals(1, made.size());
        for (MediaFile file : made.get(0).getContents()) {
            assertTrue(file.getName().startsWith("recent"));
        }
    }

    /** A day whose media is shorter than the flow's minimum duration makes no suggestion. */
    @Test
    public void mediaShorterThanTheMinimumMakesNoSuggestion() throws Exception {
        indexPhotos("short", 14, 2);
        assertEquals(0, request(lastWeek()).size());
    }

    /** A match stored in an earlier range of the flow is no longer actual: it is made anew. */
    @Test
    public void aMatchFromAnEarlierRangeIsMadeAgain() {
        Suggestion old = new Suggestion();
        old.setFlowId("last_week");
        old.setName("Your week");
        old.setCreated(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30)));
        SuggestionStore.create(old);
        Suggestion fresh = new Suggestion();
        fresh.setFlowId("last_week");
        fresh.setName("Your week");

        SuggestionsAlarmService.checkSuggestionEntry(lastWeek(), fresh);

        List<Suggestion> stored = SuggestionStore.findAll();
        assertEquals(1, stored.size());
        assertEquals(fresh.getCreated(), stored.get(0).getCreated());
    }

    /** At most 7 suggestions are kept, the newest; the check's callback runs once. */
    @Test
    public void atMostSevenSuggestionsAreKept() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 9; i++) {
            Suggestion suggestion = new Suggestion();
            suggestion.setFlowId("flow" + i);
            suggestion.setName("Suggestion " + i);
            suggestion.setCreated(new Date(now - TimeUnit.DAYS.toMillis(i)));
            SuggestionStore.create(suggestion);
        }
        AtomicInteger callbacks = new AtomicInteger();

        SuggestionsAlarmService.checkAllFlowsSync(callbacks::incrementAndGet, new SuggestionFlows());

        List<Suggestion> kept = SuggestionStore.findAll();
        assertEquals(7, kept.size());
        assertEquals("flow0", kept.get(0).getFlowId());
        assertEquals("flow6", kept.get(6).getFlowId());
        assertEquals(1, callbacks.get());
    }
}
