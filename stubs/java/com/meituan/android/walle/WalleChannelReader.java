// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle): reads the channel that Walle
// writes into the APK Signing Block (ID 0x71777777, JSON {"channel": ...}).
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    private WalleChannelReader() {
    }

    /** The channel, or null when the APK is missing or carries none. */
    public static String getChannel(Context context) {
        String path = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (path == null) return null;
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            long len = f.length();
            int tailLen = (int) Math.min(len, 22 + 0xFFFF);
            if (tailLen < 22) return null;
            ByteBuffer tail = read(f, len - tailLen, tailLen);
            int eocd = -1;
            for (int i = tailLen - 22; i >= 0 && eocd < 0; i--) if (tail.getInt(i) == 0x06054b50) eocd = i;
            if (eocd < 0) return null;
            long cdOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (cdOffset < 32 || cdOffset > len) return null;
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long size = footer.getLong(0);
            if (size < 24 || size + 8 > cdOffset || size > Integer.MAX_VALUE) return null;
            ByteBuffer pairs = read(f, cdOffset - size - 8 + 8, (int) size - 24);
            while (pairs.remaining() >= 12) {
                long pairLen = pairs.getLong();
                if (pairLen < 4 || pairLen > pairs.remaining()) return null;
                int id = pairs.getInt();
                byte[] value = new byte[(int) pairLen - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    return json.has("channel") ? json.getString("channel") : null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile f, long pos, int n) throws Exception {
        byte[] b = new byte[n];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
