// Stand-in for XXPermissions (com.hjq.permissions): checks and requests permissions through the
// activity's ActivityResultRegistry (runtime ones) or the "modify system settings" screen (WRITE_SETTINGS).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... perms) {
        for (String p : perms) if (p != null && !permissions.contains(p)) permissions.add(p);
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> all = new ArrayList<>(permissions);
        if (isGranted(activity, all.toArray(new String[0]))) {
            callback.onGranted(all, true);
        } else {
            launch(activity, all, callback);
        }
    }

    public static boolean isGranted(Context context, String... perms) {
        for (String p : perms) if (!isGranted(context, p)) return false;
        return true;
    }

    private static boolean isGranted(Context context, String p) {
        if (Permission.WRITE_SETTINGS.equals(p)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
        }
        return ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks WRITE_SETTINGS first (settings screen), then the runtime permissions, then reports. */
    private static void launch(Activity activity, List<String> all, OnPermissionCallback cb) {
        if (!(activity instanceof ComponentActivity)) {
            report(activity, all, Collections.emptyMap(), cb);
            return;
        }
        ActivityResultRegistry registry = ((ComponentActivity) activity).getActivityResultRegistry();
        List<String> runtime = new ArrayList<>();
        boolean settings = false;
        for (String p : all) {
            if (isGranted(activity, p)) continue;
            if (Permission.WRITE_SETTINGS.equals(p)) settings = true;
            else runtime.add(p);
        }
        Runnable askRuntime = () -> {
            if (runtime.isEmpty()) {
                report(activity, all, Collections.emptyMap(), cb);
                return;
            }
            AtomicReference<ActivityResultLauncher<String[]>> ref = new AtomicReference<>();
            ref.set(registry.register("xxpermissions#" + SEQ.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        ref.get().unregister();
                        report(activity, all, result, cb);
                    }));
            ref.get().launch(runtime.toArray(new String[0]));
        };
        if (!settings) {
            askRuntime.run();
            return;
        }
        AtomicReference<ActivityResultLauncher<Intent>> ref = new AtomicReference<>();
        ref.set(registry.register("xxpermissions#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    ref.get().unregister();
                    askRuntime.run();
                }));
        ref.get().launch(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    private static void report(Activity activity, List<String> all, Map<String, Boolean> answers,
                               OnPermissionCallback cb) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : all) {
            if (Boolean.TRUE.equals(answers.get(p)) || isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                if (!Permission.WRITE_SETTINGS.equals(p)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) never = true;
            }
        }
        if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) cb.onDenied(denied, never);
    }
}
