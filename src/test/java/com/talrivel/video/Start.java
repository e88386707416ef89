package com.talrivel.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.project.exeptions.ReadWorkSpaceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start, with Robolectric as the host: launches the activity the manifest names as the
 * launcher, with the real VideoMakerApp and a media library of two videos and a photo, runs the main looper (starting each activity the app
 * starts, as a device would) until the first screen is up, then prints the resumed activity with
 * the texts on its screen and writes a PNG of its window to target/start.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final long RUN_MS = 5000;
    /** The app's Log replaces System.out with a null stream, so the start writes to standard error, which Surefire shows. */
    private static final PrintStream OUT = System.err;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's media library: two videos and a photo, where a device's MediaStore serves them.
        DeviceMedia media = new DeviceMedia(new File("target/start-media"));
        List<Uri> clips = List.of(media.video("clip1.mp4", 640, 480, 4), media.video("clip2.mp4", 640, 480, 4),
                media.image("photo.jpg", 640, 480));
        // -Dstart.films=N: as after the user granted media access and made N films of the library.
        int films = Integer.getInteger("start.films", 0);
        if (films > 0) {
            shadowOf(app).grantPermissions(PermissionManager.getRequiredPermissions());
            for (int i = 0; i < films; i++) {
                WorkSpace film = WorkSpaceManager.createFromUris(clips);
                WorkSpaceManager.show(film);
                // show() writes the film on the app's background thread: wait until it reads back.
                MainLooperRunner.runUntil(() -> {
                    try {
                        return !WorkSpaceManager.loadWorkSpace(film.getWsFile()).isHidden();
                    } catch (ReadWorkSpaceException e) {
                        return false;
                    }
                }, 200);
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = launch(launch);
        for (long ms = 0; ms < RUN_MS; ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // As on a device: the new screen comes up, the old one stops, and is destroyed
                // when it finished itself.
                ActivityController<? extends Activity> previous = current;
                previous.pause();
                current = launch(next);
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
        }
        Activity activity = current.get();
        OUT.println("Resumed activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        File png = new File("target/start.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OUT.println("Window: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        OUT.println("Starting " + cls.getName() + " " + intent);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                OUT.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
