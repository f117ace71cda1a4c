/*
 * Full-screen user menu shown as a popup. The constructor inflates the layout, makes the window
 * focusable with a translucent background, routes each row's taps to onClick and closes the popup
 * on taps on pop_user_view. onClick opens the record, feedback and about screens or the share
 * chooser, or shows confirmation dialogs for clearing the cache, deregistering and logging out.
 * Login state is the stored user phone: the record row checks it through openLoginIfLoggedOut, and
 * both account dialogs clear it.
 */
package com.velvovan.zuogecailing.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.AboutActivity;
import com.velvovan.zuogecailing.fcuntion.FeedbackActivity;
import com.velvovan.zuogecailing.fcuntion.LoginActivity;
import com.velvovan.zuogecailing.fcuntion.RecordActivity;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.Utils;
import com.velvovan.zuogecailing.widget.dialog.CustomDialog;

public class UserPopupWindow extends PopupWindow implements View.OnClickListener {

	private View view;
	private Context context;
	private LinearLayout pop_user_record,pop_user_clean,pop_user_share,pop_user_suggestion,pop_user_us,pop_user_loginout,pop_user_loginoff;
	/**
	 * Builder shared by the deregister and log-out dialogs; each tap replaces it with a new one.
	 */
	CustomDialog.Builder loginout;

	public UserPopupWindow(Context context) {
		// Any failure while building the view is printed and swallowed, which can leave a window
		// without content or listeners.
		try {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.pop_user, null);

			setContentView(view);

			setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			// Focusable, so the popup takes touch and key input and the back key can close it.
			setFocusable(true);
			Drawable dw = context.getResources().getDrawable(R.color.colorTranslucent);
			setBackgroundDrawable(dw);

			pop_user_record = view.findViewById(R.id.pop_user_record);
			pop_user_record.setOnClickListener(this);
			pop_user_clean = view.findViewById(R.id.pop_user_clean);
			pop_user_clean.setOnClickListener(this);
			pop_user_share = view.findViewById(R.id.pop_user_share);
			pop_user_share.setOnClickListener(this);
			pop_user_suggestion = view.findViewById(R.id.pop_user_suggestion);
			pop_user_suggestion.setOnClickListener(this);
			pop_user_us = view.findViewById(R.id.pop_user_us);
			pop_user_us.setOnClickListener(this);
			pop_user_loginout = view.findViewById(R.id.pop_user_loginout);
			pop_user_loginout.setOnClickListener(this);
			pop_user_loginoff = view.findViewById(R.id.pop_user_loginoff);
			pop_user_loginoff.setOnClickListener(this);

			// Taps on pop_user_view only close the popup, with no other action.
			view.findViewById(R.id.pop_user_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		try {
			// An exception from any branch, such as a failed startActivity, is printed, and the
			// popup keeps its current state.
			switch (v.getId()) {
			case R.id.pop_user_record:
				// Without a stored user the login screen opens instead, and the popup stays open.
				if (openLoginIfLoggedOut()) {
					return;
				}
				Intent recordIntent=new Intent(context, RecordActivity.class);
				context.startActivity(recordIntent);
				dismiss();
				break;
			case R.id.pop_user_clean:
				// In this dialog and the two account dialogs, the confirming action sits on the
				// builder's negative button and cancel sits on the positive one.
				CustomDialog.Builder builder=new CustomDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("是否清除缓存？");
				builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clears the app cache and then deletes the two directories named in
						// Constants. The popup itself stays open behind the toast.
						Utils.clearAllCache(context);
						FileUtil.deleteDir(Constants.CACHE_PATH);
						FileUtil.deleteDir(Constants.CASE_PATH);
						MyToast.makeText("清除成功！");
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
				break;
			case R.id.pop_user_share:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "https://apps.example/app/ringtone");
				// The chooser lets the user pick a target app. The popup is not dismissed in this
				// branch.
				context.startActivity(Intent.createChooser(shareIntent, "分享"));
				break;
			case R.id.pop_user_suggestion:
				Intent feedbackIntent=new Intent(context, FeedbackActivity.class);
				context.startActivity(feedbackIntent);
				dismiss();
				break;
			case R.id.pop_user_us:
				Intent aboutIntent=new Intent(context,AboutActivity.class);
				context.startActivity(aboutIntent);
				dismiss();
				break;
			case R.id.pop_user_loginoff:
				loginout=new CustomDialog.Builder(context);
				loginout.setTitle("提示");
				loginout.setMessage("是否注销？,将会清除用户使用数据。");
				loginout.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closes the menu as well as the dialog, reaching the outer popup through
						// UserPopupWindow.this.
						UserPopupWindow.this.dismiss();

						//清空用户信息
						ConfigurationVariable.setUser_phont("");
						// Once the phone is set to empty, openLoginIfLoggedOut treats the user as
						// logged out, so the record row sends them to login.
						MyToast.makeText("注销成功！");
					}
				});
				loginout.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				loginout.create().show();
				
				break;
			case R.id.pop_user_loginout:
				// Same flow as deregistering except for the message text; both clear the stored
				// phone.
				loginout=new CustomDialog.Builder(context);
				loginout.setTitle("提示");
				loginout.setMessage("是否退出登录？");
				loginout.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UserPopupWindow.this.dismiss();

						//清空用户信息
						ConfigurationVariable.setUser_phont("");
						MyToast.makeText("退出成功！");
					}
				});
				loginout.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				loginout.create().show();
			break;
			default:
				break;
			}
			   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true, meaning not logged in, after opening the login screen; callers must stop.
	 */
	private boolean openLoginIfLoggedOut(){
		// TextUtils.isEmpty is true for null or empty, so both a cleared phone and a phone that
		// was never set count as logged out.
		if (TextUtils.isEmpty(ConfigurationVariable.getUser_phont())) {
			Intent loginIntent=new Intent(context, LoginActivity.class);
			context.startActivity(loginIntent);
			// The popup is left open here; the record branch returns before reaching dismiss.
			return true;
		}
		return  false;
	}
	
}
