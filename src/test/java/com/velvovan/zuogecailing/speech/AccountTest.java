/*
 * Tests login, registration and password reset against BackendServer, which logs requests and
 * exposes the SMS code it issued for each phone. RegisteredActivity serves both registration and
 * reset, chosen by the status extra: 0 opens the register screen and 1 opens the reset screen. Its
 * result is passed back to LoginActivity by hand. sendCode waits for the success toast and the
 * countdown label, and sends counts /User/Send requests to show when a code was really requested.
 */
package com.velvovan.zuogecailing.speech;

import static com.velvovan.zuogecailing.TestSupport.click;
import static com.velvovan.zuogecailing.TestSupport.setText;
import static com.velvovan.zuogecailing.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.fcuntion.LoginActivity;
import com.velvovan.zuogecailing.fcuntion.RegisteredActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.util.ConfigurationVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Login, register and reset password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This is an 11-digit number that starts with 13, which the login checks accept. The cases
     * below show that 10 digits, or a leading 12, are refused.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
    }

    @Test
    public void registerFromLoginThenLoginStoresPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        // This intent is used twice: once to build the register screen and once to return its
        // result to the login screen.
        Intent reg = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisteredActivity r = Robolectric.buildActivity(RegisteredActivity.class, reg).setup().get();
        assertEquals("注册", text(r, R.id.title_title_text));
        setText(r, R.id.registered_phone, PHONE);
        setText(r, R.id.registered_pwd, "secret1");
        sendCode(r);
        setText(r, R.id.registered_code, BackendServer.smsCode(PHONE));
        click(r, R.id.registered_btn);
        assertTrue(TestSupport.waitFor(r::isFinishing));
        assertEquals("注册成功！", TestSupport.lastToast());
        // Delivering the registration result fills the login phone field with the registered
        // number.
        shadowOf(login).receiveResult(reg, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals(PHONE, text(login, R.id.login_phone));
        setText(login, R.id.login_pwd, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(TestSupport.waitFor(login::isFinishing));
        assertEquals("登录成功！", TestSupport.lastToast());
        // A successful login stores the phone in ConfigurationVariable.
        assertEquals(PHONE, ConfigurationVariable.getUser_phont());
    }

    @Test
    public void loginRefusesBadInputAndWrongPassword() {
        BackendServer.addUser(PHONE, "secret1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case lists a phone, a password and the expected toast: an empty phone, 10 digits, a
        // leading 12, a five-character password, and a password containing a space. Each case is
        // refused locally, so the toast is read without waiting.
        String[][] cases = {{"", "secret1", "请输入您的手机号码！"}, {"1380000000", "secret1", "请输入正确的11位手机号码！"},
                {"12800000001", "secret1", "请输入正确的11位手机号码！"}, {PHONE, "12345", "密码不能小于6位数且不能包含空格！"},
                {PHONE, "secret 1", "密码不能小于6位数且不能包含空格！"}};
        for (String[] c : cases) {
            setText(a, R.id.login_phone, c[0]);
            setText(a, R.id.login_pwd, c[1]);
            a.findViewById(R.id.login_btn).performClick();
            // The phone serves as the assertion message, so a failing case can be identified.
            assertEquals(c[0], c[2], TestSupport.lastToast());
        }
        // The phone field still holds PHONE from the last case. A wrong six-character password
        // reaches the server, and the refusal arrives asynchronously.
        setText(a, R.id.login_pwd, "secret2");
        a.findViewById(R.id.login_btn).performClick();
        assertTrue(TestSupport.waitFor(() -> "密码错误！".equals(TestSupport.lastToast())));
        assertFalse(a.isFinishing());
        assertNotEquals(PHONE, ConfigurationVariable.getUser_phont());
    }

    @Test
    public void registerChecksCodeBlocksResendAndRefusesExistingAccount() {
        BackendServer.addUser(PHONE, "secret1");
        RegisteredActivity r = open(0);
        setText(r, R.id.registered_phone, "1380000");
        // A seven-digit phone is refused before any code is sent.
        click(r, R.id.registered_sen);
        assertEquals("请输入正确的11位手机号码！", TestSupport.lastToast());
        setText(r, R.id.registered_phone, PHONE);
        setText(r, R.id.registered_pwd, "secret2");
        sendCode(r);
        // A second tap during the countdown sends nothing, so sends() stays at 1. Submitting with
        // an empty code is then refused.
        click(r, R.id.registered_sen);
        click(r, R.id.registered_btn);
        assertEquals("请输入短信验证码！", TestSupport.lastToast());
        // The added x makes sure the code is wrong.
        setText(r, R.id.registered_code, "x" + BackendServer.smsCode(PHONE));
        click(r, R.id.registered_btn);
        assertEquals("验证码错误！", TestSupport.lastToast());
        setText(r, R.id.registered_code, BackendServer.smsCode(PHONE));
        click(r, R.id.registered_btn);
        // The code is correct but PHONE is already registered, so the server refuses and the
        // screen stays open.
        assertTrue(TestSupport.waitFor(() -> "该账号已存在！".equals(TestSupport.lastToast())));
        assertFalse(r.isFinishing());
        assertEquals(1, sends());
        // Advancing the main looper 61 s passes the end of the countdown. The label returns to its
        // idle text, and a new send is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", text(r, R.id.registered_sen));
        sendCode(r);
        assertEquals(2, sends());
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        BackendServer.addUser(PHONE, "oldpass1");
        RegisteredActivity r = open(1);
        // Status 1 changes the title and the button text for password reset.
        assertEquals("忘记密码", text(r, R.id.title_title_text));
        assertEquals("完成", text(r, R.id.registered_btn));
        setText(r, R.id.registered_phone, PHONE);
        setText(r, R.id.registered_pwd, "newpass1");
        sendCode(r);
        setText(r, R.id.registered_code, BackendServer.smsCode(PHONE));
        click(r, R.id.registered_btn);
        assertTrue(TestSupport.waitFor(r::isFinishing));
        assertEquals("重置密码成功！", TestSupport.lastToast());
        assertEquals(101, shadowOf(r).getResultCode());
        // The reset screen returns 101 with the phone in the phone extra. A fresh login with the
        // new password must then succeed.
        assertEquals(PHONE, shadowOf(r).getResultIntent().getStringExtra("phone"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.login_phone, PHONE);
        setText(login, R.id.login_pwd, "newpass1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(TestSupport.waitFor(login::isFinishing));
        assertEquals(PHONE, ConfigurationVariable.getUser_phont());
    }

    private static RegisteredActivity open(int status) {
        return Robolectric.buildActivity(RegisteredActivity.class, new Intent().putExtra("status", status)).setup().get();
    }

    private static void sendCode(RegisteredActivity r) {
        click(r, R.id.registered_sen);
        assertTrue(TestSupport.waitFor(() -> "发送成功！".equals(TestSupport.lastToast())));
        // After a send, the button label must show the resend countdown.
        assertTrue(text(r, R.id.registered_sen).startsWith("重新发送("));
    }

    private static long sends() {
        // Counts the code requests logged by BackendServer.
        return BackendServer.requests().stream().filter(s -> s.endsWith("/User/Send")).count();
    }
}
