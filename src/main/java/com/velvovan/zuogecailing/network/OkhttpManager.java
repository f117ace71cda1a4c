/*
 * Wraps one OkHttpClient behind a lazily created singleton and runs GET, POST and file downloads
 * asynchronously on OkHttp's threads. Each outcome goes to successCallBack or failedCallBack,
 * which post to a Handler on the main looper, so ReqCallBack methods run on the UI thread. Once an
 * instance exists, the Context passed to later getInstance calls is ignored. GET and POST replies
 * arrive as the body string whatever the HTTP status; only transport errors reach onReqFailed.
 */
package com.velvovan.zuogecailing.network;

import android.content.Context;
import android.os.Handler;

import com.velvovan.zuogecailing.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpManager {

    //单例模式
    private volatile static OkhttpManager mInstance;

    /**
     * Built from the main looper, so runnables posted here run on the UI thread.
     */
    private Handler okHttpHandler;

    // okhttp框架的核心对象
    private OkHttpClient mOkHttpClient;


    /**
     * 10 s timeouts for connect, read and write; being public, the constructor can also make
     * instances outside the singleton.
     */
    public OkhttpManager(Context context) {
        mOkHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        okHttpHandler = new Handler(context.getMainLooper());

    }

    /**
     * Double-checked locking: volatile mInstance lets other threads see a fully built object, and
     * the inner null check stops two threads that both passed the outer check from each
     * constructing one.
     */
    public static OkhttpManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (OkhttpManager.class) {
                if (mInstance == null) {
                    // The application context keeps the singleton from holding an Activity for the
                    // life of the process.
                    mInstance = new OkhttpManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * 单例 okhttp post 请求方法
     *
     * @param url
     * @param body
     * @param callBack
     * @param <T>
     */
    public <T> void postHttp(String url, RequestBody body, final ReqCallBack<T> callBack) {
        // body must not be null, because OkHttp rejects a POST built without a request body.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // results are handed to the Handler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络请求失败返回（网络请求异常）
                failedCallBack("网络异常", callBack);
            }

            // T is erased, so the cast cannot fail here; a callback typed as anything other than
            // String would fail when it uses the result.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 网络请求成功返回
                successCallBack((T) response.body().string(), callBack);
            }
        });

    }

    /**
     * 单例 okhttp get 请求方法
     *
     * @param url
     * @param callBack
     * @param <T>
     */
    public <T> void getHttp(String url, final ReqCallBack<T> callBack) {
        // Same as calling get() on the builder; a GET carries no body.
        Request request = new Request.Builder()
                .url(url)
                .method("GET", null)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络请求失败返回（网络请求异常）
                failedCallBack("网络异常", callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 网络请求成功返回
                successCallBack((T) response.body().string(), callBack);
            }
        });
    }

    /**
     * Any file already at filePath counts as finished and is delivered without a request.
     */
    public <T> void downLoadFile(String url, String filePath, ReqCallBack<T> callBack) {
        File file = new File(filePath);
        if (file.exists()) {
            successCallBack((T) file, callBack);
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络请求失败返回（网络请求异常）
                failedCallBack("下载失败", callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 网络请求成功返回
                InputStream is = null;
                // Copies at most 2048 bytes per read.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // contentLength() is -1 when the server sends no length; then the completeness
                    // check below cannot fail, since current is never negative.
                    long total = response.body().contentLength();

                    long current = 0;
                    is = response.body().byteStream();
                    // Checked before the output file is opened, so an error status never creates
                    // the file.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                    // A short body, for example 3,000 of 5,000 bytes, counts as a failure: the
                    // partial file is removed and the catch reports it.
                    if (current < total) {
                        if (file.exists()) {
                            file.delete();
                        }
                        throw new IOException("incomplete download");
                    }
                    LogUtil.d("xxxxxxxxx", file.length() + "   cu= " + current);
                    // 下载完成
                    successCallBack((T) file, callBack);
                } catch (IOException e) {
                    // Deleting the partial file keeps the exists() shortcut at the top from
                    // treating it as complete next time.
                    file.delete();
                    failedCallBack("下载失败", callBack);
                } finally {
                    // Closes both streams whether or not the copy succeeded; a failure to close is
                    // only printed.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Both helpers post to the main looper and skip delivery when callBack is null, so a caller
     * may pass null to ignore the result.
     */
    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }
        });

    }
    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });

    }

}
