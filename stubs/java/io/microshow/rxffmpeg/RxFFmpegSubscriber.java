// Stand-in for RxFFmpeg's subscriber (io.microshow.rxffmpeg.RxFFmpegSubscriber): maps onNext to onProgress,
// onComplete to onFinish, onError to onError(message). onCancel is declared for the callers; nothing here
// cancels a command.
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscription;

import io.reactivex.FlowableSubscriber;

public abstract class RxFFmpegSubscriber implements FlowableSubscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public final void onNext(RxFFmpegProgress p) {
        onProgress(p.progress, p.progressTime);
    }

    @Override
    public final void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public final void onComplete() {
        onFinish();
    }
}
