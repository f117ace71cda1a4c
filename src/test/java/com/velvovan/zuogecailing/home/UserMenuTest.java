package com.velvovan.zuogecailing.home;

import static com.velvovan.zuogecailing.TestSupport.lastToast;
import static com.velvovan.zuogecailing.TestSupport.openNext;
import static com.velvovan.zuogecailing.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.AboutActivity;
import com.velvovan.zuogecailing.fcuntion.FeedbackActivity;
import com.velvovan.zuogecailing.fcuntion.LoginActivity;
import com.velvovan.zuogecailing.fcuntion.MainActivity;
import com.velvovan.zuogecailing.fcuntion.RecordActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class UserMenuTest {
    private static final String PHONE = "13912345678";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        HostSetup.setUp();
        BackendServer.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void userMenuOrdersCacheShareFeedbackAboutDeregister() throws Exception {
        PopupWindow menu = menu();
        row(menu, R.id.pop_user_record).performClick();
        LoginActivity login = openNext(main, LoginActivity.class);
        assertTrue("the menu stays until logged in", menu.isShowing());
        BackendServer.addUser(PHONE, "secret1");
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(login::isFinishing));
        String orderNo = createOrder(PHONE, "开业宣传彩铃", "9.9");

        row(menu, R.id.pop_user_record).performClick();
        assertFalse(menu.isShowing());
        RecordActivity record = openNext(main, RecordActivity.class);
        ListView list = record.findViewById(R.id.record_list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("开业宣传彩铃", text(item, R.id.record_item_TaskName));
        assertEquals("订单号：" + orderNo, text(item, R.id.record_item_OrderNo));
        assertEquals("¥9.9", text(item, R.id.record_item_Payment));

        File cached = cacheFiles();
        row(menu = menu(), R.id.pop_user_clean).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否清除缓存？", text(ask.getWindow().getDecorView(), R.id.dialog_custom_message));
        ask.findViewById(R.id.dialog_custom_negative).performClick(); // 确认
        assertFalse(ask.isShowing());
        assertFalse(cached.exists() || new File(Constants.CACHE_PATH).exists() || new File(Constants.CASE_PATH).exists());
        assertEquals("清除成功！", lastToast());

        row(menu, R.id.pop_user_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://apps.example/app/ringtone", share.getStringExtra(Intent.EXTRA_TEXT));

        row(menu, R.id.pop_user_suggestion).performClick();
        FeedbackActivity feedback = openNext(main, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加更多背景音乐");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText(PHONE);
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertTrue(waitFor(feedback::isFinishing));
        assertEquals("提交成功", lastToast());
        Map<String, Object> sent = BackendServer.feedback().get(0);
        assertEquals("希望增加更多背景音乐", sent.get("content"));
        assertEquals(PHONE, sent.get("contact"));

        row(menu(), R.id.pop_user_us).performClick();
        AboutActivity about = openNext(main, AboutActivity.class);
        assertEquals("版本号：V1.0", text(about.getWindow().getDecorView(), R.id.about_version));

        row(menu = menu(), R.id.pop_user_loginoff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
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
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(0, list.getAdapter().getCount());
        assertSame(record.findViewById(R.id.record_empty), list.getEmptyView());

        File cached = cacheFiles();
        row(menu = menu(), R.id.pop_user_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick(); // 取消
        assertTrue(cached.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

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
        last.setLong(null, 0);
        main.findViewById(R.id.title_left_iv).performClick();
        Field f = MainActivity.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow menu = (PopupWindow) f.get(main);
        assertTrue(menu.isShowing());
        return menu;
    }

    private static View row(PopupWindow menu, int id) {
        return menu.getContentView().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static File cacheFiles() throws Exception {
        File a = new File(Constants.CACHE_PATH, "tts.mp3"), b = new File(Constants.CASE_PATH, "case_01.mp3");
        for (File f : new File[]{a, b}) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile() || f.exists());
        }
        return a;
    }

    /** An upload and an order made the way the pay screen does (Bell_Upload, then AlipayOneBell/CreateOrder). */
    private static String createOrder(String phone, String name, String price) throws Exception {
        OkHttpClient http = new OkHttpClient();
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Mobile_Phone", phone).addFormDataPart("Bell_Name", name)
                .addFormDataPart("Bell_Text", "欢迎致电").addFormDataPart("Bell_industry", "餐饮")
                .addFormDataPart("data_file", "work.mp3", RequestBody.create(MediaType.parse("audio/mpeg"), new byte[]{1, 2, 3}))
                .build();
        String no = new JSONObject(http.newCall(new Request.Builder().url(Api.BELL_UPLOAD).post(upload).build())
                .execute().body().string()).getString("upload_no");
        FormBody order = new FormBody.Builder().add("APPName", "彩铃大师").add("price", price).add("TaskName", name)
                .add("type", "上传彩铃").add("upload_no", no).add("user_phone", phone).build();
        http.newCall(new Request.Builder().url(Api.AliPay).post(order).build()).execute().close();
        return (String) BackendServer.orders().get(0).get("OrderNo");
    }
}
