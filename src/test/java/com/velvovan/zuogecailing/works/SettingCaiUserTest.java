package com.velvovan.zuogecailing.works;

import static com.velvovan.zuogecailing.TestSupport.tone;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.PayActvity;
import com.velvovan.zuogecailing.fcuntion.SettingCaiUserActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.ConfigurationVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The phone numbers screen, from its intent (a work whose url is a real mp3). */
@RunWith(RobolectricTestRunner.class)
public class SettingCaiUserTest {

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
        // An empty list rather than null, so the save assertions can count from zero.
        ConfigurationVariable.setList_works(new ArrayList<>());
    }

    static SettingCaiUserActivity open(File audio) {
        WorksModel w = new WorksModel();
        w.setUrl(audio.getPath());
        w.setContent("欢迎光临本店");
        // setup() drives the activity through create, start and resume. Only url and content are
        // set on the work; a name is typed into the footer field where a test needs one.
        return Robolectric.buildActivity(SettingCaiUserActivity.class, new Intent().putExtra("worksModel", w)).setup().get();
    }

    /** Types a number into the add-phone dialog (opened by the footer row) and confirms; returns the dialog. */
    private static Dialog addByHand(Activity a, String phone) {
        a.findViewById(R.id.settingcaiuser_foot_addphone).performClick();
        // Returns the dialog that the click just opened. If the click opens none, as when the
        // five-number limit is reached, this is still the earlier dialog, and the limit check
        // relies on that.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_addphont)).setText(phone);
        d.findViewById(R.id.positiveButton).performClick();
        // Callers read isShowing on the result: the dialog closes when the number is accepted and
        // stays open when it is rejected or already listed.
        return d;
    }

    private static int numbers(Activity a) {
        ListView list = a.findViewById(R.id.settingcaiuser_list);
        // The ListView's adapter counts header and footer rows too, so they are subtracted to
        // leave only the numbers. For the same reason the tests read the first number at
        // getItem(1).
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void addNumberPreviewNameSaveWorkAndGoToPay() throws Exception {
        // A three-second tone, so the four seconds of looper time given later are enough for
        // playback to end.
        File src = tone(Constants.CACHE_PATH + "work.mp3", 3);
        SettingCaiUserActivity a = open(src);
        TextView city = a.findViewById(R.id.tv_setPhone);
        // The city text arrives asynchronously, so the test polls until it is non-empty instead of
        // reading it at once.
        assertTrue(TestSupport.waitFor(() -> city.getText().length() > 0));
        // The backend's city.aspx joins the lines of city.txt with "*". The screen must show them
        // on separate lines with no "*" left.
        assertTrue(city.getText().toString().contains("\n"));
        assertFalse(city.getText().toString().contains("*"));

        assertFalse(addByHand(a, "13800138000").isShowing());
        ListView list = a.findViewById(R.id.settingcaiuser_list);
        assertEquals("13800138000", list.getAdapter().getItem(1));

        Button preview = a.findViewById(R.id.settingcaiuser_foot_btn01);
        // Preview toggles: the first click starts playback and changes the label, the second stops
        // it and restores the label.
        preview.performClick();
        assertEquals("播放中...", preview.getText().toString());
        preview.performClick();
        assertEquals("彩铃试听", preview.getText().toString());
        // Played once more and left to finish: once the looper has advanced past the tone's end,
        // completion alone must put the label back.
        preview.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("彩铃试听", preview.getText().toString());

        ((EditText) a.findViewById(R.id.settingcaiuser_foot_name)).setText("我的彩铃");
        a.findViewById(R.id.settingcaiuser_foot_btn02).performClick();
        ArrayList<WorksModel> works = ConfigurationVariable.getList_works();
        assertEquals(1, works.size());
        WorksModel saved = works.get(0);
        assertEquals("我的彩铃", saved.getName());
        // The saved work points at a copy under WORKS_PATH. It must match the source in byte
        // length and in duration, and its length field holds that duration in milliseconds as a
        // string.
        assertTrue(saved.getUrl().startsWith(Constants.WORKS_PATH));
        File copy = new File(saved.getUrl());
        assertEquals(src.length(), copy.length());
        assertEquals(HostSetup.lengthMs(src), HostSetup.lengthMs(copy));
        assertEquals(String.valueOf(HostSetup.lengthMs(src)), saved.getLength());

        PayActvity pay = TestSupport.openNext(a, PayActvity.class);
        assertEquals(saved.getUrl(), ((WorksModel) pay.getIntent().getSerializableExtra("worksModel")).getUrl());
        // The pay screen shows how many numbers were added, here the single one.
        assertEquals("1", ((TextView) pay.findViewById(R.id.pay_number)).getText().toString());
    }

    @Test
    public void numberChecksLimitNoticeAndConfirmChecks() throws Exception {
        SettingCaiUserActivity a = open(tone(Constants.CACHE_PATH + "rules.mp3", 1));
        // The title's right-hand text opens a notice dialog. Closing it must dismiss only the
        // dialog and leave the activity running.
        a.findViewById(R.id.title_right_text).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.notice_text)).getText().toString().contains("彩铃制作完成"));
        notice.findViewById(R.id.notice_finish).performClick();
        assertFalse(notice.isShowing());
        assertFalse(a.isFinishing());

        // Confirming with no numbers must only toast; nothing is saved or started.
        a.findViewById(R.id.settingcaiuser_foot_btn02).performClick();
        assertEquals("请至少添加一个手机号码！", TestSupport.lastToast());

        // A ten-digit number is rejected and the dialog stays open.
        assertTrue(addByHand(a, "1380013800").isShowing());
        assertEquals("请输入正确的手机号码！", TestSupport.lastToast());
        assertFalse(addByHand(a, "13800138000").isShowing());
        // A second entry of the same eleven-digit number counts as a duplicate.
        assertTrue(addByHand(a, "13800138000").isShowing());
        assertEquals("该手机号已添加！", TestSupport.lastToast());
        // Adds "13800138001" through "13800138004", making five numbers with the one above.
        for (int i = 1; i < 5; i++) assertFalse(addByHand(a, "1380013800" + i).isShowing());
        assertEquals(5, numbers(a));
        Dialog last = ShadowDialog.getLatestDialog();
        // At five numbers the footer button must toast the limit without opening a dialog, so the
        // latest dialog is still the last one used.
        a.findViewById(R.id.settingcaiuser_foot_addphone).performClick();
        assertEquals("最多只能添加五个号码！", TestSupport.lastToast());
        assertSame(last, ShadowDialog.getLatestDialog());
        // The header button, which otherwise goes to the contacts picker, also stops at the limit
        // and starts no activity.
        a.findViewById(R.id.settingcaiuser_head_addphone).performClick();
        assertEquals("最多只能添加五个号码！", TestSupport.lastToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // Five numbers but an empty name: the save is refused, the list stays empty and payment is
        // not opened.
        a.findViewById(R.id.settingcaiuser_foot_btn02).performClick();
        assertEquals("作品名称不能为空！", TestSupport.lastToast());
        assertTrue(ConfigurationVariable.getList_works().isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void numberFromContactsAfterPermission() throws Exception {
        // Registers the Contacts provider under the contacts authority, so queries for
        // ContactsContract URIs reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SettingCaiUserActivity a = open(tone(Constants.CACHE_PATH + "contacts.mp3", 1));
        a.findViewById(R.id.settingcaiuser_head_addphone).performClick();
        // The header button must request READ_CONTACTS alone; answerPermissions grants it and
        // returns what was requested.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, TestSupport.answerPermissions(a, PackageManager.PERMISSION_GRANTED));

        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertNull(shadowOf(a).getNextStartedActivityForResult()); // the picker opens once
        // The picked URI ends in contact id 7, the only id the provider answers with a row.
        Intent chosen = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertEquals(1, numbers(a));
        // The provider stores "138 0013 8009"; the list shows it with the spaces removed.
        assertEquals("13800138009", ((ListView) a.findViewById(R.id.settingcaiuser_list)).getAdapter().getItem(1));
        // Delivering the same pick again hits the duplicate check, so the count stays at one.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertEquals("该手机号已添加！", TestSupport.lastToast());
        assertEquals(1, numbers(a));
    }

    @Test
    public void leavingAgainAfterPreviewCallsNoStopOnAnIdlePlayer() throws Exception {
        // Only the url is set here; the controller is kept so the lifecycle can be stepped by hand
        // afterwards.
        WorksModel w = new WorksModel();
        w.setUrl(tone(Constants.CACHE_PATH + "again.mp3", 2).getPath());
        ActivityController<SettingCaiUserActivity> c = Robolectric.buildActivity(SettingCaiUserActivity.class, new Intent().putExtra("worksModel", w)).setup();
        // Starts the preview, so the player has been used before the lifecycle steps below.
        c.get().findViewById(R.id.settingcaiuser_foot_btn01).performClick();
        // A device reports a call made in a wrong state (the shadow ignores it by default): fail on it here.
        shadowOf((MediaPlayer) TestSupport.field(c.get(), "mediaPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        c.pause().resume().pause().stop().destroy(); // to payment and back, then leave
    }

    @Test
    public void confirmAgainAfterPaymentSavesTheWorkOnce() throws Exception {
        // The second confirm, made after returning from payment, must pass the same copied url and
        // must not add another entry to the list.
        SettingCaiUserActivity a = open(tone(Constants.CACHE_PATH + "once.mp3", 1));
        addByHand(a, "13800138000");
        ((EditText) a.findViewById(R.id.settingcaiuser_foot_name)).setText("我的彩铃");
        a.findViewById(R.id.settingcaiuser_foot_btn02).performClick();
        String url = ((WorksModel) TestSupport.openNext(a, PayActvity.class).getIntent().getSerializableExtra("worksModel")).getUrl();
        a.findViewById(R.id.settingcaiuser_foot_btn02).performClick();
        assertEquals(url, ((WorksModel) TestSupport.openNext(a, PayActvity.class).getIntent().getSerializableExtra("worksModel")).getUrl());
        assertEquals(1, ConfigurationVariable.getList_works().size());
    }

    /** The contacts provider: contact 7 with the number "138 0013 8009". */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Phone-number queries are told apart by the Phone content URI prefix and answered with a
         * NUMBER column. Any other URI is treated as a contact lookup and answered with an _ID
         * column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            MatrixCursor c = new MatrixCursor(new String[]{phones ? ContactsContract.CommonDataKinds.Phone.NUMBER : ContactsContract.Contacts._ID});
            // A contact lookup matches on the URI's last segment; a phone query matches on the
            // first selection argument. Any id other than "7" gets an empty cursor that still has
            // the column.
            if (!phones ? uri.getLastPathSegment().equals("7") : args != null && args[0].equals("7"))
                c.addRow(new Object[]{phones ? "138 0013 8009" : "7"});
            return c;
        }

        /**
         * The provider is read-only: type, insert, delete and update do nothing and return null or
         * 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
