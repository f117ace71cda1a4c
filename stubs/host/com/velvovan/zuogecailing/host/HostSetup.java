// Stands in for the device's network and media stack under Robolectric: starts BackendServer (every app host
// reaches it through the JVM proxy), gives ShadowMediaPlayer each source's real length, measured with ffprobe,
// and gives the device its ANDROID_ID, which Robolectric starts without.
package com.velvovan.zuogecailing.host;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

public final class HostSetup {
    private static final Map<String, Integer> LENGTHS = new ConcurrentHashMap<>();
    private static final Map<MediaPlayer, ShadowMediaPlayer> PLAYERS = new WeakHashMap<>();

    /** Call in every test's @Before (Robolectric resets the media provider after each test). Returns the backend port. */
    public static int setUp() {
        int port = BackendServer.start();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> { synchronized (PLAYERS) { PLAYERS.put(player, shadow); } });
        ShadowMediaPlayer.setMediaInfoProvider(HostSetup::mediaInfo);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d7e2b4a61");
        return port;
    }

    /**
     * As on a device: a missing local file makes setDataSource throw FileNotFoundException; a URL the backend
     * does not serve, or a file that is not audio, makes prepareAsync report onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO).
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource ds) {
        String src = source(ds);
        boolean remote = src.matches("(?i)https?://.*");
        File f = remote ? BackendServer.audioFile(src) : new File(src.startsWith("file:") ? Uri.parse(src).getPath() : src);
        if (!remote && !f.isFile())
            throw HostSetup.<RuntimeException>sneaky(new FileNotFoundException(src + ": open failed: ENOENT (No such file or directory)"));
        int ms = f == null ? -1 : lengthMs(f);
        if (ms >= 0) return new ShadowMediaPlayer.MediaInfo(ms, 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ShadowMediaPlayer> players;
            synchronized (PLAYERS) { players = new ArrayList<>(PLAYERS.values()); }
            for (ShadowMediaPlayer p : players)
                if (ds.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.PREPARING) p.invokeErrorListener(1, -1004);
        });
        return new ShadowMediaPlayer.MediaInfo(0, -1); // never prepares by itself
    }

    private static String source(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(ds));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Length in ms from ffprobe (cached by path, mtime and size), or -1 when it is not audio. */
    public static int lengthMs(File f) {
        return LENGTHS.computeIfAbsent(f.getAbsolutePath() + "|" + f.lastModified() + "|" + f.length(), k -> {
            try {
                Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                        f.getAbsolutePath()).redirectErrorStream(true).start();
                String out = new String(p.getInputStream().readAllBytes()).trim();
                return p.waitFor() == 0 ? (int) Math.round(Double.parseDouble(out) * 1000) : -1;
            } catch (Exception e) {
                return -1;
            }
        });
    }

    /** Idles the main looper and polls until cond holds (other threads post their callbacks there). */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.nanoTime() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
