/*
 * Checks that a chosen ringback template fills in the speech text. ShortTextSpeechActivity opens
 * CaiTemplateActivity for a result; the test picks the second category, confirms, and hands the
 * result back by hand. The assertions cover four categories, the default text of the first one,
 * the highlight colour on the chosen row, and the text that ends up in production_et.
 */
package com.velvovan.zuogecailing.music;

import static com.velvovan.zuogecailing.TestSupport.idle;
import static com.velvovan.zuogecailing.TestSupport.openNext;
import static com.velvovan.zuogecailing.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.fcuntion.CaiTemplateActivity;
import com.velvovan.zuogecailing.fcuntion.ShortTextSpeechActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
    }

    @Test
    public void pickedTemplateComesBackToSpeechText() {
        ShortTextSpeechActivity speech = Robolectric.buildActivity(ShortTextSpeechActivity.class).setup().get();
        speech.findViewById(R.id.production_caitemplate).performClick();
        // The request intent is kept so that receiveResult can match it when the template screen's
        // result is delivered.
        Intent request = shadowOf(speech).peekNextStartedActivityForResult().intent;
        CaiTemplateActivity t = openNext(speech, CaiTemplateActivity.class);
        RecyclerView rv = t.findViewById(R.id.caitemplate_rv);
        TextView text = t.findViewById(R.id.caitemplate_text);
        // The wait lasts until all four category rows are bound, and only then is the first
        // category's text read.
        assertTrue(waitFor(() -> rv.getChildCount() == 4));
        assertEquals("您好，欢迎致电本店，本店新鲜食材，美味实惠，欢迎到店品尝，订餐请稍候。", text.getText().toString());

        rv.getChildAt(1).findViewById(R.id.caitemplate_item_ll).performClick();
        idle();
        TextView picked = rv.getChildAt(1).findViewById(R.id.caitemplate_item_tv);
        assertEquals("装修", picked.getText().toString());
        // The chosen category's label turns colorFrame, and the template text below switches to
        // that category's text.
        assertEquals(t.getResources().getColor(R.color.colorFrame), picked.getCurrentTextColor());
        String txt = "您好，欢迎致电本公司，我们专业承接家装工装，免费上门量房设计，电话马上接通。";
        assertEquals(txt, text.getText().toString());

        // Confirming finishes the screen synchronously with result 101. The result is passed to
        // the speech screen, which is then idled so that production_et is updated.
        t.findViewById(R.id.caitemplate_btn).performClick();
        assertTrue(t.isFinishing());
        assertEquals(101, shadowOf(t).getResultCode());
        shadowOf(speech).receiveResult(request, 101, shadowOf(t).getResultIntent());
        idle();
        assertEquals(txt, ((EditText) speech.findViewById(R.id.production_et)).getText().toString());
    }
}
