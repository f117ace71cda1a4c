/*
 * Tests WorksActivity over works placed in ConfigurationVariable's list before the activity is
 * built. The covered cases are the empty state, row names and hh:mm:ss durations, the play/stop
 * icon, editing into ShortTextSpeechActivity, setting a saved work again through
 * SettingCaiUserActivity into PayActvity without saving it twice, cancelling a permission request,
 * and deleting in edit mode. setUp grants the storage permissions and builds two works, of two and
 * three seconds, each on its own generated tone file. The helpers row and icon idle the main
 * looper before reading row views, so the rows reflect the adapter's latest state.
 */
package com.velvovan.zuogecailing.works;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.PayActvity;
import com.velvovan.zuogecailing.fcuntion.SettingCaiUserActivity;
import com.velvovan.zuogecailing.fcuntion.ShortTextSpeechActivity;
import com.velvovan.zuogecailing.fcuntion.WorksActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.ConfigurationVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The works screen, over works saved in ConfigurationVariable's list (real mp3 files). */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    /**
     * Rebuilt for each test. The same objects go into ConfigurationVariable, so the deletion test
     * can check files against them.
     */
    private List<WorksModel> saved;

    @Before
    public void setUp() throws Exception {
        HostSetup.setUp();
        BackendServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The list starts as null, not empty, so the first activity in the list test shows the
        // empty state from a null list.
        ConfigurationVariable.setList_works(null);
        saved = new ArrayList<>();
        saved.add(work("开业大吉", 2));
        saved.add(work("欢迎致电", 3));
    }

    private static WorksModel work(String name, int seconds) throws Exception {
        WorksModel w = new WorksModel();
        // The file name comes from the length, so the two works use separate "2.mp3" and "3.mp3"
        // files.
        w.setUrl(TestSupport.tone(Constants.CACHE_PATH + seconds + ".mp3", seconds).getPath());
        w.setName(name);
        // Milliseconds as a string: 3 gives "3000", which the row shows as "00:00:03".
        w.setLength(seconds * 1000 + "");
        w.setTime("1700000000000");
        return w;
    }

    private static View row(ListView list, int i) {
        // Runs pending main-looper work before the child is read, so a row rebuilt after a click
        // or a deletion is the one returned.
        TestSupport.idle();
        return list.getChildAt(i);
    }

    private static int icon(ListView list, int i) {
        // Gives the resource id the play button's drawable was made from, for comparison with the
        // stop and play mipmaps.
        return shadowOf(((ImageView) row(list, i).findViewById(R.id.works_item_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listPlayEditAndSetAgain() throws Exception {
        WorksActivity empty = Robolectric.buildActivity(WorksActivity.class).setup().get();
        // With no works, the placeholder image shows and the list is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.works_iv).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.works_list).getVisibility());

        ConfigurationVariable.setList_works(saved);
        WorksActivity a = Robolectric.buildActivity(WorksActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.works_iv).getVisibility());
        ListView list = a.findViewById(R.id.works_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("欢迎致电", ((TextView) row(list, 1).findViewById(R.id.works_item_name)).getText().toString());
        assertEquals("00:00:03", ((TextView) row(list, 1).findViewById(R.id.works_item_duration)).getText().toString());

        // Tapping the playing row again stops it and brings back the play icon.
        row(list, 1).findViewById(R.id.works_item_play).performClick();
        assertEquals(R.mipmap.icon_works_stop, icon(list, 1));
        row(list, 1).findViewById(R.id.works_item_play).performClick();
        assertEquals(R.mipmap.icon_works_plaus, icon(list, 1));
        row(list, 0).findViewById(R.id.works_item_play).performClick();
        assertEquals(R.mipmap.icon_works_stop, icon(list, 0));
        // Work 0's tone lasts two seconds, so after three seconds of looper time its completion
        // must restore the play icon without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.mipmap.icon_works_plaus, icon(list, 0));

        row(list, 0).findViewById(R.id.works_item_edit).performClick();
        assertEquals(ShortTextSpeechActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(900); // past the double-tap guard (wall-clock time)
        row(list, 1).findViewById(R.id.works_item_setting).performClick();
        // Only peeked at, so openNext can still take the same intent. The isWorks extra marks the
        // work as already saved.
        Intent again = shadowOf(a).peekNextStartedActivity();
        assertTrue(again.getBooleanExtra("isWorks", false));
        SettingCaiUserActivity s = TestSupport.openNext(a, SettingCaiUserActivity.class);
        // The name field is hidden for a work opened from this list, which already has a name.
        assertEquals(View.GONE, s.findViewById(R.id.settingcaiuser_foot_name_layout).getVisibility());
        s.findViewById(R.id.settingcaiuser_foot_addphone).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_addphont)).setText("13800138000");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        s.findViewById(R.id.settingcaiuser_foot_btn02).performClick();
        PayActvity pay = TestSupport.openNext(s, PayActvity.class);
        WorksModel paid = (WorksModel) pay.getIntent().getSerializableExtra("worksModel");
        assertEquals("欢迎致电", paid.getName());
        // Payment gets the stored work's own name and file rather than a new copy.
        assertEquals(saved.get(1).getUrl(), paid.getUrl());
        assertEquals(2, ConfigurationVariable.getList_works().size()); // not saved a second time
    }

    @Test
    public void cancelledStoragePermissionDialog() throws Exception {
        // With storage permissions denied, tapping play starts an activity for result, which is
        // the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigurationVariable.setList_works(saved);
        WorksActivity a = Robolectric.buildActivity(WorksActivity.class).setup().get();
        row(a.findViewById(R.id.works_list), 0).findViewById(R.id.works_item_play).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // The result is cancelled with null data, and the activity must survive that result.
        shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null); // no answer: empty results
        assertFalse(a.isFinishing());
    }

    @Test
    public void deleteAWorkWhileAnotherPlays() {
        ConfigurationVariable.setList_works(saved);
        WorksActivity a = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ListView list = a.findViewById(R.id.works_list);
        // Starts the three-second work in row 1, then enters edit mode and deletes row 0.
        row(list, 1).findViewById(R.id.works_item_play).performClick();
        a.findViewById(R.id.title_right_text).performClick();
        row(list, 0).findViewById(R.id.works_item_del).performClick();
        // After the deletion the playing work moves to position 0 and must keep its stop icon.
        assertEquals(R.mipmap.icon_works_stop, icon(list, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds outlast that tone, so its completion restores the play icon.
        assertEquals(R.mipmap.icon_works_plaus, icon(list, 0));
    }

    @Test
    public void deleteInEditMode() {
        ConfigurationVariable.setList_works(saved);
        WorksActivity a = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ListView list = a.findViewById(R.id.works_list);
        // The delete button stays hidden until the title's right-hand text switches edit mode on.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.works_item_del).getVisibility());
        a.findViewById(R.id.title_right_text).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.works_item_del).getVisibility());

        row(list, 0).findViewById(R.id.works_item_del).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Deleting removes only that work's file; the other work's file stays.
        assertFalse(new File(saved.get(0).getUrl()).exists());
        assertTrue(new File(saved.get(1).getUrl()).exists());
        // The stored list is rewritten without the deleted work, leaving only "欢迎致电".
        ArrayList<WorksModel> stored = ConfigurationVariable.getList_works();
        assertEquals(1, stored.size());
        assertEquals("欢迎致电", stored.get(0).getName());

        // A second tap on the title text leaves edit mode and hides the delete button again.
        a.findViewById(R.id.title_right_text).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.works_item_del).getVisibility());
    }
}
