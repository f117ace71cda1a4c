/*
 * Tests the phone binding screen: validation toasts, sending a code, refusing a wrong code,
 * binding, and a resend countdown that keeps running while the screen is stopped. setUp resets
 * HostSetup and BackendServer and also calls the static BindingPhoneActivity.clear() before each
 * test. toast() reads the message view of the latest toast. send() taps the send button and waits
 * for the countdown suffix and an issued code.
 */
package com.velvovan.zuogecailing.speech;

import static com.velvovan.zuogecailing.TestSupport.setText;
import static com.velvovan.zuogecailing.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.tool.sms.BindingPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The phone binding screen. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneTest {
    private static final String PHONE = "13900000002";

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
        BindingPhoneActivity.clear();
    }

    @Test
    public void sendCodeRefuseWrongCodeThenBind() {
        BindingPhoneActivity a = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        // Binding before any code has been sent is refused.
        a.findViewById(R.id.btn_binding).performClick();
        assertEquals("请先发送验证码", toast());
        setText(a, R.id.ed_phone, "12345");
        a.findViewById(R.id.send_code).performClick();
        assertEquals("手机号不正确", toast());
        setText(a, R.id.ed_phone, PHONE);
        send(a);
        // A tap during the countdown only repeats the sent toast; the final check shows that one
        // request was logged.
        a.findViewById(R.id.send_code).performClick();
        assertEquals("验证码已发送", toast());
        String code = BackendServer.smsCode(PHONE);
        // This picks a six-digit code that differs from the issued one: 111111 if the issued code
        // is 000000, otherwise 000000.
        setText(a, R.id.ed_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_binding).performClick();
        assertEquals("手机号与验证码匹配不对", toast());
        setText(a, R.id.ed_code, code);
        a.findViewById(R.id.btn_binding).performClick();
        assertTrue(TestSupport.waitFor(a::isFinishing));
        assertEquals("绑定成功", toast());
        // After binding, BackendServer records PHONE against the account the screen reports.
        assertEquals(PHONE, BackendServer.boundPhone(BindingPhoneActivity.getUserAccount(a)));
        assertEquals(1, BackendServer.requests().stream().filter(s -> s.endsWith("binding.getsendmsg")).count());
    }

    /** The user reads the SMS in another app: the countdown goes on and then allows a new code. */
    @Test
    public void countdownOutlivesLeavingTheScreenThenAllowsResend() {
        ActivityController<BindingPhoneActivity> c = Robolectric.buildActivity(BindingPhoneActivity.class).setup();
        BindingPhoneActivity a = c.get();
        setText(a, R.id.ed_phone, PHONE);
        send(a);
        // Pausing and stopping the screen, then advancing 30 s, models the user leaving for
        // another app. After restart, a tap still shows the sent toast, so the countdown was kept.
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        c.restart().resume();
        a.findViewById(R.id.send_code).performClick();
        assertEquals("验证码已发送", toast());
        // Another 91 s passes the end of the countdown, making 121 s in total. The label returns
        // to its idle text and a second request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("获取验证码", text(a, R.id.send_code));
        send(a);
        assertEquals(2, BackendServer.requests().stream().filter(s -> s.endsWith("binding.getsendmsg")).count());
    }

    private static void send(BindingPhoneActivity a) {
        TextView btn = a.findViewById(R.id.send_code);
        btn.performClick();
        assertTrue(TestSupport.waitFor(() -> btn.getText().toString().endsWith("秒后重试")));
        // A code must have been issued for PHONE by the time the countdown shows.
        assertNotNull(BackendServer.smsCode(PHONE));
    }

    /** utilcodex's ToastUtils puts its text in a view of its own. */
    private static String toast() {
        TestSupport.idle();
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
