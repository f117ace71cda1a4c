// Stand-in for RxFFmpeg's subscriber (io.microshow.rxffmpeg.RxFFmpegSubscriber): maps onNext to onProgress,
// onComplete to onFinish, onError to onError(message); dispose() cancels the command and reports onCancel.
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;

public abstract class RxFFmpegSubscriber implements FlowableSubscriber<RxFFmpegProgress>, Disposable {

    private static final Subscription DONE = new Subscription() {
        public void request(long n) {
        }

        public void cancel() {
        }
    };

    private final AtomicReference<Subscription> upstream = new AtomicReference<>();

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onSubscribe(Subscription s) {
        if (upstream.compareAndSet(null, s)) s.request(Long.MAX_VALUE);
        else s.cancel();
    }

    @Override
    public final void onNext(RxFFmpegProgress p) {
        onProgress(p.progress, p.progressTime);
    }

    @Override
    public final void onError(Throwable t) {
        if (upstream.getAndSet(DONE) != DONE) onError(t.getMessage());
    }

    @Override
    public final void onComplete() {
        if (upstream.getAndSet(DONE) != DONE) onFinish();
    }

    @Override
    public final void dispose() {
        Subscription s = upstream.getAndSet(DONE);
        if (s != DONE) {
            if (s != null) s.cancel();
            onCancel();
        }
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DONE;
    }
}
