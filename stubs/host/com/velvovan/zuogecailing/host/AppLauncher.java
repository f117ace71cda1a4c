// Stands in for a phone's launcher and screen: starts WelcomeActivity against the backend stand-in, passes splash,
// consent and guide, prints what MainActivity shows, saves target/screenshots/main.png.
// Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
package com.velvovan.zuogecailing.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.fcuntion.MainActivity;
import com.velvovan.zuogecailing.fcuntion.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Before
    public void setUp() {
        System.out.println("backend stand-in on 127.0.0.1:" + HostSetup.setUp());
    }

    @Test
    public void launch() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("WelcomeActivity started (splash)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.tv_go) != null) {
            CheckBox box = consent.findViewById(R.id.box);
            if (!box.isChecked()) consent.findViewById(R.id.ll_box).performClick();
            consent.findViewById(R.id.tv_go).performClick();
            System.out.println("consent dialog: box ticked, agreed");
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = null;
        for (int hop = 0; next != null && hop < 5 && !(screen instanceof MainActivity); hop++) {
            System.out.println("-> " + next.getComponent().getClassName());
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(c, next).setup().get();
            if (!(screen instanceof MainActivity)) next = leave(screen);
        }
        assertTrue("reached MainActivity, ended on " + screen, screen instanceof MainActivity);

        ListView lv = screen.findViewById(R.id.main_lv);
        boolean loaded = HostSetup.idleUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() > 0, 20000);
        HostSetup.idleUntil(() -> false, 500); // let images arrive
        View decor = screen.getWindow().getDecorView();
        layout(decor);
        System.out.println("=== MainActivity ===");
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        System.out.println("screen texts: " + texts);
        Field bf = MainActivity.class.getDeclaredField("main_head_banner");
        bf.setAccessible(true);
        System.out.println("banner pages: " + bannerPages(bf.get(screen)));
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        int rows = ad == null ? 0 : ad.getCount();
        System.out.println("example cases (" + rows + (loaded ? "" : ", none loaded from the backend") + "):");
        for (int i = 0; i < rows; i++) {
            View row = ad.getView(i, null, lv);
            System.out.println("  " + (i + 1) + ". " + ((TextView) row.findViewById(R.id.main_item_name)).getText()
                    + " / " + ((TextView) row.findViewById(R.id.main_item_nick)).getText());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("backend requests: " + BackendServer.requests());
        screenshot(decor, new File("target/screenshots/main.png"));
    }

    /** Passes a screen between the consent and the home screen (the guide): last page, then its button. */
    private static Intent leave(Activity a) {
        for (int i = 0; i < 10; i++) {
            Intent n = shadowOf(a).getNextStartedActivity();
            if (n != null) return n;
            View root = a.getWindow().getDecorView();
            lastPage(root);
            shadowOf(Looper.getMainLooper()).idle();
            View v = clickable(root, true);
            if (v == null) v = clickable(root, false);
            if (v == null) break;
            System.out.println(a.getClass().getSimpleName() + ": click " + (v instanceof TextView ? ((TextView) v).getText() : v));
            v.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(a).getNextStartedActivity();
    }

    private static void lastPage(View v) {
        try {
            Method set = v.getClass().getMethod("setCurrentItem", int.class);
            Object adapter = v.getClass().getMethod("getAdapter").invoke(v);
            Method count = null;
            for (String m : new String[]{"getCount", "getItemCount"})
                try { count = adapter.getClass().getMethod(m); break; } catch (NoSuchMethodException ignored) { }
            if (count != null) set.invoke(v, (int) count.invoke(adapter) - 1);
        } catch (Exception ignored) {
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lastPage(((ViewGroup) v).getChildAt(i));
    }

    private static View clickable(View v, boolean buttonsOnly) {
        if (!v.isShown() || !v.isEnabled()) return null;
        if (v.hasOnClickListeners() && (!buttonsOnly || v instanceof Button)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i), buttonsOnly);
                if (c != null) return c;
            }
        return null;
    }

    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Pages of the banner: the size of the first non-empty list the Banner view holds. */
    private static int bannerPages(Object banner) throws IllegalAccessException {
        for (Class<?> c = banner.getClass(); c != null && c != View.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (List.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    List<?> l = (List<?>) f.get(banner);
                    if (l != null && !l.isEmpty()) return l.size();
                }
        return 0;
    }

    private static void screenshot(View decor, File out) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("screenshot failed (native graphics): " + t);
        }
    }
}
