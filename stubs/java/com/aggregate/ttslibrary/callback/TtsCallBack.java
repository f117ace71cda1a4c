// Stand-in for the aggregate TTS library's callback (com.aggregate.ttslibrary.callback.TtsCallBack).
package com.aggregate.ttslibrary.callback;

public interface TtsCallBack {
    void load();

    void start();

    void pause();

    void end();

    void error(String string);

    void startMake();

    void endMake();
}
