package com.velvovan.zuogecailing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.zuogecailing.host.HostSetup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Small shared steps for the screen tests: toasts, waiting for callbacks, following started screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Text of the latest toast: MyToast puts its text in a custom view. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        TextView tv = view == null ? null : view.findViewById(R.id.layout_toast_tv);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network, ffmpeg and TTS answers come from other threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        return HostSetup.idleUntil(condition, 30000);
    }

    /** Creates, starts and resumes the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
