/*
 * Checks the permission manager's request flow for the three READ_MEDIA permissions of API 33 and
 * later: asking, a grant, a refusal, and permissions already held. Each test builds a plain
 * Activity, uses the PermissionManager singleton, and records callbacks in a Recorder, so the
 * order and number of reports can be compared as one list. On a grant, the permissions are granted
 * on the shadow application as well as passed as grant results, as the system dialog would do.
 */
package com.talrivel.video.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * The order must match the order in which the manager asks, since the request is compared with
     * assertArrayEquals.
     */
    private static final String[] MEDIA = {
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    /** Records what the manager reports: "granted" or the denied list. */
    private static final class Recorder implements PermissionManager.PermissionCallback {
        /**
         * Strings mark grants and lists mark denials, so one list shows both kinds in the order
         * they came.
         */
        final List<Object> results = new ArrayList<>();

        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied(@NonNull List<String> deniedPermissions) {
            // Copied so that later changes to the manager's list cannot alter what was recorded.
            results.add(new ArrayList<>(deniedPermissions));
        }
    }

    /** On API 33+ the media permissions are asked for; a grant reaches onGranted. */
    @Test
    public void asksForTheMediaPermissionsAndReportsTheGrant() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager manager = PermissionManager.getInstance();
        Recorder recorder = new Recorder();
        // Nothing is granted at the start of this test.
        assertEquals(false, manager.hasRequiredPermissions());

        manager.requestStoragePermissions(activity, recorder);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(MEDIA, request.requestedPermissions);
        // No callback runs until the result arrives.
        assertTrue(recorder.results.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        // Zero is PERMISSION_GRANTED, one entry for each permission.
        manager.onRequestPermissionsResult(request.requestCode, MEDIA, new int[]{0, 0, 0});
        assertEquals(List.of("granted"), recorder.results);
        assertTrue(manager.hasRequiredPermissions());
    }

    /** A refusal reaches onDenied with the permissions asked for. */
    @Test
    public void reportsARefusal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager manager = PermissionManager.getInstance();
        Recorder recorder = new Recorder();

        manager.requestStoragePermissions(activity, recorder);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        // Only the result array denies them; nothing is granted on the application.
        manager.onRequestPermissionsResult(request.requestCode, MEDIA, new int[]{denied, denied, denied});

        // A single onDenied call that lists all three permissions in the order they were asked
        // for.
        assertEquals(List.of(List.of(MEDIA)), recorder.results);
    }

    /** With the permissions already held there is no prompt, and the grant is reported at once. */
    @Test
    public void grantedPermissionsNeedNoPrompt() {
        // Granted before the activity and the request exist, so the manager finds them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();

        PermissionManager.getInstance().requestStoragePermissions(activity, recorder);

        // No request reached the activity, and onGranted ran within requestStoragePermissions
        // itself.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("granted"), recorder.results);
    }
}
