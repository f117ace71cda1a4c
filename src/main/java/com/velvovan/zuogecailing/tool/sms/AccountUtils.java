/*
 * Supplies a per-install user identifier. It uses the SIM line number when the telephony service
 * reports one. Otherwise it uses a value generated once and kept in the private "binding"
 * SharedPreferences, so later calls return the same string.
 */
package com.velvovan.zuogecailing.tool.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

public class AccountUtils {

    public static String getPhoneNumber(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = telephonyManager.getLine1Number();
        if (TextUtils.isEmpty(phone)) {
            phone = getAccount(mContext);
            LogUtils.d("AccountUtils" + phone);
        } else {
            LogUtils.d("AccountUtils phone" + phone);
        }
        return phone;
    }

    /**
     * On the first call the current epoch milliseconds, as decimal text, become the account and
     * are saved with apply(); every later call returns the stored string, so the id stays stable
     * until app data is cleared.
     */
    private static String getAccount(Context mContext) {
        String account = System.currentTimeMillis() + "";
        SharedPreferences preferences = mContext.getSharedPreferences("binding", Context.MODE_PRIVATE);
        String savedAccount = preferences.getString("account", "");
        if (TextUtils.isEmpty(savedAccount)) {
            preferences.edit().putString("account", account).apply();
        } else {
            account = savedAccount;
        }
        return account;
    }


}
