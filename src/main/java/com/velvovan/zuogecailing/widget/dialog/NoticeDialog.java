/*
 * Builds a notice dialog that shows a fixed multi-line message and can only be closed through its
 * finish view. Builder.create inflates the layout, sizes the window to three quarters of the
 * screen width, fills in the text and wires the close handler. If setFinish(true) has been called,
 * closing also finishes any of four screens whose static instance field is set.
 */
package com.velvovan.zuogecailing.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.fcuntion.MusicSettingActivity;
import com.velvovan.zuogecailing.fcuntion.PayActvity;
import com.velvovan.zuogecailing.fcuntion.ProductionActivity;
import com.velvovan.zuogecailing.fcuntion.SettingCaiUserActivity;
import com.velvovan.zuogecailing.util.Utils;

public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Read when the finish view is clicked, not when create() runs, so calling setFinish after
         * create still changes how that dialog closes.
         */
        private boolean isFinish = false;//点了确定需要finish界面，所有改变全局变量isFinish来控制

        public Builder(Context context) {
            this.context = context;
        }

        public void setFinish(boolean isFinish) {
            this.isFinish = isFinish;
        }

        public NoticeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final NoticeDialog dialog = new NoticeDialog(context, R.style.CustomDialog);

            dialog.setCanceledOnTouchOutside(false);//设置点击空白处取消的方式
            // With both flags false, neither an outside tap nor the back key closes the dialog;
            // only the finish view does.
            dialog.setCancelable(false);//设置点击屏幕和按返回键都无效
            View layout = inflater.inflate(R.layout.layout_dialog_notice, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //通过获取窗口的方式设置窗口属性
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //定义窗口的宽，这里设置为屏幕宽度的0.75
            layoutParams.width = (int) (Utils.getScreenWidth() - Utils.getScreenWidth() * 0.25);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            layoutParams.gravity = Gravity.CENTER;
            //将layoutParams设置给窗口
            window.setAttributes(layoutParams);
            dialog.setContentView(layout);
            TextView finishView = layout.findViewById(R.id.notice_finish);
            TextView noticeView = layout.findViewById(R.id.notice_text);
            noticeView.setText("1.彩铃制作完成，付费设置彩铃后，1~3个工作日运营商将自动下发短信，按照短信内容进行回复即可\n" +
                    "2.软件只收取彩铃制作与上传费用，设置彩铃需要开通彩铃业务，运营商将在您的话费中自动相应的费用\n" + "3.彩铃大师QQ客服群：123456789\n");
            finishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, then each listed screen is finished if its
                    // static instance is non-null; screens whose instance is null are skipped.
                    dialog.dismiss();
                    if (isFinish) {
                        if (null != ProductionActivity.instance) {
                            ProductionActivity.instance.finish();//finish音乐编辑界面
                        }
                        if (null != MusicSettingActivity.instance) {
                            MusicSettingActivity.instance.finish();//finish音乐详情界面
                        }
                        if (null != SettingCaiUserActivity.instance) {
                            SettingCaiUserActivity.instance.finish();//设置界面
                        }
                        if (null != PayActvity.instance) {
                            PayActvity.instance.finish();//支付界面
                        }
                    }
                }
            });

            return dialog;
        }
    }

}
