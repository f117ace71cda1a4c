/*
 * Builds a screen around a ringtone work passed in the launching Intent: a header with a contacts
 * button, the phone list from SettingCaiUserAdapter, and a footer with manual entry, a name field,
 * and preview and confirm buttons. initView wires the views, and initData measures the audio with
 * a shared MediaPlayer and loads a notice text from a remote endpoint into tvPhone. Numbers reach
 * the adapter's list from a dialog or from the contacts picker via onActivityResult, capped at
 * five and without duplicates. Confirming stores the numbers on the model; for a new work it also
 * copies the file and adds the work to the shared works list, then opens PayActvity.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.adapter.SettingCaiUserAdapter;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.tool.PermissionTool;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.GeneralUtils;
import com.velvovan.zuogecailing.util.ValidateUtil;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.AddPhoneDialog;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;
import com.velvovan.zuogecailing.widget.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the user picks which phone numbers a ringtone work is set for, previews the audio,
 * then confirms and moves on to payment. The static instance points at the latest created activity
 * and is cleared when that activity is destroyed.
 */
public class SettingCaiUserActivity extends BaseActivity implements View.OnClickListener {
    public static SettingCaiUserActivity instance;
    /**
     * Package-private so SettingCaiUserActivity_ViewBinding can assign them; like
     * settingcaiuser_list, they stay null until that binding has run.
     */
    ImageView title_left_iv;
    TextView title_title_text, title_right_text;

    private CustomProgressDialog cpDialog;
    private ImageView settingcaiuser_head_addphone;//添加手机号
    private Button settingcaiuser_foot_btn01;//彩铃试听
    private Button settingcaiuser_foot_btn02;//确认定制
    private LinearLayout settingcaiuser_foot_addphone;//添加手机号
    private EditText settingcaiuser_foot_name;//输入作品名称
    ListView settingcaiuser_list;
    private SettingCaiUserAdapter adapter;
    /**
     * Comes from the "worksModel" Intent extra; its url is the audio source for preview, and
     * confirm fills in the phones and, for a new work, the name, time and copied url.
     */
    private WorksModel worksModel;
    /**
     * Request code for the contacts picker; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int PICK_CONTACT_REQUEST = 100;
    /**
     * Shared by initData and the preview button; it is released and replaced on each preview
     * start, and releaseMemory releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True when the model is an already saved work; confirm then skips name validation, the file
     * copy and adding to the works list.
     */
    private boolean isWorks;
    private TextView tvPhone;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settingcaiuser);
        instance = this;
    }

    @Override
    protected void initView() {
        try {
            // If the extra is missing this is null, and the first call on it in initData throws;
            // that catch then skips creating mediaPlayer, so preview clicks do nothing.
            worksModel = (WorksModel) getIntent().getSerializableExtra("worksModel");
            //是否是已有作品
            isWorks = getIntent().getBooleanExtra("isWorks", false);
            title_title_text.setText("选择彩铃用户");
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText("须知");

            //头部
            View head = View.inflate(this, R.layout.list_settingcaiuser_head, null);
            settingcaiuser_head_addphone = head.findViewById(R.id.settingcaiuser_head_addphone);
            settingcaiuser_list.addHeaderView(head);

            //底部
            View foot = View.inflate(this, R.layout.list_settingcaiuser_foot, null);
            settingcaiuser_foot_addphone = foot.findViewById(R.id.settingcaiuser_foot_addphone);
            settingcaiuser_foot_name = foot.findViewById(R.id.settingcaiuser_foot_name);
            settingcaiuser_foot_btn01 = foot.findViewById(R.id.settingcaiuser_foot_btn01);
            settingcaiuser_foot_btn02 = foot.findViewById(R.id.settingcaiuser_foot_btn02);
            tvPhone = foot.findViewById(R.id.tv_setPhone);
            LinearLayout nameLayout = foot.findViewById(R.id.settingcaiuser_foot_name_layout);

            //已有作品隐藏名称
            if (isWorks) {
                nameLayout.setVisibility(View.GONE);
                settingcaiuser_foot_btn01.setVisibility(View.GONE);
            }

            settingcaiuser_list.addFooterView(foot);
            //适配器
            adapter = new SettingCaiUserAdapter(this);
            settingcaiuser_list.setAdapter(adapter);
            settingcaiuser_foot_btn01.setOnClickListener(this);
            settingcaiuser_foot_btn02.setOnClickListener(this);
            settingcaiuser_head_addphone.setOnClickListener(this);
            title_right_text.setOnClickListener(this);
            title_left_iv.setOnClickListener(this);
            settingcaiuser_foot_addphone.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            //已有作品名称隐藏
            if (!TextUtils.isEmpty(worksModel.getName())) {
                settingcaiuser_foot_name.setVisibility(View.GONE);
                settingcaiuser_foot_btn01.setVisibility(View.GONE);
            }
            //记录时长
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(worksModel.getUrl());
            mediaPlayer.prepare();
            worksModel.setLength(mediaPlayer.getDuration() + "");
            // When playback ends, the player is stopped and reset to idle and the button returns
            // to its idle look; each preview start installs its own listener on the new player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    settingcaiuser_foot_btn01.setBackgroundResource(R.drawable.shape_btn01_frame);
                    settingcaiuser_foot_btn01.setTextColor(getResources().getColor(R.color.colorJu));
                    settingcaiuser_foot_btn01.setText("彩铃试听");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown before the request and dismissed in both callbacks.
        cpDialog = new CustomProgressDialog(this, "请求数据...");
        cpDialog.show();
        // Runs whether or not the audio setup above succeeded, since that failure is caught before
        // this point.
        OkhttpManager.getInstance(this).getHttp("http://api.ringtone.example:8055/city.aspx", new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                cpDialog.dismiss();
                try {
                    if (ValidateUtil.isNotEmptyString(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without a "data" string throws JSONException, which is only
                        // logged, leaving tvPhone unchanged.
                        String data = jsonObject.getString("data");
                        // Each asterisk becomes a line break, e.g. "a*b*c" shows as three lines.
                        tvPhone.setText(data.replaceAll("\\*", "\n") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
    public void onClick(View v) {
        // Every branch runs inside this try, so a failure such as a bad audio source or file path
        // is printed and the click has no further effect.
        try {
            switch (v.getId()) {
                case R.id.settingcaiuser_foot_btn01:
                    //彩铃试听
                    if (mediaPlayer != null) {
                        // Acts as a toggle: a click while playing stops the preview, resets the
                        // player and restores the button, returning before a new player is built.
                        if (mediaPlayer.isPlaying()) {
                            settingcaiuser_foot_btn01.setBackgroundResource(R.drawable.shape_btn01_frame);
                            settingcaiuser_foot_btn01.setTextColor(getResources().getColor(R.color.colorJu));
                            settingcaiuser_foot_btn01.setText("彩铃试听");
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            return;
                        }
                        // This check is always true here, so every start releases the old player
                        // and replaces it with a new instance.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = new MediaPlayer();
                        }
                        // Plays whatever url the model holds at this moment; after a new work is
                        // confirmed, that is the copied file if the copy succeeded.
                        mediaPlayer.setDataSource(worksModel.getUrl());
                        mediaPlayer.prepare();

                        mediaPlayer.start();
                        settingcaiuser_foot_btn01.setBackgroundResource(R.mipmap.clbtnbgimage);
                        settingcaiuser_foot_btn01.setTextColor(getResources().getColor(R.color.colorWhite));
                        settingcaiuser_foot_btn01.setText("播放中...");
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                settingcaiuser_foot_btn01.setBackgroundResource(R.drawable.shape_btn01_frame);
                                settingcaiuser_foot_btn01.setTextColor(getResources().getColor(R.color.colorJu));
                                settingcaiuser_foot_btn01.setText("彩铃试听");
                            }
                        });
                    }
                    break;
                case R.id.settingcaiuser_foot_btn02:
                    //确认定制
                    String worksName = settingcaiuser_foot_name.getText().toString();
                    // At least one number must be listed before anything on the model changes.
                    List<String> phone = adapter.getList();
                    if (phone.size() < 1) {
                        MyToast.makeText("请至少添加一个手机号码！");
                        return;
                    }
                    //添加电话
                    worksModel.setPhone(phone);
                    //是否已有作品
                    if (!isWorks) {
                        // Only the trimmed text is tested; the stored name keeps any surrounding
                        // spaces, e.g. " song " is saved as typed.
                        if (TextUtils.isEmpty(worksName.trim())) {
                            MyToast.makeText("作品名称不能为空！");
                            return;
                        }
                        //拷贝文件
                        String newFilePath = Constants.WORKS_PATH + System.currentTimeMillis() + worksModel.getUrl().substring(worksModel.getUrl().lastIndexOf("."));
                        // If copying fails, the model keeps the original url.
                        if (FileUtil.copyFile(worksModel.getUrl(), newFilePath)) {
                            worksModel.setUrl(newFilePath);
                        }
                        worksModel.setName(worksName);
                        worksModel.setTime(System.currentTimeMillis() + "");
                        //列表
                        ArrayList<WorksModel> list_works = ConfigurationVariable.getList_works();
                        list_works.add(worksModel);
                        Log.d("xxxxxxxxx ss3", new Gson().toJson(worksModel));
                        ConfigurationVariable.setList_works(list_works);
                        isWorks = true; // saved now: confirming again after payment goes straight to payment
                    }
                    Log.d("xxxxxxxxx ss4", new Gson().toJson(worksModel));
                    //支付界面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("worksModel", worksModel);
                    openActivity(PayActvity.class, bundle);
                    break;
                case R.id.settingcaiuser_foot_addphone: {
                    //手动输入手机号
                    if (adapter.getList().size() >= 5) {
                        MyToast.makeText("最多只能添加五个号码！");
                        return;
                    }
                    AddPhoneDialog.Builder builder = new AddPhoneDialog.Builder(this);
                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The code dismisses the dialog only after a successful add, so a
                            // duplicate or invalid number shows a toast and leaves the dialog up
                            // for another try.
                            String inputPhone = builder.getDialog_addphont();
                            List<String> phoneList = adapter.getList();
                            if (GeneralUtils.isTel(inputPhone)) {
                                if (phoneList.contains(inputPhone)) {
                                    MyToast.makeText("该手机号已添加！");
                                } else {
                                    phoneList.add(inputPhone);
                                    adapter.setList(phoneList);
                                    dialog.dismiss();
                                }
                                return;
                            }
                            MyToast.makeText("请输入正确的手机号码！");
                        }
                    });
                    builder.create().show();
                    break;
                }
                case R.id.settingcaiuser_head_addphone:
                    //从通讯录添加手机号
                    if (adapter.getList().size() >= 5) {
                        MyToast.makeText("最多只能添加五个号码！");
                        return;
                    }
                    // Without READ_CONTACTS, the request goes through PermissionTool with
                    // pickContact as its callback; onRequestPermissionsResult below also opens the
                    // picker when the grant arrives.
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        PermissionTool.requestPermission(SettingCaiUserActivity.this, new String[]{Manifest.permission.READ_CONTACTS},
                                "获取联系人需要开通通讯录权限。", this::pickContact);
                    } else {
                        pickContact();
                    }
                    break;
                case R.id.title_left_iv:
                    finish();
                    break;
                case R.id.title_right_text:
                    new NoticeDialog.Builder(this).create().show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择联系人
    public void pickContact() {
        // Opens the system contact picker; the chosen contact's URI returns to onActivityResult
        // under PICK_CONTACT_REQUEST.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // A cancelled pick arrives with a code other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_CONTACT_REQUEST) {
                try {
                    ContentResolver cr = getContentResolver();
                    // Reads the picked contact's _ID from the first row, then queries the phone
                    // table for rows whose CONTACT_ID matches it.
                    Cursor cursor = managedQuery(i.getData(), null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        //号码
                        String PhoneNumber = "";
                        // When a contact has several numbers, only the last one read is kept, with
                        // spaces removed. A contact with no number adds nothing.
                        while (phone.moveToNext()) {
                            PhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            PhoneNumber = PhoneNumber.replaceAll(" ", "");
                        }
                        phone.close();
                        if (TextUtils.isEmpty(PhoneNumber)) {
                            MyToast.makeText("该联系人没有手机号码！");
                            return;
                        }
                        // Numbers are compared as exact strings after space removal, so "138 0000"
                        // and "1380000" count as one, while a form with other separators does not.
                        if (adapter.getList().contains(PhoneNumber)) {
                            MyToast.makeText("该手机号已添加！");
                            return;
                        }
                        List<String> list = adapter.getList();
                        list.add(PhoneNumber);
                        adapter.setList(list);
                    } else {
                        // When the picked URI yields no row, it is treated as missing contact
                        // access, and the toast points the user to the app permission settings.
                        MyToast.makeText("请设置-应用权限开启读取联系人权限");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty grant array would throw here.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            MyToast.makeText("请打开通讯录权限！");
        } else {
            // A granted result opens the picker right away.
            pickContact();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running preview when the screen leaves the foreground and restores the button,
        // so the screen shows the idle state on return; the next preview click builds a new
        // player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            settingcaiuser_foot_btn01.setBackgroundResource(R.drawable.shape_btn01_frame);
            settingcaiuser_foot_btn01.setTextColor(getResources().getColor(R.color.colorJu));
            settingcaiuser_foot_btn01.setText("彩铃试听");
        }
    }

    @Override
    public void releaseMemory() {
        // Dismisses the progress dialog in case the request is still pending, and frees the
        // player's native resources.
        if (cpDialog != null) {
            cpDialog.dismiss();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared only while it still points here, so tearing down an older instance does not wipe
        // the reference held by a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
