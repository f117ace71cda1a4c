/*
 * Runs an SMS-based phone binding flow against three HTTP endpoints and caches the result in
 * static fields. check is the entry point: when MyApplication.IS_HUAWEI is false it runs the
 * action at once; otherwise it looks up the binding through getPhone, then either runs the action
 * or shows a tips dialog that opens this activity. Inside the activity, sendCode requests a code,
 * keeps it with the phone, and starts a two-minute resend countdown. The bind button checks the
 * typed phone and code against those locally before bindingPhone posts the binding and finishes on
 * success. Every request body is signed by MapToResponseUtils, and every callback moves to the
 * main thread through the shared Handler.
 */
package com.velvovan.zuogecailing.tool.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.MyApplication;
import com.velvovan.zuogecailing.tool.PermissionTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BindingPhoneActivity extends AppCompatActivity {
    private EditText edPhone, edCode;
    private Button btnSubmit, btnSend;
    /**
     * code and sendPhone are set together by a successful sendCode response; changing the phone
     * field after sending makes the submit check fail.
     */
    private String code;
    private String sendPhone;
    private CountDownTimer count;
    /**
     * Static, so one signer, Handler and OkHttpClient are shared by all instances and by the
     * static getPhone and check helpers.
     */
    private static MapToResponseUtils mapToResponseUtils = new MapToResponseUtils();
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS) //设置连接超时时间
            .readTimeout(10, TimeUnit.SECONDS) //设置读取超时时间
            .writeTimeout(10, TimeUnit.SECONDS) //设置写入超时时间
            .build();
    /**
     * True from StartCount until the timer's onFinish; while set it blocks a second send and a
     * second timer.
     */
    private boolean isCountDown;

    /**
     * Process-wide cache: IS_BINDING means a GET_PHONE lookup succeeded and PHONE holds its data,
     * which may be empty when no number is bound; clear() resets the flags but leaves PHONE.
     */
    public static boolean IS_BINDING = false;
    public static boolean IS_SYNC = false;
    public static String PHONE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        edPhone = findViewById(R.id.ed_phone);
        edCode = findViewById(R.id.ed_code);
        btnSubmit = findViewById(R.id.btn_binding);
        btnSend = findViewById(R.id.send_code);
        // Resetting here makes the next check call fetch the binding again, so it sees a number
        // bound on this screen.
        IS_BINDING = false;
        btnSubmit.setOnClickListener((v) -> {
            if (TextUtils.isEmpty(this.code)) {
                ToastUtils.showShort("请先发送验证码");
            } else {
                String phone = edPhone.getText().toString().trim();
                String code = edCode.getText().toString().trim();
                // Both checks are local: the phone must equal the number the code was sent to, and
                // the code must equal the one the server returned.
                if (phone.equals(this.sendPhone) && this.code.equals(code)) {
                    // The user id is the same identifier getPhone sends, so a later lookup finds
                    // this binding.
                    this.bindingPhone(getAppName(), phone, getUserAccount(this));
                } else {
                    ToastUtils.showShort("手机号与验证码匹配不对");
                }
            }
        });
        btnSend.setOnClickListener((v) -> {
            if (isCountDown) {
                ToastUtils.showShort("验证码已发送");
            } else {
                String phone = edPhone.getText().toString().trim();
                // isMobileSimple only checks the number's shape; input that fails it is rejected
                // without any request.
                if (RegexUtils.isMobileSimple(phone)) {
                    sendCode(getAppName(), phone);
                } else {
                    ToastUtils.showShort("手机号不正确");
                }
            }
        });
    }

    /**
     * Line number or the saved fallback id from AccountUtils; sent as userid in both the bind and
     * the lookup requests.
     */
    public static String getUserAccount(Context context) {
        return AccountUtils.getPhoneNumber(context);
    }

    /**
     * The guard keeps repeat calls from stacking timers; the timer spans 120 000 ms with 1 000 ms
     * ticks, so the button label counts down in whole seconds for two minutes and then returns to
     * its original text.
     */
    private void StartCount() {
        if (isCountDown) return;
        this.count = new CountDownTimer(60 * 2 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int) millisUntilFinished / 1000;
                // Ticks can still arrive while the activity is finishing, so the label is only
                // changed on a live screen.
                if (!BindingPhoneActivity.this.isFinishing()) {
                    btnSend.setText(sec + "秒后重试");
                }
            }

            @Override
            public void onFinish() {
                isCountDown = false;
                btnSend.setText("获取验证码");
            }
        }.start();
        isCountDown = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls on the views of the destroyed screen.
        if (this.count != null) {
            this.count.cancel();
            this.count = null;
        }
    }

    /**
     * Posts phone and appname; when issucc is true, the data field holds the code itself and is
     * kept for the local comparison, while an empty data field shows the server's msg and starts
     * no countdown; issucc false shows nothing.
     */
    private void sendCode(String appName, String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("appname", appName);
        RequestBody requestBody = mapToResponseUtils.getRequestBody(map);
        Request request = new Request.Builder()
                .url(BindingPhoneApi.SEND_CODE)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> ToastUtils.showShort("网络异常"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read on OkHttp's worker thread because it can be consumed only
                    // once and should not block the UI; all UI work is posted to the main Handler.
                    String json = response.body().string();
                    handler.post(() -> {
                        LogUtils.d("BindingPhoneActivity" + json);
                        SendCodeBean sendCodeBean = new Gson().fromJson(json, SendCodeBean.class);
                        if (sendCodeBean != null && sendCodeBean.getIssucc()) {
                            if (TextUtils.isEmpty(sendCodeBean.getData())) {
                                ToastUtils.showShort(sendCodeBean.getMsg());
                            } else {
                                BindingPhoneActivity.this.code = sendCodeBean.getData();
                                BindingPhoneActivity.this.sendPhone = phone;
                                // This already runs on the main thread; the extra post defers
                                // StartCount to the next message.
                                handler.post(() -> BindingPhoneActivity.this.StartCount());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Sends phone, appname and userid to ADD_PHONE; the server's msg is always toasted, and the
     * screen closes only when issucc is true, leaving the form open for another try otherwise.
     */
    private void bindingPhone(String appName, String phone, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("appname", appName);
        map.put("userid", userId);
        RequestBody requestBody = mapToResponseUtils.getRequestBody(map);
        Request request = new Request.Builder()
                .url(BindingPhoneApi.ADD_PHONE)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> ToastUtils.showShort("网络异常"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String json = response.body().string();
                    handler.post(() -> {
                        LogUtils.d("BindingPhoneActivity" + json);
                        BindingPhoneBean bindingPhoneBean = new Gson().fromJson(json, BindingPhoneBean.class);
                        if (bindingPhoneBean != null) {
                            ToastUtils.showShort(bindingPhoneBean.getMsg());
                            if (bindingPhoneBean.getIssucc()) {
                                BindingPhoneActivity.this.finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns at once when a lookup already succeeded; on success it stores data in PHONE, sets
     * IS_BINDING and calls check again, while a network failure or issucc false only closes the
     * popup and skips runnable; a null runnable just refreshes the cache.
     */
    public static void getPhone(Activity activity, Runnable runnable) {
        if (IS_BINDING) return;
        BasePopupView popup = new XPopup.Builder(activity)
                .asLoading("正在加载中")
                .show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", getUserAccount(activity));
        map.put("appname", getAppName());
        Log.d("TAG", "getPhone: " + GsonUtils.toJson(map));
        RequestBody requestBody = mapToResponseUtils.getRequestBody(map);
        Request request = new Request.Builder()
                .url(BindingPhoneApi.GET_PHONE)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "getPhone: onFailure" + e.getMessage());
                handler.post(popup::dismiss);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("TAG", "getPhone: " + json);
                handler.post(() -> {
                    SendCodeBean sendCodeBean = new Gson().fromJson(json, SendCodeBean.class);
                    if (sendCodeBean != null && sendCodeBean.getIssucc()) {
                        PHONE = sendCodeBean.getData();
                        IS_BINDING = true;
                        if (runnable != null) {
                            // IS_BINDING is now true, so this check call takes the bound or
                            // unbound branch and cannot loop back into getPhone.
                            handler.post(() -> check(activity, runnable));
                        }
                    }
                    // Reached in every main-thread outcome, so the loading popup closes whether or
                    // not the lookup succeeded.
                    popup.dismiss();
                });
            }
        });
    }

    /**
     * Example: with the flag set and a lookup that returned empty data, PHONE is "", so the tips
     * dialog appears and its confirm opens this activity; with a stored number the action runs
     * straight away.
     */
    public static void check(Activity activity, Runnable runnable) {
        if (!MyApplication.IS_HUAWEI) {
            runnable.run();
            return;
        }
        if (IS_BINDING) {
            if (TextUtils.isEmpty(PHONE)) {
                handler.post(() -> PermissionTool.showTipsDialog(activity, "根据最新政策，使用合成功能时，需要进行手机验证", () -> {
                    activity.startActivity(new Intent(activity, BindingPhoneActivity.class));
                }));
            } else {
                runnable.run();
            }
        } else {
            getPhone(activity, runnable);
        }
    }

    /**
     * Forces the next check to look up the binding again.
     */
    public static void clear() {
        IS_BINDING = false;
        IS_SYNC = false;
    }

    /**
     * Sent as appname in all three requests.
     */
    public static String getAppName() {
        return "彩铃大师";
    }
}
