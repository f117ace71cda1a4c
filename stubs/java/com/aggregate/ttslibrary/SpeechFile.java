// Stand-in helper (no real counterpart) shared by the stand-ins for the aggregate TTS library and the
// Tencent Cloud TTS SDK: speaks SSML with the machine's espeak-ng and encodes a 44.1 kHz mp3 with ffmpeg.
package com.aggregate.ttslibrary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class SpeechFile {

    private volatile Process process;
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        Process p = process;
        if (p != null) p.destroyForcibly();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** speed in words per minute, amplitude 0..200, pitch 0..99. */
    public void make(String ssml, File out, int speed, int amplitude, int pitch) throws IOException {
        File dir = out.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        File txt = File.createTempFile("tts", ".txt", dir);
        File wav = File.createTempFile("tts", ".wav", dir);
        try {
            try (OutputStream os = new FileOutputStream(txt)) {
                os.write(ssml.getBytes(StandardCharsets.UTF_8));
            }
            // espeak-ng cuts file paths at 200 characters: it runs in their folder and gets bare names
            run(dir, "espeak-ng", "-v", "cmn-latn-pinyin", "-m", "-s", String.valueOf(speed),
                    "-a", String.valueOf(amplitude), "-p", String.valueOf(pitch),
                    "-f", txt.getName(), "-w", wav.getName());
            run(dir, "ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-y", "-i", wav.getPath(),
                    "-ar", "44100", "-codec:a", "libmp3lame", "-q:a", "2", out.getPath());
        } finally {
            txt.delete();
            wav.delete();
        }
    }

    private void run(File dir, String... cmd) throws IOException {
        if (cancelled) throw new IOException("cancelled");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        process = p;
        if (cancelled) p.destroyForcibly();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try (InputStream in = p.getInputStream()) {
            for (int n; (n = in.read(buf)) > 0; ) log.write(buf, 0, n);
        }
        int code;
        try {
            code = p.waitFor();
        } catch (InterruptedException e) {
            p.destroyForcibly();
            throw new IOException("interrupted");
        } finally {
            process = null;
        }
        if (cancelled) throw new IOException("cancelled");
        if (code != 0) {
            String s = log.toString("UTF-8").trim();
            throw new IOException(cmd[0] + " exit " + code + ": " + s.substring(Math.max(0, s.length() - 400)));
        }
    }
}
