/*
 * Checks, under Robolectric, that launching the home screen reads the install referrer from the
 * Play Store's referrer service and opens the stored suggestion whose flow id the referrer names.
 * installPlayStoreWithReferrer registers the store and answers the bind to its service.
 * storeSuggestion saves a suggestion with one photo file. nextStarted waits until the home screen
 * starts its next activity. The test sets up the store and the suggestion before it builds the
 * activity.
 */
package com.talrivel.video.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.project.CurrentWorkSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferrerControllerTest {

    private static final String PLAY_STORE = "com.android.vending";
    /**
     * The component the bind intent names; its class name is reused for the ServiceInfo, so the
     * installed package declares this same service.
     */
    private static final ComponentName REFERRER_SERVICE =
            new ComponentName(PLAY_STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    /** The host's part: a Play Store whose referrer service answers with the given referrer. */
    private static void installPlayStoreWithReferrer(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = PLAY_STORE;
        store.setLongVersionCode(80837300);
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = PLAY_STORE;
        ServiceInfo service = new ServiceInfo();
        service.packageName = PLAY_STORE;
        service.name = REFERRER_SERVICE.getClassName();
        service.applicationInfo = store.applicationInfo;
        store.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(store);

        // The shadow application answers a bindService call with this action and component by
        // handing back REFERRER_SERVICE and the stub below.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(REFERRER_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, REFERRER_SERVICE, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                // Each call returns a new Bundle holding the given referrer under
                // install_referrer, whatever the request holds.
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }

    private static Suggestion storeSuggestion(String flowId, long created) throws Exception {
        // The file is named after the flow id and holds three bytes, so the MediaFile points at an
        // existing, non-empty file. The test later expects this file's Uri as the film's first
        // content.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), flowId + ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Suggestion suggestion = new Suggestion();
        suggestion.setFlowId(flowId);
        suggestion.setName("Summer");
        suggestion.setCreated(new Date(created));
        suggestion.setContents(List.of(new MediaFile(photo)));
        SuggestionStore.create(suggestion);
        return suggestion;
    }

    private static Intent nextStarted(MainActivity_ activity) throws InterruptedException {
        Intent next = null;
        // Runs up to 150 rounds. Each round advances the main looper's clock by 100 ms and sleeps
        // 100 ms of real time, so work off the main looper can progress. Returns null if nothing
        // starts within about 15 s.
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** On first launch, a referrer naming a flow opens that flow's stored suggestion as a new film. */
    @Test
    public void referrerWithAFlowIdOpensThatSuggestion() throws Exception {
        // The link was made before this install; the suggestion of that flow was made here since.
        long linkCreated = 1_700_000_000_000L;
        // The suggestion is created one day (86,400,000 ms) after the link time, so it is newer
        // than the link.
        storeSuggestion("summer", linkCreated + 86_400_000L);
        installPlayStoreWithReferrer("utm_source=share&flow_id=summer&created=" + linkCreated);

        // setup() drives create, start and resume; nothing else in this test triggers the referrer
        // read.
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();

        Intent editor = nextStarted(home);
        assertNotNull("the suggestion was not opened", editor);
        // The class is matched by name suffix, so the check does not depend on the editor's
        // package.
        assertTrue(editor.getComponent().getClassName().endsWith("CreateFilmActivity_"));
        // The opened film is read back from CurrentWorkSpace; its flow id and first content must
        // be the stored suggestion's.
        assertEquals("summer", CurrentWorkSpace.current().getFlowId());
        assertEquals(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "summer.jpg")),
                CurrentWorkSpace.current().getContents().get(0));
    }
}
