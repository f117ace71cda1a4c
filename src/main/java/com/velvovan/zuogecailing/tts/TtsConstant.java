package com.velvovan.zuogecailing.tts;

/**
 * 语音处理结果 常量
 */
public interface TtsConstant {

    //开始播放
    int UI_CHANGE_PLAY_START = 200;
    //缓冲进度
    int UI_CHANGE_BUFFER_PROGRESS = 201;
    //播放成功
    int UI_CHANGE_PLAY_SUC = 202;
    //播放失败
    int UI_CHANGE_PALY_FAILD = 203;
    //阿里播放进度
    int UI_CHANGE_ALI_PROGRESS = 204;

    //合成进度
    int UI_CHANGE_SPEAK_PROGRESS = 301;
    //合成成功 阿里
    int UI_CHANGE_COMP_SUC = 300;
    //合成成功 百度
    int UI_CHANGE_BAIDU_COMP_SUC = 302;
    //合成成功 科大讯飞
    int UI_CHANGE_HCI_COMP_SUC = 303;
    //合成失败
    int UI_CHANGE_COMP_FAILD = 400;


}
