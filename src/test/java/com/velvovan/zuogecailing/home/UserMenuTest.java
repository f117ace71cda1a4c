/*
 * Robolectric tests for the user popup menu opened from the home screen's title bar. The first
 * test walks through records, which need a login, then clearing the cache, the share chooser,
 * feedback sent to the backend, the about page and deregistering. The second checks that
 * cancelling the cache, logout and deregister dialogs changes nothing, and that whitespace-only
 * feedback is refused. menu() zeroes Utils.lastClickTime before each open so the tap guard does
 * not drop it. In these dialogs the negative button confirms and the positive button cancels.
 */
package com.velvovan.zuogecailing.home;

import static com.velvovan.zuogecailing.TestSupport.field;
import static com.velvovan.zuogecailing.TestSupport.lastToast;
import static com.velvovan.zuogecailing.TestSupport.openNext;
import static com.velvovan.zuogecailing.TestSupport.text;
import static com.velvovan.zuogecailing.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.AboutActivity;
import com.velvovan.zuogecailing.fcuntion.FeedbackActivity;
import com.velvovan.zuogecailing.fcuntion.LoginActivity;
import com.velvovan.zuogecailing.fcuntion.MainActivity;
import com.velvovan.zuogecailing.fcuntion.RecordActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserMenuTest {
    /**
     * Used for the login, the logged-in state and the feedback contact.
     */
    private static final String PHONE = "13912345678";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        HostSetup.setUp();
        BackendServer.reset();
        // A new home screen for each test, after the backend reset.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void userMenuOrdersCacheShareFeedbackAboutDeregister() throws Exception {
        PopupWindow menu = menu();
        row(menu, R.id.pop_user_record).performClick();
        LoginActivity login = openNext(main, LoginActivity.class);
        // While the login is pending the menu stays open; after login the same row closes it and
        // opens the records.
        assertTrue("the menu stays until logged in", menu.isShowing());
        // Registers the account on the backend so the login below succeeds.
        BackendServer.addUser(PHONE, "secret1");
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // Login completes on a backend answer, so the test waits for the screen to finish.
        assertTrue(waitFor(login::isFinishing));
        row(menu, R.id.pop_user_record).performClick();
        assertFalse(menu.isShowing());
        openNext(main, RecordActivity.class);

        // Files in both cache folders, so clearing can be checked.
        File cached = cacheFiles();
        row(menu = menu(), R.id.pop_user_clean).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否清除缓存？", text(ask.getWindow().getDecorView(), R.id.dialog_custom_message));
        ask.findViewById(R.id.dialog_custom_negative).performClick(); // 确认
        assertFalse(ask.isShowing());
        // The folders themselves must be gone as well as the file.
        assertFalse(cached.exists() || new File(Constants.CACHE_PATH).exists() || new File(Constants.CASE_PATH).exists());
        assertEquals("清除成功！", lastToast());

        row(menu, R.id.pop_user_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT; its EXTRA_TEXT is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://apps.example/app/ringtone", share.getStringExtra(Intent.EXTRA_TEXT));

        row(menu, R.id.pop_user_suggestion).performClick();
        FeedbackActivity feedback = openNext(main, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加更多背景音乐");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText(PHONE);
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertTrue(waitFor(feedback::isFinishing));
        assertEquals("提交成功", lastToast());
        // The first feedback the backend received, with the typed content and contact.
        Map<String, Object> sent = BackendServer.feedback().get(0);
        assertEquals("希望增加更多背景音乐", sent.get("content"));
        assertEquals(PHONE, sent.get("contact"));

        row(menu(), R.id.pop_user_us).performClick();
        AboutActivity about = openNext(main, AboutActivity.class);
        assertEquals("版本号：V1.0", text(about, R.id.about_version));

        row(menu = menu(), R.id.pop_user_loginoff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
        // Deregistering clears the stored phone to an empty string and closes the menu.
        assertEquals("", ConfigurationVariable.getUser_phont());
        assertEquals("注销成功！", lastToast());
        assertFalse(menu.isShowing());
    }

    @Test
    public void cancelsKeepStateAndEmptyInputIsRefused() throws Exception {
        ConfigurationVariable.setUser_phont(PHONE);
        PopupWindow menu = menu();
        row(menu, R.id.pop_user_record).performClick();
        RecordActivity record = openNext(main, RecordActivity.class);
        ListView list = record.findViewById(R.id.record_list);
        // The records adapter is set after a backend answer; a user with no records gets zero rows
        // and the empty view.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(0, list.getAdapter().getCount());
        assertSame(record.findViewById(R.id.record_empty), list.getEmptyView());

        File cached = cacheFiles();
        row(menu = menu(), R.id.pop_user_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick(); // 取消
        // Cancelling leaves the cache file in place and closes the dialog.
        assertTrue(cached.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Cancelling both logout and deregister must keep the phone number.
        for (int id : new int[]{R.id.pop_user_loginout, R.id.pop_user_loginoff}) {
            row(menu, id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
            assertEquals(PHONE, ConfigurationVariable.getUser_phont());
        }
        row(menu, R.id.pop_user_loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
        assertEquals("", ConfigurationVariable.getUser_phont());
        assertEquals("退出成功！", lastToast());

        row(menu(), R.id.pop_user_suggestion).performClick();
        FeedbackActivity feedback = openNext(main, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("   ");
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals("请输入反馈内容", lastToast());
        assertFalse(feedback.isFinishing());
        assertTrue(BackendServer.feedback().isEmpty());
    }

    /** Opens the user menu from the title bar; a user's taps are far apart (the guard drops taps under 800 ms, real time). */
    private PopupWindow menu() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zeroing the static field makes the previous tap look long ago, so this tap passes the
        // guard.
        last.setLong(null, 0);
        main.findViewById(R.id.title_left_iv).performClick();
        // The menu is read from the screen's private field to check it is showing.
        PopupWindow menu = (PopupWindow) field(main, "popupWindow");
        assertTrue(menu.isShowing());
        return menu;
    }

    private static View row(PopupWindow menu, int id) {
        return menu.getContentView().findViewById(id);
    }

    private static File cacheFiles() throws Exception {
        // Only a, in CACHE_PATH, is returned; b's removal is checked through CASE_PATH no longer
        // existing.
        File a = new File(Constants.CACHE_PATH, "tts.mp3"), b = new File(Constants.CASE_PATH, "case_01.mp3");
        for (File f : new File[]{a, b}) {
            f.getParentFile().mkdirs();
            // createNewFile returns false when the file already exists; either way the file must
            // be there.
            assertTrue(f.createNewFile() || f.exists());
        }
        return a;
    }
}
