package com.velvovan.zuogecailing.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.fcuntion.AboutActivity;
import com.velvovan.zuogecailing.fcuntion.MusicSettingActivity;
import com.velvovan.zuogecailing.fcuntion.PayActvity;
import com.velvovan.zuogecailing.fcuntion.ProductionActivity;
import com.velvovan.zuogecailing.fcuntion.SettingCaiUserActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;
import com.velvovan.zuogecailing.widget.dialog.NoticeDialog;
import com.velvovan.zuogecailing.widget.dialog.SeekBarPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    @Before
    public void setUp() {
        HostSetup.setUp();
        ProductionActivity.instance = null;
        MusicSettingActivity.instance = null;
        SettingCaiUserActivity.instance = null;
        PayActvity.instance = null;
    }

    private static AboutActivity screen() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void loginPopRefusesWrongInputAndAcceptsTheAccount() {
        List<Boolean> answers = new ArrayList<>();
        LoginPop pop = new LoginPop(screen(), answers::add);
        new XPopup.Builder(pop.getContext()).asCustom(pop).show();
        EditText account = pop.findViewById(R.id.edt_account), pwd = pop.findViewById(R.id.edt_pwd);
        View submit = pop.findViewById(R.id.tv_submit);

        account.setText("YOUR_LOGIN_SECRET");
        pwd.setText("wrong");
        submit.performClick();
        assertEquals("请输入账号和密码", TestSupport.lastToast());
        assertTrue(pop.isShow());
        assertTrue(answers.isEmpty());

        pwd.setText("YOUR_LOGIN_SECRET");
        submit.performClick();
        assertEquals(List.of(true), answers);
        assertFalse(pop.isShow());
    }

    @Test
    public void progressDialogAndSeekBarPopupShow() {
        AboutActivity activity = screen();
        CustomProgressDialog progress = new CustomProgressDialog(activity, "下载铃声...");
        progress.show();
        assertEquals("下载铃声...", ((TextView) progress.findViewById(R.id.dialog_tv)).getText().toString());
        assertTrue(progress.findViewById(R.id.dialog_rsv).isShown());
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        progress.onBackPressed();
        TestSupport.idle();
        assertTrue(progress.isShowing());
        progress.dismiss();

        SeekBarPopupWindow popup = new SeekBarPopupWindow(activity);
        popup.showAtLocation((View) activity.findViewById(R.id.title_left_iv), 0, 0, 0);
        popup.setIndex(40);
        popup.setTitle("正在合成");
        PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(shown == popup && popup.isShowing());
        assertEquals(40, ((SeekBar) popup.getContentView().findViewById(R.id.discreteseekBar)).getProgress());
        assertEquals("正在合成", ((TextView) popup.getContentView().findViewById(R.id.seekbar_text)).getText().toString());
    }

    @Test
    public void noticeDialogDismissesAndFinishesTheFlowWhenTold() {
        WorksModel work = new WorksModel();
        work.setName("开业");
        work.setTime("20240101");
        work.setUrl(BackendServer.audioFile("http://x/ring_01.mp3").getPath());
        work.setPhone(new ArrayList<>(List.of("13800138000")));
        Intent flow = new Intent().putExtra("worksModel", work);
        SettingCaiUserActivity numbers = Robolectric.buildActivity(SettingCaiUserActivity.class, flow).setup().get();
        PayActvity pay = Robolectric.buildActivity(PayActvity.class, flow).setup().get();
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        MusicSettingActivity music = Robolectric.buildActivity(MusicSettingActivity.class).setup().get();

        numbers.findViewById(R.id.title_right_text).performClick(); // "须知"
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.notice_text)).getText().toString().startsWith("1.彩铃制作完成"));
        notice.findViewById(R.id.notice_finish).performClick();
        assertFalse(notice.isShowing());
        assertFalse(numbers.isFinishing() || pay.isFinishing() || production.isFinishing());

        NoticeDialog.Builder builder = new NoticeDialog.Builder(pay); // as PayActvity does once paid
        NoticeDialog paid = builder.create();
        paid.show();
        builder.setFinish(true);
        paid.findViewById(R.id.notice_finish).performClick();
        assertFalse(paid.isShowing());
        assertTrue(numbers.isFinishing() && pay.isFinishing() && production.isFinishing() && music.isFinishing());
    }
}
