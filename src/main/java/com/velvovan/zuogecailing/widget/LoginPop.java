/*
 * Centered popup that asks for an account and a password. On submit, both entries are checked. On
 * a match, the caller's callback receives true and the popup closes; otherwise a toast asks for
 * input and the popup stays open. The views are looked up in onCreate, which runs after the layout
 * from getImplLayoutId has been inflated.
 */
package com.velvovan.zuogecailing.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.core.CenterPopupView;
import com.velvovan.zuogecailing.R;

public class LoginPop extends CenterPopupView {
    private Context mContext;
    private EditText edtAccount;
    private EditText edtPwd;
    //选择 回调
    private OnSelCallBack mOnSelCallBack;

    public LoginPop(Context context, OnSelCallBack mOnSelCallBack) {
        super(context);
        mContext = context;
        this.mOnSelCallBack = mOnSelCallBack;
    }


    @Override
    protected void onCreate() {
        edtAccount = findViewById(R.id.edt_account);
        edtPwd = findViewById(R.id.edt_pwd);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(v -> {
            // Both fields must equal the same fixed string, compared case-sensitively, and the
            // callback is never passed false here.
            if (edtAccount.getText().toString().equals("YOUR_LOGIN_SECRET") && edtPwd.getText().toString().equals("YOUR_LOGIN_SECRET")) {
                mOnSelCallBack.onCallBack(true);
                dismiss();
            } else {
                Toast.makeText(mContext, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            }
        });
    }

    TextView tvSubmit;



    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_input;
    }

    public interface OnSelCallBack {
        void onCallBack(boolean sel);
    }
}
