/*
 * Robolectric tests of the web ringtone screen through the "KuYinExt" JavaScript bridge its
 * WebView exposes. Page info sent from a background thread sets the title and builds a page
 * history that the title's left button steps back through, finishing the activity after the first
 * page. setRing refuses names containing a path step, asks for the write-settings permission when
 * it is not granted and continues the download once it is, then saves the file and makes it the
 * default ringtone. A 404 and a transfer cut short both report failure and leave no file; the
 * backend record is reset before each test.
 */
package com.velvovan.zuogecailing.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.TestSupport;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.constants.WebInterface;
import com.velvovan.zuogecailing.fcuntion.WebViewActivity;
import com.velvovan.zuogecailing.host.BackendServer;
import com.velvovan.zuogecailing.host.HostSetup;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class WebRingtoneTest {

    @Before
    public void setUp() {
        HostSetup.setUp();
        BackendServer.reset();
    }

    /**
     * Switches the WRITE_SETTINGS app-op for this app's own uid and package in the shadow
     * AppOpsManager, so a test can move between refused and allowed.
     */
    private static void writeSettings(Activity activity, int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void pagesStepBackAndRingtoneIsDownloadedAndSet() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.title_title_text);
        WebView webView = activity.findViewById(R.id.webView);
        // The bridge object is taken from the WebView shadow under the same name the page script
        // uses.
        WebInterface bridge = (WebInterface) shadowOf(webView).getJavascriptInterface("KuYinExt");
        assertEquals("彩铃", title.getText().toString());

        // the page calls the bridge from its own thread
        Thread page = new Thread(() -> {
            bridge.setPageInfo("1", "热门");
            bridge.setPageInfo("2", "新歌");
        });
        page.start();
        // Join makes sure both calls were made; idle then runs pending main-looper work, so the
        // title shows the second page.
        page.join();
        TestSupport.idle();
        assertEquals("新歌", title.getText().toString());
        // One step back returns to the first page's title without finishing the activity.
        activity.findViewById(R.id.title_left_iv).performClick();
        assertEquals("热门", title.getText().toString());
        assertFalse(activity.isFinishing());

        FileUtil.createNewDir(); // the app's folders, made on the first run once storage is granted
        File ring = new File(Constants.RingFile + "夏日.mp3");
        // Removes any file left by an earlier run so the checks below can only pass on this
        // download.
        ring.delete();
        String url = "http://iring.diyring.cc/ring/ring_01.mp3";
        // The name "../夏日" would step out of the ring folder; no dialog afterwards means no
        // download began.
        bridge.setRing("7", url, "../夏日");
        TestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog()); // refused: no download started

        // With the permission errored, setRing opens the system write-settings screen and fetches
        // nothing from the server.
        writeSettings(activity, AppOpsManager.MODE_ERRORED);
        bridge.setRing("7", url, "夏日");
        TestSupport.idle();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertFalse(BackendServer.requests().stream().anyMatch(r -> r.endsWith("ring_01.mp3")));
        // Grant the permission first, then deliver RESULT_OK for the intent the screen started;
        // the pending download then proceeds.
        writeSettings(activity, AppOpsManager.MODE_ALLOWED); // allowed on the settings screen
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        TestSupport.idle();
        // The download runs off the main thread, so the progress dialog is checked while it is
        // still pending and the success toast is awaited.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog); // shown while downloading
        assertTrue(TestSupport.waitFor(() -> "设置来电铃声成功！".equals(TestSupport.lastToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The saved tone must last about 20000 ms, within a 300 ms tolerance.
        assertEquals(20000, HostSetup.lengthMs(ring), 300);
        Uri set = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone URI points at the saved file's absolute path.
        assertEquals(ring.getAbsolutePath(), set.getPath());
        // Exactly one request for the file: the detour through the permission screen did not fetch
        // it twice.
        assertEquals(1, BackendServer.requests().stream().filter(r -> r.endsWith("ring_01.mp3")).count());
        // The file is written under the ring folder only, not directly under the base path.
        assertFalse(new File(Constants.BASE_PATH + "夏日.mp3").exists());

        // Back with a single page left finishes the activity.
        activity.findViewById(R.id.title_left_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A ringtone the server does not have, or whose transfer breaks off, is reported as failed and leaves no file. */
    @Test
    public void failedRingtoneDownloadLeavesNoFile() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebInterface bridge = (WebInterface) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("KuYinExt");
        writeSettings(activity, AppOpsManager.MODE_ALLOWED);
        FileUtil.createNewDir();
        File ring = new File(Constants.RingFile + "秋日.mp3");
        bridge.setRing("8", "http://iring.diyring.cc/ring/none.mp3", "秋日"); // 404
        // The failure toast arrives from the background download, so it is awaited rather than
        // checked at once.
        assertTrue(TestSupport.waitFor(() -> "下载失败".equals(TestSupport.lastToast())));
        assertFalse(ring.exists());

        // a transfer that breaks off halfway: the connection closes after 1000 of 2000 bytes
        try (ServerSocket half = new ServerSocket(0)) {
            // The server thread serves one connection: it reads the request up to its blank line,
            // announces 2000 body bytes, writes 1000 and closes the socket as the try block ends.
            new Thread(() -> {
                try (Socket s = half.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // An empty line ends the HTTP request header; the body is never read.
                    while (!request.readLine().isEmpty()) { }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes());
                    s.getOutputStream().write(new byte[1000]);
                } catch (IOException ignored) { }
            }).start();
            // The next plain HTTP download is directed at this socket through the http.proxyPort
            // system property.
            System.setProperty("http.proxyPort", String.valueOf(half.getLocalPort()));
            // Clears the earlier "下载失败" toast so the wait below can only succeed on the new
            // failure.
            ShadowToast.reset();
            bridge.setRing("8", "http://cdn.diyring.cc/ring/ring_01.mp3", "秋日"); // a new host: no pooled connection
            assertTrue(TestSupport.waitFor(() -> "下载失败".equals(TestSupport.lastToast())));
            assertFalse(ring.exists());
        } finally {
            // In finally, the shared setup runs again after the proxy port was changed, even if an
            // assertion failed.
            HostSetup.setUp();
        }
    }
}
