/*
 * Runs a phone-number sign-up screen that also serves as a password reset screen, chosen by the
 * int extra "status" (0 for register, 1 for reset). Tapping the send control checks the phone
 * number, starts a 60-second resend countdown on that control and requests an SMS code. The code
 * from the response is kept in sms_code. Tapping the main button checks the phone, the password
 * and the typed code against sms_code, then posts the phone and password as JSON to the create or
 * update endpoint. On success the activity returns result code 101 with the phone in the "phone"
 * extra and finishes.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.util.GeneralUtils;
import com.velvovan.zuogecailing.util.RegularUtils;
import com.velvovan.zuogecailing.widget.MyToast;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity{

    @BindView(R.id.title_title_text)
    TextView title_title_text;
    @BindView(R.id.registered_btn)
    Button registered_btn;
    @BindView(R.id.registered_phone)
    EditText registered_phone;
    @BindView(R.id.registered_code)
    EditText registered_code;
    @BindView(R.id.registered_pwd)
    EditText registered_pwd;
    @BindView(R.id.registered_sen)
    TextView registered_sen;

    /**
     * 0 means registration and 1 means password reset; any other value passes every check but
     * sends no request.
     */
    private int status = 0;
    /**
     * Holds the code taken from the SMS reply and stays empty until a reply succeeds; because an
     * empty typed code is rejected first, a submit cannot pass the match check before then.
     */
    private String sms_code = "";
    /**
     * Seconds left in the resend countdown; exactly 60 means no countdown is running, and that is
     * the only state in which the send control acts.
     */
    private int limitReMsgCount = 60;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_registered);
    }

    @Override
    protected void initView() {
        try {
            // When the extra is missing, the value defaults to 0, which is registration mode.
            status = getIntent().getIntExtra("status",0);

            title_title_text.setText("注册");
            // Reset mode only relabels the title, the button and the password hint; the fields and
            // the checks stay the same.
            if(status == 1){
                title_title_text.setText("忘记密码");
                registered_btn.setText("完成");
                registered_pwd.setHint("重置密码");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }
    @OnClick({R.id.title_left_iv,R.id.registered_btn,R.id.registered_sen})
    public void onClick(View v){
        try{
            // Both values are read on every click, including back; the password is not trimmed, so
            // leading or trailing spaces count toward its length and then fail the space check.
            String phone = registered_phone.getText().toString().trim();
            String pwd = registered_pwd.getText().toString();
            switch (v.getId()){
                case R.id.title_left_iv:
                    finish();
                    break;
                case R.id.registered_sen:
                    // Taps during a countdown do nothing, so a second SMS can be requested only
                    // after the counter returns to 60.
                    if(limitReMsgCount == 60){
                        if(TextUtils.isEmpty(phone)){
                            MyToast.makeText("请输入您的手机号码！");
                            return;
                        }
                        // Input shorter than 11 characters is rejected before
                        // RegularUtils.isMobileExact is consulted.
                        if(phone.length() < 11 || !RegularUtils.isMobileExact(phone)){
                            MyToast.makeText("请输入正确的11位手机号码！");
                            return;
                        }
                        sendSms(phone);
                    }
                    break;
                case R.id.registered_btn:
                    String code = registered_code.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)){
                        MyToast.makeText("请输入您的手机号码！");
                        return;
                    }
                    if(phone.length() < 11 || !RegularUtils.isMobileExact(phone)){
                        MyToast.makeText("请输入正确的11位手机号码！");
                        return;
                    }
                    // Example: "12345" fails on length, "abc 123" fails on the space, and "abcdef"
                    // passes.
                    if(pwd.length() < 6 || pwd.contains(" ")){
                        MyToast.makeText("密码不能小于6位数且不能包含空格！");
                        return;
                    }
                    if(TextUtils.isEmpty(code)){
                        MyToast.makeText("请输入短信验证码！");
                        return;
                    }
                    if(!code.equals(sms_code)){
                        MyToast.makeText("验证码错误！");
                        return;
                    }
                    if(status == 0)
                        registered(phone,pwd);
                    else if(status == 1)
                        forgetPassword(phone,pwd);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void registered(final String phone, String pwd){
        String[] keys={"User_Name","User_Phone", "User_Pwd"};
        // Values pair with keys by position, so both arrays must keep the same order; User_Name
        // gets the four-letter text "null".
        String[] values = {"null",phone, pwd};
        String json = GeneralUtils.getJson(keys,values);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        OkhttpManager.getInstance(this).postHttp("http://user.ringtone-service.example/UserCreate/Create.aspx",body, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when CreateState is absent, which lands in the catch and
                    // shows the generic data error; a state other than the two matched here shows
                    // nothing.
                    if(jsonObject.getString("CreateState").equals("SUCCESS")){
                        MyToast.makeText("注册成功！");
                        // Result code 101 with the phone extra tells the calling activity which
                        // number succeeded.
                        setResult(101,new Intent().putExtra("phone",phone));
                        finish();
                    }else if(jsonObject.getString("CreateState").equals("Account Exist")){
                        MyToast.makeText("该账号已存在！");
                    }
                } catch (Exception e) {
                    MyToast.makeText("数据异常！");
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                MyToast.makeText(errorMsg);
            }
        });
    }
    private void forgetPassword(final String phone, String pwd){
        String[] keys={"User_Phone", "User_Pwd"};
        String[] values = {phone, pwd};
        String json = GeneralUtils.getJson(keys,values);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        OkhttpManager.getInstance(this).postHttp("http://user.ringtone-service.example/UpdatePwd/EditPwd.aspx",body, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reset reply is read from the same CreateState key; only SUCCESS is acted
                    // on, and any other state shows nothing.
                    if(jsonObject.getString("CreateState").equals("SUCCESS")){
                        MyToast.makeText("重置密码成功！");
                        setResult(101,new Intent().putExtra("phone",phone));
                        finish();
                    }
                } catch (Exception e) {
                    MyToast.makeText("数据异常！");
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                MyToast.makeText(errorMsg);
            }
        });
    }
    private void sendSms(String phone){
        // The label shows the full 60 first; countDownResend then drops the counter to 59 before
        // its first one-second tick.
        registered_sen.setText("重新发送("+limitReMsgCount+"s)");
        // The countdown starts before the request is sent, so it runs even if the request fails.
        countDownResend(registered_sen);
        OkhttpManager.getInstance(this).getHttp("http://web.ringtone-service.example/User/Send?TELMobile=" + phone + "&appName=做个彩铃", new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without yzm throws into the catch and leaves any earlier sms_code in
                    // place.
                    sms_code = jsonObject.getString("yzm");
                    MyToast.makeText("发送成功！");
                } catch (Exception e) {
                    MyToast.makeText("数据异常！");
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                MyToast.makeText(errorMsg);
            }
        });
    }
    /**
     * Each call decrements once and schedules the next tick one second later on the view. Trace:
     * the first call turns 60 into 59, and 59 is shown a second later. When a call drops 1 to 0,
     * the following tick sees 0, restores the send label and resets the counter to 60, so about 60
     * seconds pass in all.
     */
    private void countDownResend(final TextView sendView) {
        limitReMsgCount--;
        sendView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (limitReMsgCount <= 0) {
                    sendView.setText("发送验证码");
                    limitReMsgCount = 60;
                }
                else{
                    sendView.setText("重新发送(" + limitReMsgCount + "s)");
                    countDownResend(sendView);
                }
            }
        }, 1000);
    }
    @Override
    public void releaseMemory(){
        // stops a running countdown on its next tick
        if(limitReMsgCount != 60){
            limitReMsgCount = 0;
        }
    }
}
