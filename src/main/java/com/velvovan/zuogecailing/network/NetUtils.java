/*
 * Builds Retrofit service instances that share one OkHttp cache, one lenient Gson and one logging
 * interceptor, all held in static fields. These fields are set when the class first loads, which
 * reads MyApplication.context, so that context must be assigned before this class is used.
 * createService configures a client with the cache and timeouts, then points the shared Retrofit
 * builder at the given base URL and returns an implementation of the service interface.
 */
package com.velvovan.zuogecailing.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvovan.zuogecailing.base.MyApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetUtils {

    private static OkHttpClient.Builder okHttpClientBuilder  = new OkHttpClient.Builder();
    private static Cache cache;
    private static File httpCacheDirectory = new File(MyApplication.context.getCacheDir(), "responses");

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; OkHttp evicts cached responses once the directory grows
     * past this size.
     */
    private static int cacheSize = 10 * 1024 * 1024; // 10 MiB

    static {
        // Static initializers run in textual order, so httpCacheDirectory and cacheSize are
        // already set when this block runs.
        cache = new Cache(httpCacheDirectory, cacheSize);
    }

    // 简单的Gson类，用于解析json数据
    private static Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // RETROFIT建造者，用于添加解析器。
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create());

    // okhttp的拦截器封装，为了使用okhttp的log
    private static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * 构建retrofit实例化对象
     *
     * @param service 请求的接口Class对象
     * @param <S> 泛型，接口
     * @return 返回请求的接口实例化对象，可以直接调用其中的方法
     */
    public static <S> S createService(Class<S> service , String base_url) {

        // Timeouts are 10 s to connect, 10 s to write and 30 s to read.
        OkHttpClient okHttpClient = okHttpClientBuilder
                .cache(cache)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(httpLoggingInterceptor)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
        // base_url must end with '/', or Retrofit throws IllegalArgumentException; relative paths
        // in the interface resolve against it.
        Retrofit retrofit = builder
                .baseUrl(base_url)// 添加host
                .client(okHttpClient)
                .build();
        // Returns a dynamic proxy; a request goes out only when a returned Call is executed or
        // enqueued.
        return retrofit.create(service);
    }
}
