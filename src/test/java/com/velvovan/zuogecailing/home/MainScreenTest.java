/*
 * Robolectric tests for the home screen, each starting from HostSetup.setUp and a reset
 * BackendServer. The first test covers the 8 backend cases, the stored ad switch and the single
 * activation pings. It goes on to the two-page banner and its storage permission, playback of one
 * case at a time, refresh, and a second launch that sends no pings. The other tests cover leaving
 * with two back presses within 2 s, and the report link, which needs a login and then
 * READ_PHONE_STATE. Helpers unwrap the list's header adapter and build rows with getView, so
 * assertions see the adapter's current state.
 */
package com.velvovan.zuogecailing.home;

import static com.velvovan.zuogecailing.TestSupport.field;
import static com.velvovan.zuogecailing.TestSupport.lastToast;
import static com.velvovan.zuogecailing.TestSupport.openNext;
import static com.velvovan.zuogecailing.TestSupport.text;
import static com.velvovan.zuogecailing.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.feedback.activity.SuggestListActivity;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.fcuntion.LoginActivity;
import com.velvovan.zuogecailing.fcuntion.MainActivity;
import com.velvovan.zuogecailing.fcuntion.WorksActivity;
import com.velvovan.zuogecailing.fcuntion.adapter.MainAdapter;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.model.CaseModel;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The storage permissions the banner's first page requests, in the order asserted.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        HostSetup.setUp();
        // Reset before each test so request counts such as hits(...) == 1 start from zero.
        BackendServer.reset();
    }

    @Test
    public void homeShowsBannerAndBackendCasesPlaysOneAndPingsOnce() throws Exception {
        // With the switch at "1" the home screen is expected to store it under clds_ADSwitch
        // (checked below).
        BackendServer.setAdSwitch("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainAdapter cases = adapter(main);
        // waitFor because backend answers arrive on other threads; 8 is the batch size the screen
        // shows.
        assertTrue(waitFor(() -> cases.getCount() == 8));
        assertEquals(((CaseModel) cases.getItem(0)).getBell_name(), text(row(main, 0), R.id.main_item_name));
        assertEquals(((CaseModel) cases.getItem(1)).getUsername(), text(row(main, 1), R.id.main_item_nick));
        assertTrue(waitFor(() -> "1".equals(DataHelper.getStringSF(main, "clds_ADSwitch"))));
        // Exactly one of each ping on this first launch; the second launch at the end checks the
        // counts stay at 1.
        assertTrue(waitFor(() -> BackendServer.hits("Insert_Activation.aspx") == 1 && BackendServer.hits("DownLoad_Open.aspx") == 1));

        // banner: two pages drawn by the loader; the first opens the works once storage is granted
        View banner = (View) field(main, "main_head_banner");
        // The banner's first two children are its pages.
        ImageView page1 = (ImageView) ((ViewGroup) banner).getChildAt(0), page2 = (ImageView) ((ViewGroup) banner).getChildAt(1);
        // advanceUntil rather than waitFor: the image loader needs the clock to move so layout
        // frames run.
        assertTrue(advanceUntil(() -> page1.getDrawable() != null));
        assertEquals(View.GONE, page2.getVisibility());
        // Page 2 starts hidden and is shown only by auto-play.
        assertTrue("auto-play shows page 2 after 3.5 s", advanceUntil(() -> page2.getDrawable() != null && page2.isShown()));
        page1.performClick();
        // Without the permission, the first tap only asks for it.
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).clearNextStartedActivities(); // the permission request
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Page 2 opens nothing even with storage granted; only page 1 opens the works screen.
        page2.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        page1.performClick();
        openNext(main, WorksActivity.class);

        // a case plays and stops
        String url = ((CaseModel) cases.getItem(0)).getBell_file_name();
        row(main, 0).findViewById(R.id.main_item_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's single MediaPlayer, read by reflection.
        MediaPlayer player = (MediaPlayer) field(cases, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Duration must match the served file's length and exceed 1 s, so the later idleFor really
        // waits through the whole track.
        assertEquals(HostSetup.lengthMs(BackendServer.audioFile(url)), player.getDuration());
        assertTrue(player.getDuration() > 1000);
        assertIcon(row(main, 0), R.mipmap.icon_stop);
        // A second tap on the playing row stops it and resets the player to IDLE.
        row(main, 0).findViewById(R.id.main_item_play).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        assertIcon(row(main, 0), R.mipmap.icon_play);
        // only one case plays at a time, and a case that ends shows play again
        row(main, 0).findViewById(R.id.main_item_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting row 1 moves the same player to row 1's file, so row 0 must return to the play
        // icon.
        row(main, 1).findViewById(R.id.main_item_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertIcon(row(main, 0), R.mipmap.icon_play);
        assertIcon(row(main, 1), R.mipmap.icon_stop);
        assertEquals(DataSource.toDataSource(((CaseModel) cases.getItem(1)).getBell_file_name()), shadowOf(player).getDataSource());
        // Idling the track's duration plus 100 ms lets the completion callback run and restore the
        // play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration() + 100));
        assertIcon(row(main, 1), R.mipmap.icon_play);

        // refresh asks the backend again and shows another batch
        List<String> shown = names(cases);
        // BellDemo requests so far; the refresh must add exactly one and show a different list of
        // names.
        int asked = belldemo();
        main.findViewById(R.id.main_head_update).performClick();
        assertTrue(waitFor(() -> belldemo() == asked + 1 && cases.getCount() == 8 && !names(cases).equals(shown)));

        // a second launch sends no activation pings
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second screen fetches cases again (asked + 2), but neither ping count rises.
        assertTrue(waitFor(() -> adapter(again).getCount() == 8 && belldemo() == asked + 2));
        assertEquals(1, BackendServer.hits("Insert_Activation.aspx"));
        assertEquals(1, BackendServer.hits("DownLoad_Open.aspx"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First press only warns; the press is forgotten after 2 s.
        main.onBackPressed();
        assertEquals("请在按一次退出应用", lastToast());
        assertFalse(main.isFinishing());
        // Idling exactly 2000 ms expires the first press, so the next press counts as a new first
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertFalse("the first press was reset after 2 s", main.isFinishing());
        // 1900 ms later is inside the 2 s window, so this third press finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void reportNeedsLoginThenPhoneStatePermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView report = main.findViewById(R.id.title_right_text);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        openNext(main, LoginActivity.class);

        // A stored phone number counts as logged in, so the next tap asks for the permission
        // instead of opening login.
        ConfigurationVariable.setUser_phont("13800138000");
        report.performClick();
        // After a denial nothing starts, and tapping again asks again.
        answer(main, PackageManager.PERMISSION_DENIED);
        assertTrue(lastToast().startsWith("权限已被你"));
        assertNull(shadowOf(main).getNextStartedActivity());
        report.performClick();
        answer(main, PackageManager.PERMISSION_GRANTED);
        openNext(main, SuggestListActivity.class);
    }

    /** Answers the pending request as the system does (so the activity may ask again afterwards). */
    private static void answer(MainActivity main, int grant) {
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, TestSupport.answerPermissions(main, grant));
    }

    /** Advances the clock too: layout passes (and so Glide's size checks) run on Choreographer frames. */
    private static boolean advanceUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return true;
            // The real sleep gives background threads such as image decoding time to deliver.
            Thread.sleep(20);
        }
        return false;
    }

    private static int belldemo() {
        // Counts every request ending in /BellDemo since the last reset.
        return (int) BackendServer.requests().stream().filter(r -> r.endsWith("/BellDemo")).count();
    }

    private static List<String> names(MainAdapter cases) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cases.getCount(); i++) out.add(((CaseModel) cases.getItem(i)).getBell_name());
        return out;
    }

    private static MainAdapter adapter(MainActivity main) {
        ListView lv = main.findViewById(R.id.main_lv);
        // The ListView wraps the adapter in a HeaderViewListAdapter because of its header, so it
        // is unwrapped here.
        return (MainAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static View row(MainActivity main, int i) {
        // A fresh row with no convert view reflects the adapter's current state, not a view on
        // screen.
        return adapter(main).getView(i, null, main.findViewById(R.id.main_lv));
    }

    /**
     * The play icon must be visible and main_item_faiv hidden; the drawable is identified by the
     * resource it came from.
     */
    private static void assertIcon(View row, int res) {
        ImageView play = row.findViewById(R.id.main_item_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.main_item_faiv).getVisibility());
        assertEquals(res, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
