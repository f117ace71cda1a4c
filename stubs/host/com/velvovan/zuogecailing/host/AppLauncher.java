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
import com.velvovan.zuogecailing.fcuntion.GuideActivity;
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
        if (next != null && GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            System.out.println("-> GuideActivity");
            Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            Button go = guide.findViewById(R.id.guide_btn);
            System.out.println("GuideActivity: click " + go.getText());
            go.performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        assertTrue("reached MainActivity, got " + next, next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
        System.out.println("-> MainActivity");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();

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
        System.out.println("banner pages: " + bannerPages((ViewGroup) bf.get(screen)));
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

    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Pages of the banner: the ImageViews it holds (the other child is the dot indicator). */
    private static int bannerPages(ViewGroup banner) {
        int n = 0;
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i) instanceof ImageView) n++;
        return n;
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
