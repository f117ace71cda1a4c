/*
 * Robolectric tests for the launch flow from WelcomeActivity, with time moved on the main looper's
 * clock. On a first run a 2 s splash ends in a consent dialog. Accepting stores "cai_dialog" = "1"
 * and leads through the guide to the home screen, and later runs go straight on. Refusing once
 * shows a second dialog that either exits without storing consent or accepts. With the ad switch
 * on, the home screen comes well before 2 s. The dialog's links open the agreement and privacy
 * pages while the dialog stays up.
 */
package com.velvovan.zuogecailing.home;

import static com.velvovan.zuogecailing.TestSupport.lastToast;
import static com.velvovan.zuogecailing.TestSupport.openNext;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.fcuntion.AgreementActivity;
import com.velvovan.zuogecailing.fcuntion.GuideActivity;
import com.velvovan.zuogecailing.fcuntion.MainActivity;
import com.velvovan.zuogecailing.fcuntion.UserAgreementActivty;
import com.velvovan.zuogecailing.fcuntion.WelcomeActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
    }

    /**
     * Advances the looper's clock by ms and runs every task due in that time.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Splash for 2 s, then the consent dialog on the first run. */
    private static Dialog consent(Activity welcome) {
        // The latest dialog is compared at 1900 ms and must be unchanged; at 2000 ms a new one
        // must be showing.
        Dialog before = ShadowDialog.getLatestDialog();
        wait(1900);
        assertSame("no dialog during the splash", before, ShadowDialog.getLatestDialog());
        wait(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void firstRunConsentGuideThenMainLaterRunsStraightOn() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog d = consent(welcome);
        // Without the box ticked, tapping go only shows a toast and the dialog stays.
        d.findViewById(R.id.tv_go).performClick();
        assertEquals("已阅读并接受，请勾选用户协议与隐私政策", lastToast());
        assertTrue(d.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Ticks the agreement box, after which go is accepted.
        d.findViewById(R.id.ll_box).performClick();
        d.findViewById(R.id.tv_go).performClick();
        assertFalse(d.isShowing());
        assertEquals("1", DataHelper.getStringSF(welcome, "cai_dialog"));
        assertTrue(welcome.isFinishing());
        GuideActivity guide = openNext(welcome, GuideActivity.class);
        guide.findViewById(R.id.guide_btn).performClick();
        openNext(guide, MainActivity.class);
        assertTrue(guide.isFinishing());

        // With consent stored and the guide seen, 2 s later no dialog appears and the home screen
        // starts directly.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        wait(2000);
        assertSame("no new consent dialog", d, ShadowDialog.getLatestDialog());
        openNext(later, MainActivity.class);
    }

    @Test
    public void refusingConsentAsksAgainThenLeavesOrGoesOn() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog first = consent(welcome);
        // Refusing the first dialog closes it and shows a second, different one.
        first.findViewById(R.id.tv_finish).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing() && second != first);
        // Refusing again finishes the screen, starts nothing and stores no consent.
        second.findViewById(R.id.tv_finish).performClick(); // 退出应用
        assertFalse(second.isShowing());
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(DataHelper.getStringSF(welcome, "cai_dialog"));

        // With the guide marked as seen, accepting in the second dialog goes to the home screen.
        ConfigurationVariable.setIsGuide(true); // guide already seen: agreeing goes to the home screen
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        consent(again).findViewById(R.id.tv_finish).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_go).performClick(); // 同意并继续
        assertFalse(ask.isShowing());
        assertEquals("1", DataHelper.getStringSF(again, "cai_dialog"));
        openNext(again, MainActivity.class);
    }

    @Test
    public void adSwitchOnGoesThroughTheAdServiceToMain() {
        // Built without setup only to have a Context for writing preferences before the real
        // launch below.
        WelcomeActivity boot = Robolectric.buildActivity(WelcomeActivity.class).get();
        DataHelper.setStringSF(boot, "cai_dialog", "1");
        DataHelper.setStringSF(boot, "clds_ADSwitch", "1");
        ConfigurationVariable.setIsGuide(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 150 ms nothing has started yet; by 250 ms the home screen has, far short of the 2 s
        // splash.
        wait(150);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        wait(100); // the ad stand-in reports its error: no 2 s splash wait
        openNext(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void consentLinksShowAgreementAndPrivacyTexts() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog d = consent(welcome);
        d.findViewById(R.id.tv_user).performClick();
        UserAgreementActivty user = openNext(welcome, UserAgreementActivty.class);
        assertEquals("用户协议", ((TextView) user.findViewById(R.id.title_title_text)).getText().toString());
        assertTrue(page(user).contains("用户协议"));
        user.findViewById(R.id.title_left_iv).performClick();
        assertTrue(user.isFinishing());

        // The privacy link works from the same dialog after the agreement page was opened and
        // closed.
        d.findViewById(R.id.tv_private).performClick();
        AgreementActivity privacy = openNext(welcome, AgreementActivity.class);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.title_title_text)).getText().toString());
        assertTrue(page(privacy).contains("隐私政策"));
        assertTrue("the consent dialog waits", d.isShowing());
    }

    private static String page(Activity a) {
        // The HTML given to loadDataWithBaseURL; more than 200 characters rules out an empty page.
        String html = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.length() > 200);
        return html;
    }
}
