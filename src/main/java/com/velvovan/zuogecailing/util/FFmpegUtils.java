/*
 * Builds an ffmpeg argument array that mixes two audio files into one MP3 file.
 */
package com.velvovan.zuogecailing.util;

import java.util.List;

public class FFmpegUtils {

    //两路音频混音，时长以较短的一路为准
    public static String[] getCompoundVoiceCmd3(List<String> list, String mOutPut, float vol1, float vol2) {
        FileUtil.delFile(mOutPut);
        FileUtil.createNewFile(mOutPut);
        // Only list entries 0 and 1 are used. The first input's volume is vol2 halved, so vol2 =
        // 1.0 gives volume=0.5, and the second input's volume is vol1.
        return new String[]{"ffmpeg", "-i",
                list.get(0), "-i", list.get(1),
                "-filter_complex", "[0:a]volume=" + vol2/2.0F + "[a0];[1:a]volume=" + vol1 + "[a1];[a0][a1]amix=inputs=2:duration=shortest:dropout_transition=2",
                "-q:a", "1", "-acodec", "libmp3lame", "-y", mOutPut};
    }


}
