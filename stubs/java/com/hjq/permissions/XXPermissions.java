// Stand-in for XXPermissions (com.hjq.permissions): checks permissions and requests them from a headless
// fragment of its own (runtime ones) or through the "modify system settings" screen (WRITE_SETTINGS).
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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

    /**
     * The interceptor is neither stored nor used here, whereas XXPermissions keeps it and lets it
     * handle the request and its results.
     */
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
        PermissionFragment f = new PermissionFragment();
        f.all = all;
        f.cb = cb;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(f, "xxpermissions#" + SEQ.incrementAndGet()).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * Headless fragment that asks in its own name, as the library does: the answers reach this fragment,
     * never the activity's onRequestPermissionsResult or onActivityResult.
     */
    public static final class PermissionFragment extends Fragment {
        private static final int SETTINGS = 1024, RUNTIME = 1025;
        List<String> all;
        OnPermissionCallback cb;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (all.contains(Permission.WRITE_SETTINGS) && !isGranted(getActivity(), Permission.WRITE_SETTINGS)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName())), SETTINGS);
            } else {
                askRuntime();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == SETTINGS) askRuntime();
        }

        private void askRuntime() {
            List<String> runtime = new ArrayList<>();
            for (String p : all) if (!Permission.WRITE_SETTINGS.equals(p) && !isGranted(getActivity(), p)) runtime.add(p);
            if (runtime.isEmpty()) {
                onRequestPermissionsResult(RUNTIME, new String[0], new int[0]);
            } else {
                requestPermissions(runtime.toArray(new String[0]), RUNTIME);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            Map<String, Boolean> answers = new HashMap<>();
            for (int i = 0; i < perms.length && i < results.length; i++)
                answers.put(perms[i], results[i] == PackageManager.PERMISSION_GRANTED);
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            report(activity, all, answers, cb);
        }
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
