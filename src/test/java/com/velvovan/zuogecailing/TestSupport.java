package com.velvovan.zuogecailing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.zuogecailing.host.HostSetup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Small shared steps for the screen tests: toasts, waiting for callbacks, following started screens, views, audio. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Text of the latest toast: MyToast puts its text in a custom view. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        TextView tv = view == null ? null : view.findViewById(R.id.layout_toast_tv);
        // Falls back to the plain toast text when the toast has no custom view or the view lacks
        // the text field.
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network, ffmpeg and TTS answers come from other threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        // Gives up after 30000 ms (30 s) and returns false, so callers assert on the result.
        return HostSetup.idleUntil(condition, 30000);
    }

    /** Creates, starts and resumes the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares full class names, so a screen with the same simple name in another package
        // fails.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Butterknife drops a click that comes before the previous one's frame has run. */
    public static void click(Activity a, int id) {
        idle();
        a.findViewById(id).performClick();
    }

    /**
     * Answers the permission request the screen made last as the system does (results go to whoever asked,
     * the screen or a fragment of its own), granting or denying all; returns the permissions asked for.
     */
    public static String[] answerPermissions(Activity a, int result) {
        idle();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // Cleared so that later getNextStartedActivity calls see only screens started after the
        // answer.
        shadowOf(a).clearNextStartedActivities();
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Granted before the result is delivered, so a permission check in the result handler
        // already sees the grant.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(a.getApplication()).grantPermissions(names);
        // The same extras the system sends back. Every name gets the same result.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
        return names;
    }

    /** A private field of a screen or adapter. */
    public static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A 440 Hz tone of the given length, made with ffmpeg (format from the file name). */
    public static File tone(String path, double seconds) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        // Mono sine at 44100 Hz. d is the length in seconds, e.g. 2.5 gives a 2.5 s file.
        ffmpeg("-f", "lavfi", "-i", "sine=f=440:r=44100:d=" + seconds, "-ac", "1", path);
        return f;
    }

    /** Runs ffmpeg (the test fails when it does) and returns its output. */
    public static String ffmpeg(String... args) throws Exception {
        // -nostdin keeps ffmpeg from reading the test's input, and -y overwrites an existing
        // output file.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-y"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a full pipe cannot stall the process.
        // Stderr is merged into it.
        String log = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new AssertionError(log);
        return log;
    }
}
