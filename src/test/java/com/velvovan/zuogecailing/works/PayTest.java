/*
 * Robolectric tests of the pay screen, opened with a saved work holding an audio file and two
 * phone numbers. Clicking 立即支付 uploads the work and creates an order on the test backend; the
 * toast then reports the Alipay result forced through PayTask, a missing WeChat, or WeChat's later
 * answer. The forced Alipay status is cleared in setUp and tearDown so no test inherits another's.
 * For WeChat, a package carrying the signature read from the SDK is installed, the pay request the
 * app sends is captured, and answers are delivered either through the SDK's message channel or as
 * a bare intent, where only the former may report a payment.
 */
package com.velvovan.zuogecailing.works;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.MusicSettingActivity;
import com.velvovan.zuogecailing.fcuntion.PayActvity;
import com.velvovan.zuogecailing.fcuntion.ProductionActivity;
import com.velvovan.zuogecailing.fcuntion.RecordActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.widget.dialog.NoticeDialog;
import com.velvovan.zuogecailing.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pay screen, from its intent (a saved work with two numbers). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Package name used both for the installed WeChat package and to pick out intents aimed at
     * WeChat.
     */
    private static final String WECHAT = "com.tencent.mm";
    /**
     * Audio made fresh before each test; its length and duration are compared with the copy the
     * server receives.
     */
    private File audio;

    @Before
    public void setUp() throws Exception {
        HostSetup.setUp();
        BackendServer.reset();
        // With no forced status, an Alipay payment ends in "支付失败！", which the first test relies
        // on.
        PayTask.setResultStatusForTest(null);
        ConfigurationVariable.setUser_phont("13900000001");
        audio = TestSupport.tone(Constants.CACHE_PATH + "pay.mp3", 2);
    }

    @After
    public void tearDown() {
        PayTask.setResultStatusForTest(null);
    }

    /**
     * The intent carries a WorksModel with two phone numbers, which is why pay_number shows "2".
     */
    private PayActvity open() {
        WorksModel w = new WorksModel();
        w.setUrl(audio.getPath());
        w.setName("店铺彩铃");
        w.setContent("欢迎光临");
        w.setTime("1700000000000");
        w.setPhone(new ArrayList<>(Arrays.asList("13800138000", "13800138001")));
        return Robolectric.buildActivity(PayActvity.class, new Intent().putExtra("worksModel", w)).setup().get();
    }

    /**
     * Records the order count and clears toasts, clicks pay, then waits until a new order exists
     * and some toast has appeared, returning that toast; both are awaited because order creation
     * and the pay result arrive off the main thread.
     */
    private static String payAndWait(PayActvity a) {
        int before = BackendServer.orders().size();
        ShadowToast.reset();
        a.findViewById(R.id.pay_btn).performClick();
        assertTrue(TestSupport.waitFor(() -> BackendServer.orders().size() > before && TestSupport.lastToast() != null));
        return TestSupport.lastToast();
    }

    @Test
    public void alipayUnpaidUploadsCreatesOrderSeenInRecords() {
        PayActvity a = open();
        assertEquals("2", ((TextView) a.findViewById(R.id.pay_number)).getText().toString());
        RadioButton ali = a.findViewById(R.id.ali_pay), wx = a.findViewById(R.id.wx_pay);
        // The WeChat row layout checks its radio button, and the Alipay button then unchecks it:
        // the two choices are exclusive.
        a.findViewById(R.id.wx_pay_layout).performClick();
        assertTrue(wx.isChecked() && !ali.isChecked());
        ali.performClick();
        assertTrue(ali.isChecked() && !wx.isChecked());

        assertEquals("支付失败！", payAndWait(a));
        List<Map<String, Object>> uploads = BackendServer.uploads();
        assertEquals(1, uploads.size());
        // The two phone numbers are sent as one JSON array of {"Mobile": ...} objects, in the
        // work's order.
        assertEquals("[{\"Mobile\":\"13800138000\"},{\"Mobile\":\"13800138001\"}]", uploads.get(0).get("Mobile_Phone"));
        File sent = new File((String) uploads.get(0).get("file"));
        // The uploaded copy matches the source audio in both byte length and duration.
        assertEquals(audio.length(), sent.length());
        assertEquals(HostSetup.lengthMs(audio), HostSetup.lengthMs(sent));
        Map<String, Object> order = BackendServer.orders().get(0);
        // The order is tied to the upload through TaskId = upload_no and stays 未支付 after the
        // failed payment.
        assertEquals(uploads.get(0).get("upload_no"), order.get("TaskId"));
        assertEquals("支付宝", order.get("PayType"));
        assertEquals("未支付", order.get("state"));

        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.record_list);
        // The records list loads from the backend asynchronously, so the first row is read only
        // after the adapter has children.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertEquals("店铺彩铃", TestSupport.text(row, R.id.record_item_TaskName));
        assertEquals("订单号：" + order.get("OrderNo"), TestSupport.text(row, R.id.record_item_OrderNo));
        assertEquals("¥" + order.get("Payment"), TestSupport.text(row, R.id.record_item_Payment));
    }

    @Test
    public void weChatMissingThenAlipayPaidClosesFlow() {
        // Earlier screens of the production flow, built so the test can check that a completed
        // payment finishes each of them.
        Activity[] flow = {Robolectric.buildActivity(ProductionActivity.class).setup().get(),
                Robolectric.buildActivity(MusicSettingActivity.class).setup().get(), SettingCaiUserTest.open(audio)};
        PayActvity a = open();
        a.findViewById(R.id.wx_pay).performClick();
        // Even without WeChat an order of type 微信 is created before the toast is shown.
        assertEquals("未安装微信或微信版本过低", payAndWait(a));
        assertEquals("微信", BackendServer.orders().get(0).get("PayType"));

        a.findViewById(R.id.ali_pay_layout).performClick();
        // Forces the Alipay result status to "9000"; finally clears it even if the assertion
        // fails.
        PayTask.setResultStatusForTest("9000");
        try {
            assertEquals("支付成功！", payAndWait(a));
        } finally {
            PayTask.setResultStatusForTest(null);
        }
        // The Alipay attempt makes a second order, at index 1.
        assertEquals("支付宝", BackendServer.orders().get(1).get("PayType"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        // The notice's finish button closes the dialog, the pay screen and each earlier flow
        // screen.
        notice.findViewById(R.id.notice_finish).performClick();
        assertFalse(notice.isShowing());
        assertTrue(a.isFinishing());
        for (Activity s : flow) assertTrue(s.getClass().getSimpleName(), s.isFinishing());
    }

    @Test
    public void weChatAnswerReachesThePayScreen() throws Exception {
        installWeChat();
        PayActvity a = open();
        a.findViewById(R.id.wx_pay).performClick();
        ShadowToast.reset();
        PayReq asked = payByWeChat(a);
        assertEquals(a.getString(R.string.wxId), asked.appId);
        assertTrue(asked.prepayId.startsWith("wx"));
        assertEquals("微信", BackendServer.orders().get(0).get("PayType"));
        assertNull(TestSupport.lastToast()); // nothing is reported before WeChat answers
        // Code -2 sent through the SDK channel finishes the entry screen and is reported as 支付取消.
        assertTrue(answer(weChatSends(-2, asked.prepayId)).isFinishing());
        assertEquals("支付取消", TestSupport.lastToast());

        // A second payment yields a fresh request and prepayId for the answers below.
        asked = payByWeChat(a);
        ShadowToast.reset();
        // A PayResp with errCode 0 is packed straight into an intent for the entry screen, without
        // the SDK channel's sender data.
        Bundle forged = new Bundle();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.toBundle(forged);
        answer(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(forged));
        assertNull(TestSupport.lastToast()); // not sent by WeChat: no payment reported
        // The same code 0 sent through the SDK channel for the current prepayId reports success
        // and shows the notice dialog.
        answer(weChatSends(0, asked.prepayId));
        assertEquals("支付成功！", TestSupport.lastToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** 立即支付 until the order is created and the app asks WeChat to pay it; returns what WeChat was asked. */
    private static PayReq payByWeChat(PayActvity a) {
        // Started activities are drained only once a new order exists, because the loop condition
        // checks the order count first; the last intent aimed at the WeChat package is kept.
        int before = BackendServer.orders().size();
        a.findViewById(R.id.pay_btn).performClick();
        Intent[] toWeChat = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> {
            for (Intent i; BackendServer.orders().size() > before && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (WECHAT.equals(i.getComponent().getPackageName())) toWeChat[0] = i;
            return toWeChat[0] != null;
        }));
        // The request WeChat was asked for is rebuilt from that intent's extras.
        PayReq req = new PayReq();
        req.fromBundle(toWeChat[0].getExtras());
        return req;
    }

    /** WeChat with the signing certificate the SDK checks for (read from the SDK) and its pay entry screen. */
    private static void installWeChat() throws Exception {
        String cert;
        // The SDK class bytes are read as ISO-8859-1, one char per byte, so the regex can find the
        // long lowercase hex string in them; the test fails if none is found.
        try (InputStream in = WXAPIFactory.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            Matcher m = Pattern.compile("308202[0-9a-f]{500,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            cert = m.group();
        }
        PackageInfo wx = new PackageInfo();
        wx.packageName = WECHAT;
        // The installed package is signed with that hex string, so the SDK's signature check
        // against WeChat can pass.
        wx.signatures = new Signature[]{new Signature(cert)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WECHAT;
        wx.applicationInfo.metaData = new Bundle();
        // Meta-data naming WeChat's pay entry class, set on the installed package's application
        // info.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".plugin.base.stub.WXPayEntryActivity");
        // Installed into the shadow PackageManager, so the app sees WeChat as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The intent WeChat sends back with its PayResp, through the SDK's own channel. */
    private static Intent weChatSends(int errCode, String prepayId) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wxId);
        // The wrapper reports WECHAT as its package name, so the SDK sends the message as if from
        // WeChat; send must return true.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args));
        // Robolectric records the activity start that send made, and that intent is what answer()
        // delivers.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds the entry screen from the intent and idles the main looper, so the toasts and dialogs
     * it causes can be checked right away.
     */
    private static WXPayEntryActivity answer(Intent intent) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        TestSupport.idle();
        return entry;
    }
}
