// Stand-in for RxFFmpeg's entry point (io.microshow.rxffmpeg.RxFFmpegInvoke): runs the machine's ffmpeg
// with the command's arguments (command[0] is the program name) on Schedulers.io(), results on the main thread.
package io.microshow.rxffmpeg;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        // RxFFmpeg hands the command to the ffmpeg library built into the app, while this stub
        // also adds -nostdin and -hide_banner.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        cmd.addAll(Arrays.asList(command).subList(Math.min(1, command.length), command.length));
        return Flowable.<RxFFmpegProgress>create(e -> {
                    try {
                        run(cmd, e);
                    } catch (Exception x) {
                        e.tryOnError(x);
                    }
                }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void run(List<String> cmd, FlowableEmitter<RxFFmpegProgress> e) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        e.setCancellable(p::destroyForcibly);
        ArrayDeque<String> tail = new ArrayDeque<>();
        long duration = 0;
        StringBuilder line = new StringBuilder();
        try (InputStream in = p.getInputStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (int c; (c = r.read()) >= 0; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) continue;
                String s = line.toString();
                line.setLength(0);
                tail.addLast(s);
                if (tail.size() > 5) tail.removeFirst();
                Matcher m = DURATION.matcher(s);
                if (duration == 0 && m.find()) duration = micros(m);
                m = TIME.matcher(s);
                if (m.find()) {
                    long t = micros(m);
                    int pct = duration > 0 ? (int) Math.min(100, t * 100 / duration) : 0;
                    e.onNext(new RxFFmpegProgress(pct, t));
                }
            }
        }
        if (line.length() > 0) tail.addLast(line.toString());
        int code = p.waitFor();
        if (code == 0) e.onComplete();
        else e.tryOnError(new Exception("ffmpeg exit " + code + ": " + String.join("\n", tail)));
    }

    private static long micros(Matcher m) {
        return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1_000_000L
                + Math.round(Double.parseDouble(m.group(3)) * 1_000_000);
    }
}
