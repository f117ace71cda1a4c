/*
 * Talks to the word-quota web service through Retrofit, with Gson parsing and RxJava2 observables.
 * Both public methods identify the user by the account that BindingPhoneActivity reads, plus a
 * fixed app name. They return Observables that send nothing until they are subscribed. The service
 * proxy is built lazily once, so every call shares one OkHttp client with 10-second connect and
 * read timeouts.
 */
package com.velvovan.zuogecailing.texttovoice;

import com.velvovan.zuogecailing.base.MyApplication;
import com.velvovan.zuogecailing.tool.sms.BindingPhoneActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 文字转语音字数额度接口
 */
public class RetrofitClient {

    private static final String BASE_URL = "http://res.ttsservice.example/";
    private static final String APP_NAME = "彩铃大师";

    /**
     * Cached proxy, created on the first getService call and reused after that.
     */
    private static ProcessService service;

    interface ProcessService {
        @GET("userinfo/GetProcess")
        Observable<ApiResponse<ConsumeResponse>> getProcess(@Query("userid") String userid, @Query("appname") String appname);

        @GET("userinfo/ProcessConsume")
        Observable<ApiResponse<Object>> processConsume(@Query("userid") String userid, @Query("appname") String appname,
                                                       @Query("number") int number);
    }

    /**
     * synchronized so two threads calling together cannot both see null and build two clients.
     */
    private static synchronized ProcessService getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ProcessService.class);
        }
        return service;
    }

    /** 查询剩余字数 */
    public static Observable<ApiResponse<ConsumeResponse>> getProcess() {
        return getService().getProcess(BindingPhoneActivity.getUserAccount(MyApplication.context), APP_NAME);
    }

    /** 扣除本次合成的字数 */
    public static Observable<ApiResponse<Object>> processConsume(String text) {
        // The charged amount is text.length() in UTF-16 chars, so a 12-character text consumes 12;
        // a null text throws NullPointerException before any request is made.
        return getService().processConsume(BindingPhoneActivity.getUserAccount(MyApplication.context), APP_NAME, text.length());
    }
}
