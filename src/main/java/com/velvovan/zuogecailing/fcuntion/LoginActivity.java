/*
 * Login uses a phone number and password. Input is checked locally and sent as JSON to the login
 * endpoint, and on success the phone number is stored through ConfigurationVariable before the
 * screen closes. Register and forgot-password both open RegisteredActivity with a "status" extra
 * (0 for register, 1 for forgot) and request code 0. When that screen returns result 101, its
 * "phone" extra is copied into the phone field. One progress dialog, created in initData, covers
 * each request.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.GeneralUtils;
import com.velvovan.zuogecailing.util.RegularUtils;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 账号密码登录；注册/忘记密码交给 RegisteredActivity，返回 101 时带回手机号填入输入框。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText login_phone, login_pwd;
    private CustomProgressDialog cpDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("登录");
        login_phone = findViewById(R.id.login_phone);
        login_pwd = findViewById(R.id.login_pwd);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        cpDialog = new CustomProgressDialog(this, "登录中...");
    }

    @Override
    public void onClick(View v) {
        // All four clickable views share this listener and are told apart by their id.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.login_register:
                openRegistered(0);
                break;
            case R.id.login_forget:
                openRegistered(1);
                break;
            case R.id.login_btn:
                String phone = login_phone.getText().toString().trim();
                String pwd = login_pwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MyToast.makeText("请输入您的手机号码！");
                    return;
                }
                // Input shorter than 11 characters fails before the regex runs, and longer input
                // must still pass RegularUtils.isMobileExact. For example, "1380013800" has ten
                // digits and stops at the length check.
                if (phone.length() < 11 || !RegularUtils.isMobileExact(phone)) {
                    MyToast.makeText("请输入正确的11位手机号码！");
                    return;
                }
                // The password is not trimmed, so any space, including a leading or trailing one,
                // is rejected. "abc12" fails on length, and "abc 123" fails on the space.
                if (pwd.length() < 6 || pwd.contains(" ")) {
                    MyToast.makeText("密码不能小于6位数且不能包含空格！");
                    return;
                }
                login(phone, pwd);
                break;
        }
    }

    /**
     * onActivityResult does not check the request code 0 used here; only the result code matters.
     */
    private void openRegistered(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        openActivityResult(RegisteredActivity.class, bundle, 0);
    }

    private void login(final String phone, String pwd) {
        // Keys and values are passed as two arrays in matching order.
        String json = GeneralUtils.getJson(new String[]{"User_Phone", "User_Pwd"}, new String[]{phone, pwd});
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        cpDialog.show();
        OkhttpManager.getInstance(this).postHttp(Api.LOGIN, body, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                cpDialog.dismiss();
                try {
                    // The reply is matched on exact LoginState strings. Any value not listed falls
                    // to a generic failure, and a missing field throws into the data-error toast.
                    String state = new JSONObject(result).getString("LoginState");
                    if ("SUCCESS".equals(state)) {
                        ConfigurationVariable.setUser_phont(phone);
                        MyToast.makeText("登录成功！");
                        finish();
                    } else if ("Password Error".equals(state)) {
                        MyToast.makeText("密码错误！");
                    } else if ("Account Not Exist".equals(state)) {
                        MyToast.makeText("该账号不存在！");
                    } else {
                        MyToast.makeText("登录失败！");
                    }
                } catch (Exception e) {
                    MyToast.makeText("数据异常！");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                cpDialog.dismiss();
                MyToast.makeText(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 101 with data fills the phone field, so backing out of RegisteredActivity
        // leaves the field unchanged.
        if (resultCode == 101 && data != null) {
            login_phone.setText(data.getStringExtra("phone"));
        }
    }

    @Override
    public void releaseMemory() {
        if (cpDialog != null) {
            cpDialog.dismiss();
        }
    }
}
