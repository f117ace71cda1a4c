/*
 * Builds ffmpeg command lines for audio and video jobs: PCM to WAV, copying, resampling, volume
 * change, cutting, concatenation, adding music to video, stripping audio and mixing two tracks.
 * Every builder first deletes its output path through FileUtil.delFile, so calling one has that
 * side effect even if the command is never run. Results come either as one space-joined String or
 * as an argument array, and arrays made by splitting a string break any path that contains a
 * space. Some arrays begin with "ffmpeg", but those of getAudioResampleCmd, getMusicCutCmd,
 * getVideoAddMusicCmd2, getVideoAn and getCompoundAudioCmd2 begin with the first option, so the
 * caller must use the form its runner expects.
 */
package com.velvovan.zuogecailing.tts.cmd;

import android.util.Log;

import com.velvovan.zuogecailing.util.FileUtil;

public class FFmpegCommand {



    private static final String TAG = FFmpegCommand.class.getSimpleName();


    /**
     * pcm转wav
     */
    public static String getPcmToWav(String src, String dst) {
        // Raw PCM has no header, so its format is given before -i: signed 16-bit little-endian,
        // 16000 Hz, mono; one second of input is 16000 × 2 = 32000 bytes.
        FileUtil.delFile(dst);
        return "ffmpeg -f s16le -ar 16000 -ac 1 -i " +
                src + " " + dst;
    }


    public static String[] getMusicCopyCmd(String src,String out){
        FileUtil.delFile(out);
        // Without codec options, ffmpeg picks the output format and codecs from the extension of
        // out, and each path stays one element even if it has spaces.
        return new String[]{"ffmpeg","-i",src,out};
    }

    /**
     * 图片合成视频
     */
    public static String[] getImgToVideoCmd(String path, String dst) {
        FileUtil.delFile(dst);
        // The concat demuxer reads path as a text list of inputs; -vsync vfr keeps the timing from
        // that list, and yuv420p sets the pixel format of the output.
        String command = "ffmpeg -f concat -i " + path + " " + "-vsync vfr -pix_fmt yuv420p " + dst;
        return command.split(" ");
    }

    /**
     * 重新采样
     */
    public static String[] getAudioResampleCmd(String path, String dst) {
        FileUtil.delFile(dst);
        // Output is 16-bit little-endian PCM at 44100 Hz; no channel option is set, so the input's
        // channel count is kept.
        String[] cmd =
                new String[] {
                        "-y", //覆盖输出文件
                        "-i", //输入文件
                        path,
                        "-acodec", //音频编码器
                        "pcm_s16le",
                        "-ar",//音频采样率
                        "44100",
                        dst //输出文件
                };
        return cmd;
    }

    /**
     * 重新采样 ffmpeg
     */
    public static String[] getAudioResampleCmd2(String path, String dst) {
        FileUtil.delFile(dst);
        // The same options as getAudioResampleCmd, with the executable name as the first element.
        String[] cmd =
                new String[] {
                        "ffmpeg", "-y", //输出覆盖同名文件
                        "-i", //输入
                        path,
                        "-acodec", //输出音频流编码方式
                        "pcm_s16le", //pcm s16格式
                        "-ar", //音频采样率
                        "44100", //采样率设置为 44100
                        dst //输出文件 pcm 格式
                };
        return cmd;
    }


    /**
     * 调节原音量
     */
    public static String[] setMusicVolume(String dB, String in, String out) {
        FileUtil.delFile(out);
        // dB is pasted into the filter text, so "-6" gives volume=-6dB, about 10^(-6/20) ≈ 0.5 of
        // the original amplitude; the video stream is copied while the filtered audio is
        // re-encoded.
        String[] cmd =
                new String[] {
                        "ffmpeg", //可执行文件
                        "-i", //输入源本地文件路径
                        in, //输入视频源
                        "-vcodec", //视频编码输出方式
                        "copy", //视频流直接拷贝
                        "-af", //调节音频器
                        "volume=" + dB + "dB", //调节音量大小
                        out //输出文件
                };
        // Logs one line per argument, so each element can be checked on its own.
        for (int i = 0; i < cmd.length; i++) {
            Log.i(TAG, "setMusicVolume: " + cmd[i]);
        }
        return cmd;
    }



    /**
     * 多个视频拼接
     */
    public static String getVideoConcat(String path,String dst){
        // With -c copy nothing is re-encoded, so every file in the list must share codec
        // parameters for the joined output to play.
        FileUtil.delFile(dst);
        StringBuilder command = new StringBuilder();
        command.append("ffmpeg")
                .append(" -f")
                .append(" concat")
                .append(" -i")
                .append(" " + path)
                .append(" -c")
                .append(" copy")
                .append(" " + dst);
        return command.toString();
    }

    /**
     * 配音拼接
     */
    public static String getDubConcat(String path,String dst){
        // Builds exactly the same text as getVideoConcat.
        FileUtil.delFile(dst);
        StringBuilder command = new StringBuilder();
        command.append("ffmpeg")
                .append(" -f")
                .append(" concat")
                .append(" -i")
                .append(" " + path)
                .append(" -c")
                .append(" copy")
                .append(" " + dst);
        return command.toString();
    }

    /**
     * 视频裁剪
     */
    public static String[] getVideoCutCmd(String startTime,String videoTime,String srcPath,String dstPath){
        FileUtil.delFile(dstPath);
        // -ss and -t follow -i, so ffmpeg decodes up to the start point before cutting; startTime
        // "5" and videoTime "10" keep seconds 5 to 15, with audio copied and video re-encoded.
        String[] cmd =
                new String[] {
                        "ffmpeg",  //可执行文件
                        "-i",      //输入源本地文件路径
                        srcPath,   //输入视频源
                        "-ss",     //剪切片段的开始时间点
                        startTime,//开始时间点
                        "-t",     //剪切片段 片段时长
                        videoTime,//片段时长
                        "-acodec",//音频编码方式
                        "copy",
                        dstPath   //输出文件
                };

        for (int i = 0; i < cmd.length; i++) {
            // The log message says getVideoAddMusicCmd, so these lines can't be told apart from
            // the other builders' logs.
            Log.i(TAG, "getVideoAddMusicCmd: " + cmd[i]);
        }
        return cmd;
    }

    /**
     * 音频裁剪
     */
    public static String[] getMusicCutCmd(String startTime, String musicTime, String srcPath, String dstPath){
        FileUtil.delFile(dstPath);
        // The same options as getVideoCutCmd, without the executable name.
        String[] cmd =
                new String[] {
                        "-i",      //输入源本地文件路径
                        srcPath,   //输入视频源
                        "-ss",     //剪切片段的开始时间点
                        startTime,//开始时间点
                        "-t",     //剪切片段 片段时长
                        musicTime,//片段时长
                        "-acodec",//音频编码方式
                        "copy",
                        dstPath   //输出文件
                };

        for (int i = 0; i < cmd.length; i++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + cmd[i]);
        }

        return cmd;
    }

    /**
     * 获取带音频视频
     */
    public static String[] getVideoAddMusicCmd(String videoPath, String musicPath,String dstPath){
        FileUtil.delFile(dstPath);
        // With no -map, ffmpeg's default stream selection takes the video and audio from the two
        // inputs; -strict -2 permits experimental encoders, and -y overwrites the output.
        String[] cmd =
                new String[] {
                        "ffmpeg",  //可执行文件
                        "-i",      //输入源本地文件路径
                        videoPath,   //输入视频源
                        "-i",      //输入音频源
                        musicPath,   //输入音频视频源
                        "-strict",//允许实验性编码器
                        "-2",
                        "-y",
                        dstPath   //输出文件
                };

        for (int i = 0; i < cmd.length; i++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + cmd[i]);
        }
        return cmd;
    }

    /**
     * 获取带音频视频
     */
    public static String[] getVideoAddMusicCmd2(String videoPath, String musicPath,String dstPath){
        FileUtil.delFile(dstPath);
        // Both streams are copied without re-encoding, so the output container must accept the
        // input codecs as they are.
        String[] cmd =
                new String[] {
                        "-i",      //输入源本地文件路径
                        videoPath,   //输入视频源
                        "-i",      //输入音频源
                        musicPath,   //输入音频视频源
                        "-vcodec",//视频编码方式
                        "copy",
                        "-acodec",//音频编码方式
                        "copy",
                        dstPath   //输出文件
                };

        for (int i = 0; i < cmd.length; i++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + cmd[i]);
        }
        return cmd;
    }


    /**
     * 剔除视频音轨
     */
    public static String[] getVideoAn(String src,String out){
        FileUtil.delFile(out);
        // -an drops every audio stream while -vcodec copy passes the video through; the string is
        // split on spaces to form the array.
        String command="-y -i " + src + " -an -vcodec copy " + out;
        return command.split(" ");
    }

    /**
     * 声音混合
     */
    public static String[] getCompoundAudioCmd(String src ,String music,String out){
     FileUtil.delFile(out);
        // amix with duration=first makes the mix as long as src, and dropout_transition=2
        // renormalizes the volume over 2 seconds when music ends earlier; -f mp3 forces the MP3
        // muxer whatever extension out has.
        String[] cmd =
                new String[] {
                        "ffmpeg",  //可执行文件
                        "-i",      //输入源本地文件路径
                        src,   //输入视频源
                        "-i",      //输入音频源
                        music,   //输入音频视频源
                        "-filter_complex",
                        "amix=inputs=2:duration=first:dropout_transition=2",
                        "-f",
                        "mp3",
                        out   //输出文件
                };

        for (int i = 0; i < cmd.length; i++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + cmd[i]);
        }
        return cmd;
    }

    /**
     * 声音混合
     */
    public static String[] getCompoundAudioCmd2(String src ,String music,String out){
        FileUtil.delFile(out);
        // The same mix as getCompoundAudioCmd, without the executable name as the first element.
        String[] cmd =
                new String[] {
                        "-i",      //输入源本地文件路径
                        src,   //输入视频源
                        "-i",      //输入音频源
                        music,   //输入音频视频源
                        "-filter_complex",
                        "amix=inputs=2:duration=first:dropout_transition=2",
                        "-f",
                        "mp3",
                        out   //输出文件
                };

        for (int i = 0; i < cmd.length; i++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + cmd[i]);
        }

        return cmd;
    }

}
