/*
 * Gates an action behind Android runtime permissions or a confirmation dialog. requestPermission
 * runs the given Runnable at once when every listed permission is already granted. Otherwise it
 * asks through XXPermissions with a PermissionInterceptor, runs the Runnable only when the
 * callback reports all of them granted, and shows a toast on a partial grant or a denial.
 * showTipsDialog shows a TipsDialog whose confirm button closes it and then runs the Runnable,
 * while cancel only closes it.
 */
package com.velvovan.zuogecailing.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.widget.MyToast;

import java.util.List;

public class PermissionTool {
    /**
     * Permission groups for the permission argument: camera and record each pair their device
     * permission with storage read and write, and recordAndCamera holds both device permissions
     * plus storage.
     */
    public static final String[] camera = new String[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE};
    public static final String[] location = new String[]{Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION};
    public static final String[] record = new String[]{Permission.RECORD_AUDIO, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE};
    public static final String[] recordAndCamera = new String[]{Permission.RECORD_AUDIO, Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE};
    /**
     * Prompt texts that callers can pass to showTipsDialog, one per feature.
     */
    public static final String calendarTips = "是否同意我们获取日历权限，提醒功能需要插入日历事件。";
    public static final String phoneStateTips = "是否同意我们获取手机状态信息，在支付的时候需要您的手机Android ID。";
    public static final String cameraTips = "是否同意我们获取相机权限，扫码功能需要使用到相机权限。";
    public static final String fileTips = "是否同意我们获取文件读写权限，用于接下来进行文件的保存和读取。";

    private static final String tips = "是否同意获取文件权限，需要文件权限才能获取到用户音频文件，用于接下来的处理。";

    /**
     * runnable must be non-null, since both success paths call it directly; when everything is
     * already granted, neither the system prompt nor the interceptor is involved.
     */
    public static void requestPermission(AppCompatActivity activity, String[] permission,String tip, Runnable runnable) {
        if (XXPermissions.isGranted(activity, permission)) {
            runnable.run();
        } else {
            XXPermissions.with(activity)
                    .permission(permission)
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is true only when every requested permission was granted; with
                            // camera granted but storage refused, for example, the action is
                            // withheld and only a toast appears.
                            if (all) {
                                runnable.run();
                            }else {
                                MyToast.makeText("部分权限获取失败");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // The default handling runs first, then the toast depends on never: a
                            // permanent refusal means the system prompt will not appear again, so
                            // the user is sent to the settings page instead.
                            OnPermissionCallback.super.onDenied(permissions, never);
                            if (!never) {
                                MyToast.makeText("权限已被你拒绝");
                            } else {
                                MyToast.makeText("权限已被你永久拒绝，请在设置页面权限管理中打开");
                            }
                        }
                    });
        }
    }

    public static void showTipsDialog(Activity context, String tips, Runnable runnable) {
        new TipsDialog(context, tips, runnable).show();
    }


    /**
     * Dialog styled with custom_dialog; the text and action are held until onCreate inflates
     * dialog_tips and wires its two buttons.
     */
    private static class TipsDialog extends Dialog {
        private final Runnable runnable;
        private final String tips;

        public TipsDialog(Context context, String tips, Runnable runnable) {
            super(context, R.style.custom_dialog);
            this.runnable = runnable;
            this.tips = tips;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_tips);
            ((TextView) findViewById(R.id.tv_tips_content)).setText(tips);
            findViewById(R.id.tv_cancel_btn).setOnClickListener(v -> dismiss());
            findViewById(R.id.tv_confirm_btn).setOnClickListener(v -> {
                // Dismiss comes before the action, so the dialog is already closing when the
                // action opens whatever comes next.
                dismiss();
                runnable.run();
            });
        }


    }
}
