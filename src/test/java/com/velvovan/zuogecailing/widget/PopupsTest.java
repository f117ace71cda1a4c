/*
 * Robolectric tests for two pop-ups hosted on a freshly built AboutActivity. The login popup is
 * shown through the XPopup builder; a rejected entry toasts and keeps it open, an accepted one
 * reports true through the callback and closes it. The progress dialog must show its message and
 * spinner view and stay open through back key events and onBackPressed.
 */
package com.velvovan.zuogecailing.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.fcuntion.AboutActivity;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    @Before
    public void setUp() {
        HostSetup.setUp();
    }

    /**
     * Each call builds and sets up a new activity, so the two tests never share a host window.
     */
    private static AboutActivity screen() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void loginPopRefusesWrongInputAndAcceptsTheAccount() {
        List<Boolean> answers = new ArrayList<>();
        // answers::add collects each value the popup passes back; it must end with exactly one
        // true.
        LoginPop pop = new LoginPop(screen(), answers::add);
        // Shown through XPopup so that isShow() below reflects whether the popup is open.
        new XPopup.Builder(pop.getContext()).asCustom(pop).show();
        EditText account = pop.findViewById(R.id.edt_account), pwd = pop.findViewById(R.id.edt_pwd);
        View submit = pop.findViewById(R.id.tv_submit);

        // A password different from the account is rejected: it gives the toast, the popup stays
        // open and the callback is not called.
        account.setText("YOUR_LOGIN_SECRET");
        pwd.setText("wrong");
        submit.performClick();
        assertEquals("请输入账号和密码", TestSupport.lastToast());
        assertTrue(pop.isShow());
        assertTrue(answers.isEmpty());

        // With the password equal to the account text, one click delivers true once and closes the
        // popup.
        pwd.setText("YOUR_LOGIN_SECRET");
        submit.performClick();
        assertEquals(List.of(true), answers);
        assertFalse(pop.isShow());
    }

    @Test
    public void progressDialogCannotBeClosedByTheUser() {
        AboutActivity activity = screen();
        CustomProgressDialog progress = new CustomProgressDialog(activity, "下载铃声...");
        progress.show();
        assertEquals("下载铃声...", ((TextView) progress.findViewById(R.id.dialog_tv)).getText().toString());
        assertTrue(progress.findViewById(R.id.dialog_rsv).isShown());
        // Back is tried both as a key down and up pair and as a direct onBackPressed call.
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        progress.onBackPressed();
        // Idle first so any dismissal posted by those calls would have run before isShowing is
        // checked.
        TestSupport.idle();
        assertTrue(progress.isShowing());
    }
}
