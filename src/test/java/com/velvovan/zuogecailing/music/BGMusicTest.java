/*
 * Drives the background-music picker screen under Robolectric through four steps: preview the
 * first track, use it while it is missing, use it again once it is present, and force a fresh
 * download over a damaged copy. setUp resets HostSetup and BackendServer and empties the backdrop
 * folder before each test, so the first use has to download the file. The open helper builds a new
 * screen and waits for its list. The row helper idles the main looper and returns the first row.
 * Counting log entries equal to URL in BackendServer's request log shows when a download really
 * happened.
 */
package com.velvovan.zuogecailing.music;

import static com.velvovan.zuogecailing.TestSupport.idle;
import static com.velvovan.zuogecailing.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.BGMusicActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.model.BackMusicModel;
import com.velvovan.zuogecailing.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BGMusicTest {
    /**
     * This is the request line BackendServer logs for the first track. Comparing each logged entry
     * against it counts the downloads.
     */
    private static final String URL = "GET 203.0.113.10/Music/new/bg_qingkuai.mp3";

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
        // The folder is wiped and then created again, so the first track is absent on disk when
        // the test begins.
        FileUtil.deleteDir(Constants.BACKDROP_PATH);
        FileUtil.createNewDir();
    }

    @Test
    public void previewUseAndDownloadAgain() throws Exception {
        BGMusicActivity a = open();
        ListView list = a.findViewById(R.id.bgmusic_list);
        assertEquals("轻快", ((TextView) row(list).findViewById(R.id.bgmusic_item_name)).getText().toString());
        assertEquals(4, list.getCount());
        BackMusicModel first = (BackMusicModel) list.getItemAtPosition(0);

        // preview: preparing -> playing -> a second tap stops
        row(list).findViewById(R.id.bgmusic_item_iv).performClick();
        // Status 2 is read straight after the tap, before the looper runs. waitFor then polls
        // until the status reaches 1, which must coincide with the selected play-button image. A
        // second tap brings the status to 0.
        assertEquals(2, first.getStatus());
        assertTrue(waitFor(() -> first.getStatus() == 1));
        ImageView iv = row(list).findViewById(R.id.bgmusic_item_iv);
        assertEquals(R.mipmap.new_selecthostplaybtn_sel, shadowOf(iv.getDrawable()).getCreatedFromResId());
        iv.performClick();
        assertEquals(0, first.getStatus());

        // use: missing -> downloaded into BACKDROP_PATH, then returned
        File f = new File(Constants.BACKDROP_PATH + "bg_qingkuai.mp3");
        // Using a track that is not on disk must finish the screen with result 101 and return the
        // model in the BackMusicModel extra. The saved file must be 30000 ms long within 300 ms,
        // and exactly one request must be logged.
        row(list).findViewById(R.id.bgmusic_item_use).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals("轻快", ((BackMusicModel) shadowOf(a).getResultIntent().getSerializableExtra("BackMusicModel")).getBackmusicname());
        assertEquals(30000, HostSetup.lengthMs(f), 300);
        assertEquals(1, BackendServer.requests().stream().filter(URL::equals).count());

        // use again: present -> returned at once without downloading
        BGMusicActivity b = open();
        row(b.findViewById(R.id.bgmusic_list)).findViewById(R.id.bgmusic_item_use).performClick();
        // No waitFor is used here: with the file present, the screen must already be finishing
        // when the click returns, and the request count stays at 1.
        assertTrue(b.isFinishing());
        assertEquals(101, shadowOf(b).getResultCode());
        assertEquals(1, BackendServer.requests().stream().filter(URL::equals).count());

        // download again: the broken copy is replaced
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        BGMusicActivity c = open();
        row(c.findViewById(R.id.bgmusic_list)).findViewById(R.id.tv_upload).performClick();
        assertTrue(waitFor(c::isFinishing));
        assertEquals(101, shadowOf(c).getResultCode());
        assertEquals(30000, HostSetup.lengthMs(f), 300);
        assertEquals(2, BackendServer.requests().stream().filter(URL::equals).count());
    }

    private static BGMusicActivity open() {
        // setup() runs the whole create, start and resume sequence. The list is filled later, so
        // the helper waits until at least one row is drawn.
        BGMusicActivity a = Robolectric.buildActivity(BGMusicActivity.class).setup().get();
        ListView list = a.findViewById(R.id.bgmusic_list);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        return a;
    }

    private static View row(ListView list) {
        // Idling first applies pending adapter updates, such as a changed status icon. Callers
        // therefore call row again after each action instead of keeping an old view.
        idle();
        return list.getChildAt(0);
    }
}
