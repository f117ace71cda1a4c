/*
 * Tests the compose screen, which builds a ringback file from speech repeated with silences and,
 * optionally, background music underneath it; results are checked by measuring the produced files.
 * The first test starts at the voice-production screen and goes through music choice and volumes
 * to the saved work. The other tests open the screen directly with a minimal WorksModel and use a
 * generated tone as the speech file. pickMusic, compose and next wrap the screen's round trips.
 * pickMusic feeds the picker's result back by hand, compose waits until the play button appears,
 * and next returns the WorksModel passed to SettingCaiUserActivity. setUp empties BASE_PATH so
 * that every download and cached file starts absent.
 */
package com.velvovan.zuogecailing.music;

import static com.velvovan.zuogecailing.TestSupport.ffmpeg;
import static com.velvovan.zuogecailing.TestSupport.idle;
import static com.velvovan.zuogecailing.TestSupport.lastToast;
import static com.velvovan.zuogecailing.TestSupport.openNext;
import static com.velvovan.zuogecailing.TestSupport.text;
import static com.velvovan.zuogecailing.TestSupport.tone;
import static com.velvovan.zuogecailing.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.BGMusicActivity;
import com.velvovan.zuogecailing.fcuntion.MusicSettingActivity;
import com.velvovan.zuogecailing.fcuntion.ProductionActivity;
import com.velvovan.zuogecailing.fcuntion.SettingCaiUserActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MusicSettingTest {
    /**
     * This is the request line for the silence clip. The text-only test expects it exactly once
     * across two composes, so the second compose must reuse the first download.
     */
    private static final String SILENCE = "GET 203.0.113.10/Music/201809250957.mp3";

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
        // Clearing BASE_PATH removes downloaded music, silences and temporary audio left by
        // earlier tests.
        FileUtil.deleteDir(Constants.BASE_PATH);
        FileUtil.createNewDir();
    }

    @Test
    public void productionThenComposeOverBackgroundMusic() throws Exception {
        ProductionActivity p = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        RecyclerView voices = p.findViewById(R.id.production_rv);
        assertTrue(waitFor(() -> voices.getChildCount() > 1));
        p.findViewById(R.id.title_right_text).performClick();
        // Pressing next with no text must be refused with this toast before any screen is started.
        assertEquals("请输入文字", lastToast());
        // Choosing row 1 of the voice list must give voice id 2 in the WorksModel handed to the
        // compose screen.
        voices.getChildAt(1).findViewById(R.id.production_item_ll).performClick();
        ((EditText) p.findViewById(R.id.production_text)).setText("您好欢迎来电");
        p.findViewById(R.id.title_right_text).performClick();
        assertTrue(waitFor(() -> shadowOf(p).peekNextStartedActivity() != null));
        MusicSettingActivity a = openNext(p, MusicSettingActivity.class);
        WorksModel started = (WorksModel) a.getIntent().getSerializableExtra("worksModel");
        assertEquals("您好欢迎来电", started.getContent());
        assertEquals(2, started.getVoiceId());
        // This gives the speech length in seconds, rounded up by the +1. For example, a 2300 ms
        // file gives 2300 / 1000 + 1 = 3.
        int textTime = HostSetup.lengthMs(new File(Constants.TTS_AUDIO_TEMP)) / 1000 + 1;

        // The switch turns music on, frequency plus makes the speech play twice with an interval,
        // and two Enddelay taps give the 2 s tail. These settings match the sum checked below.
        click(a, R.id.musicsetting_switch);
        click(a, R.id.musicsetting_frequencyplus);
        click(a, R.id.musicsetting_Enddelayplus);
        click(a, R.id.musicsetting_Enddelayplus);
        pickMusic(a, 0);
        ((SeekBar) a.findViewById(R.id.musicsetting_bgsb)).setProgress(50);
        ((SeekBar) a.findViewById(R.id.musicsetting_txtsb)).setProgress(80);
        compose(a);

        ImageView play = a.findViewById(R.id.musicsetting_play);
        // The first tap starts playback and shows the pause image; the second stops it and
        // restores the play image.
        click(a, R.id.musicsetting_play);
        assertEquals(R.mipmap.new_makeaudiopuase, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(a, R.id.musicsetting_play);
        assertEquals(R.mipmap.new_makeaudioplay, shadowOf(play.getDrawable()).getCreatedFromResId());

        WorksModel w = next(a);
        assertTrue(w.isBack());
        assertEquals("轻快", w.getBackmusicName());
        assertEquals(Constants.BACKDROP_PATH + "bg_qingkuai.mp3", w.getBackmusicPaht());
        assertEquals(50, w.getBgsb());
        // Bdelay 2 + speech 2 x textTime + interval 1 + Enddelay 2
        assertEquals((5 + 2 * textTime) * 1000, HostSetup.lengthMs(new File(w.getUrl())), 400);
        // the start delay is the background alone, at half its volume (about -6 dB)
        double quieter = meanDb(w.getUrl()) - meanDb(Constants.BACKDROP_PATH + "bg_qingkuai.mp3");
        assertEquals(-6, quieter, 1.5);

        // the saved work opened again knows its 30 s track is long enough: nothing is looped
        compose(Robolectric.buildActivity(MusicSettingActivity.class, new Intent().putExtra("worksModel", w)).setup().get());
        // splicingBgMusic.mp3 in CACHE_PATH is the looped copy. Its absence shows that the 30 s
        // track was used as it is.
        assertFalse(new File(Constants.CACHE_PATH + "splicingBgMusic.mp3").exists());
    }

    @Test
    public void composeTextOnlyRepeatsSpeechWithSilences() throws Exception {
        // A 2.5 s tone is written as the TTS output, so this test makes no speech request.
        tone(Constants.TTS_AUDIO_TEMP, 2.5);
        MusicSettingActivity a = open();
        click(a, R.id.musicsetting_frequencyplus);

        // network down: the silence download fails, the compose ends with a message and back works again
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        click(a, R.id.musicsetting_btn);
        assertTrue(waitFor(() -> "合成失败，请联系技术人员！".equals(lastToast())));
        // After the failure, back is handled again and the play button stays hidden.
        // HostSetup.setUp is then called again so that the next compose reaches the backend.
        assertTrue(back(a));
        assertEquals(View.GONE, a.findViewById(R.id.musicsetting_play).getVisibility());
        HostSetup.setUp();

        compose(a);
        // With frequency plus pressed once, the 2.5 s tone plays twice, and the file must be 6000
        // ms long within 400 ms.
        assertEquals(6000, HostSetup.lengthMs(new File(next(a).getUrl())), 400);

        // Changing the interval discards the composed file. Next is refused with a toast and
        // starts nothing until compose runs again, and the new result is 1 s longer, at 7000 ms.
        click(a, R.id.musicsetting_intervalplus);
        click(a, R.id.title_right_text);
        assertEquals("请先合成彩铃音乐！", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        compose(a);
        assertEquals(7000, HostSetup.lengthMs(new File(next(a).getUrl())), 400);
        assertEquals(1, BackendServer.requests().stream().filter(SILENCE::equals).count());
    }

    @Test
    public void composeOverShortMusicLoopsIt() throws Exception {
        tone(Constants.TTS_AUDIO_TEMP, 2.5);
        MusicSettingActivity a = open();
        click(a, R.id.musicsetting_switch);
        // With music switched on but no track chosen, compose is refused with a toast and back
        // stays usable.
        click(a, R.id.musicsetting_btn);
        assertEquals("请选择背景音乐！", lastToast());
        assertTrue(back(a));

        // Writing a 4 s tone at the track's local path makes the picker find it present. The check
        // below confirms that no request for bg_xiqing.mp3 was made.
        tone(Constants.BACKDROP_PATH + "bg_xiqing.mp3", 4);
        pickMusic(a, 2);
        click(a, R.id.musicsetting_Enddelayplus);
        compose(a);
        // Bdelay 2 + speech 3 + Enddelay 1 over a 4 s track
        assertEquals(6000, HostSetup.lengthMs(new File(next(a).getUrl())), 400);
        assertTrue(BackendServer.requests().stream().noneMatch(r -> r.endsWith("bg_xiqing.mp3")));
    }

    private static MusicSettingActivity open() {
        // Only the text is set. The screen reads this work from the worksModel extra.
        WorksModel w = new WorksModel();
        w.setContent("测试");
        return Robolectric.buildActivity(MusicSettingActivity.class, new Intent().putExtra("worksModel", w)).setup().get();
    }

    private static void pickMusic(MusicSettingActivity a, int row) {
        click(a, R.id.musicsetting_musicBG);
        // The request intent is kept because Robolectric does not route results between
        // activities; receiveResult delivers the picker's code and intent to this screen by hand.
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        BGMusicActivity bg = openNext(a, BGMusicActivity.class);
        ListView list = bg.findViewById(R.id.bgmusic_list);
        assertTrue(waitFor(() -> list.getChildCount() > row));
        list.getChildAt(row).findViewById(R.id.bgmusic_item_use).performClick();
        assertTrue(waitFor(bg::isFinishing));
        shadowOf(a).receiveResult(request, shadowOf(bg).getResultCode(), shadowOf(bg).getResultIntent());
    }

    /** Composes; the seek-bar popup shows the stages meanwhile and goes when the last one succeeds. */
    private static void compose(MusicSettingActivity a) {
        click(a, R.id.musicsetting_btn);
        PopupWindow progress = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(progress.isShowing());
        // While composing, the progress popup is showing and back reports false. Once the play
        // button appears, the popup is gone and back reports true.
        assertFalse(back(a));
        assertTrue(waitFor(() -> a.findViewById(R.id.musicsetting_play).getVisibility() == View.VISIBLE));
        assertFalse(progress.isShowing());
        // The popup's last stage text must end with 成功, and it can still be read after the popup
        // has closed.
        assertTrue(text(progress.getContentView(), R.id.seekbar_text).endsWith("成功"));
        assertTrue(back(a));
    }

    private static WorksModel next(MusicSettingActivity a) {
        click(a, R.id.title_right_text);
        Intent i = shadowOf(a).getNextStartedActivity();
        // Pressing next must start SettingCaiUserActivity; the work is read from its worksModel
        // extra.
        assertEquals(SettingCaiUserActivity.class.getName(), i.getComponent().getClassName());
        return (WorksModel) i.getSerializableExtra("worksModel");
    }

    private static boolean back(MusicSettingActivity a) {
        // onKeyDown is called directly so that its boolean result can be checked.
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void click(MusicSettingActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling lets posted UI updates run before the next assertion.
        idle();
    }

    /** Mean volume (dB) of the first 1.5 s. */
    private static double meanDb(String path) throws Exception {
        // ffmpeg runs the volumedetect filter over the first 1.5 s, writes to the null muxer, and
        // prints its statistics to the log. The mean_volume figure is parsed from that log, and
        // the test fails if none is found.
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(ffmpeg("-t", "1.5", "-i", path, "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }
}
