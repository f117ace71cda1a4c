/*
 * Exercises the short text-to-speech screen: voice categories and voices, text length limits and
 * the character counter, pause markers, audition playback, background-music mixing, the daily
 * character quota, and the phone-binding requirement when MyApplication.IS_HUAWEI is set. It also
 * covers the audition player's error reporting. Audition output is checked through a.savePath and
 * measured file lengths, and quota use through BackendServer.usedQuota for the account
 * BindingPhoneActivity reports. The made work is read from the intent sent to
 * SettingCaiUserActivity. setUp resets the host, backend, binding state and the static IS_HUAWEI
 * flag, because one test sets that flag.
 */
package com.velvovan.zuogecailing.speech;

import static com.velvovan.zuogecailing.TestSupport.click;
import static com.velvovan.zuogecailing.TestSupport.setText;
import static com.velvovan.zuogecailing.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.base.MyApplication;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.SettingCaiUserActivity;
import com.velvovan.zuogecailing.fcuntion.ShortTextSpeechActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.media.IMediaPlayer;
import com.velvovan.zuogecailing.media.MediaPlayerManager;
import com.velvovan.zuogecailing.model.BackMusicModel;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.texttovoice.RetrofitClient;
import com.velvovan.zuogecailing.tool.sms.BindingPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Short text to speech. */
@RunWith(RobolectricTestRunner.class)
public class ShortTextSpeechTest {
    /**
     * The 150-character hint goes with the voice shown first, and the 300-character hint goes with
     * the other voices.
     */
    private static final String HINT_TX = "请输入彩铃文字，最多150字", HINT_OTHER = "请输入彩铃文字，最多300字";

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
        BindingPhoneActivity.clear();
        // The flag is static and outlives a test, so it is cleared before each test.
        MyApplication.IS_HUAWEI = false;
    }

    @Test
    public void auditionThenMakeFromScreenStart() {
        ShortTextSpeechActivity a = open();
        RecyclerView types = a.findViewById(R.id.typeList);
        // The first category must be labelled 推荐, out of three categories.
        assertEquals("推荐", ((TextView) types.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals("智瑜", name(a, 0));
        assertEquals(HINT_TX, et(a).getHint().toString());
        et(a).setText("你好欢迎");
        assertEquals("4字", text(a, R.id.production_etleng));
        click(a, R.id.production_btn);
        // The first audition requests permissions. answerPermissions grants them, and READ_SMS
        // must be among those requested.
        assertTrue(Arrays.asList(TestSupport.answerPermissions(a, PackageManager.PERMISSION_GRANTED)).contains(Manifest.permission.READ_SMS));
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.production_btn).equals("播放中...")));
        // The audition file must exceed 500 ms. The quota use shows up later, so it is awaited.
        assertTrue(HostSetup.lengthMs(new File(a.savePath)) > 500);
        String user = BindingPhoneActivity.getUserAccount(a);
        assertTrue(TestSupport.waitFor(() -> BackendServer.usedQuota(user) > 0));
        // The title button makes the work. Its file must lie under WORKS_PATH and keep the text.
        click(a, R.id.title_right_text);
        WorksModel work = made(a);
        assertTrue(work.getUrl().startsWith(Constants.WORKS_PATH));
        assertTrue(HostSetup.lengthMs(new File(work.getUrl())) > 500);
        assertEquals("你好欢迎", work.getContent());
    }

    @Test
    public void txVoiceRefusesEmptyTextSpeaksPauseMarkersAndPlaysEachNewText() throws Exception {
        // READ_SMS is granted up front, so no permission request interrupts the audition.
        grantSms();
        ShortTextSpeechActivity a = open();
        String user = BindingPhoneActivity.getUserAccount(a);
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> "请输入文字".equals(TestSupport.lastToast())));
        // Clearing the first toast stops the second wait from passing on the old message.
        ShadowToast.reset();
        click(a, R.id.title_right_text);
        assertTrue(TestSupport.waitFor(() -> "请输入文字".equals(TestSupport.lastToast())));
        // Both refusals left nothing behind: savePath is still empty, no quota is used, and no
        // activity was started.
        assertEquals("", a.savePath);
        assertEquals(0, BackendServer.usedQuota(user));
        assertNull(shadowOf(a).getNextStartedActivity());

        et(a).setText("你好");
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.production_btn).equals("播放中...") && BackendServer.usedQuota(user) > 0));
        int first = HostSetup.lengthMs(new File(a.savePath)), used = BackendServer.usedQuota(user);
        // The <2秒> marker must become about 2 s of silence. Waiting until the player's duration
        // equals the new file's length makes sure the new text, not the previous one, is playing.
        et(a).setText("您好<2秒>请稍候");
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> BackendServer.usedQuota(user) > used));
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.production_btn).equals("播放中...")
                && player().getDuration() == HostSetup.lengthMs(new File(a.savePath))));
        assertNotEquals(first, player().getDuration());
        // silencedetect at -50 dB with a 1 s minimum reports the gaps. The first gap found must be
        // 2.0 s within 0.3.
        Matcher silence = Pattern.compile("silence_duration: ([0-9.]+)")
                .matcher(TestSupport.ffmpeg("-i", a.savePath, "-af", "silencedetect=noise=-50dB:d=1", "-f", "null", "-"));
        assertTrue(silence.find());
        assertEquals(2.0, Double.parseDouble(silence.group(1)), 0.3);
    }

    @Test
    public void categoriesVoicesLengthRulesCounterAndPauses() {
        ShortTextSpeechActivity a = open();
        EditText et = et(a);
        assertLine(a, 0);
        // For voice 0, 200 characters are cut to 150. After the switch to voice 1 the 150 stay,
        // and a 400-character text is cut to 300.
        String s200 = "字".repeat(200);
        et.setText(s200);
        assertEquals(150, et.length());
        voice(a, 1);
        assertLine(a, 1);
        assertEquals(HINT_OTHER, et.getHint().toString());
        assertEquals(150, et.length());
        et.setText(s200 + s200);
        assertEquals("300字", text(a, R.id.production_etleng));
        et.setText(s200);
        // With the cursor after the third character, the popup's tv_2s option inserts <1秒> at that
        // point. The counter then reads 207字.
        et.setSelection(3);
        click(a, R.id.production_setting);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.tv_2s).performClick();
        assertEquals("字字字<1秒>字", et.getText().toString().substring(0, 8));
        assertEquals("207字", text(a, R.id.production_etleng));
        // Switching back to voice 0 clears the text and the counter and restores the 150-character
        // hint.
        voice(a, 0);
        assertEquals("", et.getText().toString());
        assertEquals("0字", text(a, R.id.production_etleng));
        assertEquals(HINT_TX, et.getHint().toString());
        RecyclerView types = a.findViewById(R.id.typeList);
        // Category 2 loads its own voice list. The wait ends when row 0 shows 若兮, and the hint is
        // then the 300-character one.
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(TestSupport.waitFor(() -> "若兮".equals(name(a, 0))));
        assertEquals(HINT_OTHER, et.getHint().toString());
    }

    @Test
    public void settingsAndBackgroundMusicMixThenMake() throws Exception {
        grantSms();
        ActivityController<ShortTextSpeechActivity> screen = start();
        ShortTextSpeechActivity a = screen.get();
        et(a).setText("您好，欢迎致电本店，订餐请稍候。");
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.production_btn).equals("播放中...")));
        int speech = HostSetup.lengthMs(new File(a.savePath));
        click(a, R.id.production_setting);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((SeekBar) popup.findViewById(R.id.sb_bgm)).setProgress(30);
        popup.findViewById(R.id.tv_sure).performClick();
        assertFalse(popup.isShowing());
        BackMusicModel music = new BackMusicModel();
        music.setBackmusicname("轻快");
        music.setBackmusicurl("http://203.0.113.10:8054/Music/bg_qingkuai.mp3");
        File local = new File(Constants.BACKDROP_PATH + "bg_qingkuai.mp3");
        // The track is copied from the backend's file to its local path first. The picker result
        // is then delivered by hand with code 101, with no download.
        local.getParentFile().mkdirs();
        Files.copy(BackendServer.audioFile(music.getBackmusicurl()).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(a, R.id.production_bg);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 101, new Intent().putExtra("BackMusicModel", music));
        assertEquals("背景音乐：轻快", text(a, R.id.tv_cusBg));
        click(a, R.id.production_btn);
        // With music chosen, the audition's savePath moves under TEMP_PATH. The mix must stay
        // within a fifth of the speech length; for 5000 ms of speech, that means within 1000 ms.
        assertTrue(TestSupport.waitFor(() -> a.savePath.startsWith(Constants.TEMP_PATH) && text(a, R.id.production_btn).equals("播放中...")));
        int mix = HostSetup.lengthMs(new File(a.savePath));
        assertTrue(speech + " vs " + mix, Math.abs(mix - speech) < speech / 5); // speed unchanged by the volume setting
        // leaving the screen wipes the mix; the same audition back on it mixes anew
        String wiped = a.savePath;
        // A full pause, stop, restart and resume cycle leaves the screen. The next audition must
        // then produce a different, existing file.
        screen.pause().stop().restart().resume();
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> !a.savePath.equals(wiped) && new File(a.savePath).exists()
                && text(a, R.id.production_btn).equals("播放中...")));
        click(a, R.id.title_right_text);
        WorksModel work = made(a);
        assertTrue(work.getUrl().startsWith(Constants.WORKS_PATH));
        // The made work must have exactly the mix's length, together with the chosen music name
        // and volume.
        assertEquals(mix, HostSetup.lengthMs(new File(work.getUrl())));
        assertEquals("轻快", work.getBackmusicName());
        assertEquals(30, work.getBgsb());
    }

    /** The audition player reports a missing or broken file and loads the same path again on retry. */
    @Test
    public void playerReportsFailuresAndRetriesTheSamePath() throws Exception {
        List<String> events = new ArrayList<>();
        MediaPlayerManager m = MediaPlayerManager.getInstance();
        // init comes before the listener is set. Every callback except onPlay and onError is
        // ignored.
        m.init();
        m.setIMediaPlayer(new IMediaPlayer() {
            public void onPlay() { events.add("play"); }
            public void onCompletion() { }
            public void onError(String s) { events.add(s); }
            public void onStop() { }
            public void loading() { }
        });
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "retry.mp3");
        // For a missing file the error is recorded before onPlay returns, so it is asserted
        // without waiting.
        m.onPlay(f.getPath());
        assertEquals(Arrays.asList("播放失败，请重试"), events);
        Files.write(f.toPath(), "not audio".getBytes());
        // Non-audio bytes also end in the same error, but the test waits for this one.
        m.onPlay(f.getPath());
        assertTrue(TestSupport.waitFor(() -> events.size() > 1));
        assertEquals("播放失败，请重试", events.get(1));
        // A valid 1 s tone at the same path plays on the third try, and isPlay turns true.
        TestSupport.tone(f.getPath(), 1);
        m.onPlay(f.getPath());
        assertTrue(TestSupport.waitFor(() -> events.contains("play")));
        assertTrue(m.isPlay());
        m.onRelease();
    }

    @Test
    public void quotaRefusesTextLongerThanWhatIsLeft() {
        grantSms();
        ShortTextSpeechActivity a = open();
        // All but 10 characters of today's quota are consumed directly. Eleven characters are
        // refused with a toast naming the 10 left, while ten characters play and bring usage to
        // exactly DAILY_QUOTA.
        RetrofitClient.processConsume("字".repeat(BackendServer.DAILY_QUOTA - 10)).blockingFirst();
        voice(a, 1);
        et(a).setText("一二三四五六七八九十壹");
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> "您输入的内容太长，今日的剩余字符数：10".equals(TestSupport.lastToast())));
        assertEquals("试听", text(a, R.id.production_btn));
        et(a).setText("一二三四五六七八九十");
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.production_btn).equals("播放中...")));
        assertTrue(TestSupport.waitFor(() -> BackendServer.usedQuota(BindingPhoneActivity.getUserAccount(a)) == BackendServer.DAILY_QUOTA));
    }

    @Test
    public void huaweiNeedsABoundPhoneBeforeSpeech() {
        MyApplication.IS_HUAWEI = true;
        grantSms();
        ShortTextSpeechActivity a = open();
        et(a).setText("你好");
        click(a, R.id.production_btn);
        // The wait checks for the tips view, so an earlier dialog is not mistaken for the tips
        // dialog. Speech is not started meanwhile.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_content) != null));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("根据最新政策，使用合成功能时，需要进行手机验证", text(tips.getWindow().getDecorView(), R.id.tv_tips_content));
        assertEquals("试听", text(a, R.id.production_btn));
        // Confirming opens the binding screen. Once a phone is bound with the issued code, the
        // same audition goes through.
        tips.findViewById(R.id.tv_confirm_btn).performClick();
        BindingPhoneActivity b = TestSupport.openNext(a, BindingPhoneActivity.class);
        setText(b, R.id.ed_phone, "13900000003");
        b.findViewById(R.id.send_code).performClick();
        assertTrue(TestSupport.waitFor(() -> text(b, R.id.send_code).endsWith("秒后重试")));
        setText(b, R.id.ed_code, BackendServer.smsCode("13900000003"));
        b.findViewById(R.id.btn_binding).performClick();
        assertTrue(TestSupport.waitFor(b::isFinishing));
        click(a, R.id.production_btn);
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.production_btn).equals("播放中...")));
    }

    private static ShortTextSpeechActivity open() {
        return start().get();
    }

    private static ActivityController<ShortTextSpeechActivity> start() {
        ActivityController<ShortTextSpeechActivity> c = Robolectric.buildActivity(ShortTextSpeechActivity.class).setup();
        RecyclerView voices = c.get().findViewById(R.id.production_rv);
        // Setup waits until the adapter holds three voices and row 0 is bound with a name, because
        // the list is filled after the screen is created.
        assertTrue(TestSupport.waitFor(() -> voices.getAdapter().getItemCount() == 3 && name(c.get(), 0) != null));
        return c;
    }

    /** The work handed to SettingCaiUserActivity (earlier started screens and requests are skipped). */
    private static WorksModel made(Activity a) {
        Intent[] next = new Intent[1];
        // Inside waitFor, every started intent is drained and the last one aimed at
        // SettingCaiUserActivity is kept. It can arrive after other started screens and requests.
        assertTrue(TestSupport.waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(SettingCaiUserActivity.class.getName())) next[0] = i;
            return next[0] != null;
        }));
        return (WorksModel) next[0].getSerializableExtra("worksModel");
    }

    /** The screen's media player (MediaPlayerManager's current one). */
    private static MediaPlayer player() {
        try {
            // Reflection reads two private fields in turn; any failure is turned into an
            // AssertionError so the test fails.
            return (MediaPlayer) TestSupport.field(TestSupport.field(MediaPlayerManager.getInstance(), "utils"), "mMediaPlayer");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void grantSms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
    }

    private static View row(Activity a, int pos) {
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(R.id.production_rv)).findViewHolderForAdapterPosition(pos);
        // Returns null when the row at that position is not bound.
        return h == null ? null : h.itemView;
    }

    private static String name(Activity a, int pos) {
        View row = row(a, pos);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static void voice(Activity a, int pos) {
        row(a, pos).performClick();
        TestSupport.idle();
    }

    /** Every voice but the chosen one shows its divider. */
    private static void assertLine(Activity a, int chosen) {
        // Only the first three rows are checked; the chosen row must hide its divider.
        for (int i = 0; i < 3; i++)
            assertEquals("row " + i, i != chosen, row(a, i).findViewById(R.id.viewLine).getVisibility() == View.VISIBLE);
    }

    private static EditText et(Activity a) {
        return a.findViewById(R.id.production_et);
    }
}
