/*
 * Drives the home screen: a list whose header holds a two-image auto-playing banner, a refresh
 * button and two entry buttons, plus a title bar with a user menu icon and a report link. initView
 * builds the header and adapter, and it dereferences the views that MainActivity_ViewBinding
 * assigns. initData starts two independent async requests: one stores a remote switch value in
 * shared preferences, the other fills the adapter with up to eight demo cases. Header taps go
 * through a phone-number login check before opening other screens, and back must be pressed twice
 * within two seconds to exit.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.feedback.activity.SuggestListActivity;
import com.google.gson.Gson;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.base.BaseBean;
import com.velvovan.zuogecailing.base.MyApplication;
import com.velvovan.zuogecailing.fcuntion.adapter.MainAdapter;
import com.velvovan.zuogecailing.model.CaseModel;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.tool.PermissionTool;
import com.velvovan.zuogecailing.tool.sms.AccountUtils;
import com.velvovan.zuogecailing.tool.sms.BindingPhoneActivity;
import com.velvovan.zuogecailing.network.NetUtils;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.DataHelper;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.JsonUtil;
import com.velvovan.zuogecailing.util.Utils;
import com.velvovan.zuogecailing.util.ValidateUtil;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.UserPopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Package-private so MainActivity_ViewBinding can assign these four from the activity layout;
     * every other view here is looked up by hand from the inflated header.
     */
    ImageView title_left_iv;
    ListView main_lv;
    TextView titleRight;
    LinearLayout main_layout;
    private Banner main_head_banner;
    private TextView main_head_update;
    private ImageView main_head_production;
    private ImageView main_head_works;
    private MainAdapter mainAdapter;
    private View view_head;
    /**
     * Replaced by a fresh window on each tap of the left title icon.
     */
    private UserPopupWindow popupWindow;

    /**
     * True only during the two seconds after a first back press; onBackPressed reads it to decide
     * whether to exit.
     */
    private boolean isBack = false;
    /**
     * Bound to the main looper so the delayed reset of isBack runs on the UI thread that reads it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // Runs once per install, because reportFirstLaunch sets the guide flag before sending its
        // requests.
        reportFirstLaunch();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the intent that first created the
        // activity rather than the newest one.
        setIntent(intent);
    }
    @Override
    protected void initView() {
        // Any exception here is only printed, so a failure partway through leaves every later step
        // undone, including creating mainAdapter.
        try {
            title_left_iv.setImageResource(R.mipmap.icon_user);
            // The header is inflated without a parent and must be added with addHeaderView before
            // setAdapter below.
            view_head = View.inflate(this, R.layout.activity_main_head, null);
            main_head_banner = view_head.findViewById(R.id.main_head_banner);
            main_head_update = view_head.findViewById(R.id.main_head_update);
            main_head_production = view_head.findViewById(R.id.main_head_production);
            main_head_works = view_head.findViewById(R.id.main_head_works);
            main_lv.addHeaderView(view_head);

            main_head_update.setOnClickListener(this);
            title_left_iv.setOnClickListener(this);
            main_head_production.setOnClickListener(this);
            main_head_works.setOnClickListener(this);

            main_head_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            main_head_banner.setImageLoader(new GlideImageLoader());
            main_head_banner.isAutoPlay(true);
            // Pages advance every 3500 ms.
            main_head_banner.setDelayTime(3500);
            // The images are drawable resource ids; GlideImageLoader passes each Integer straight
            // to Glide.load.
            List<Integer> resList = new ArrayList<>();
            resList.add(R.mipmap.banner5);
            resList.add(R.mipmap.banner2);
            main_head_banner.setImages(resList);
            main_head_banner.start();
            main_head_banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Only the first page (banner5) is clickable, and only when Utils.isPermission
                    // returns true; taps on any other page do nothing.
                    if (position == 0 && Utils.isPermission(MainActivity.this)) {
                        openActivity(WorksActivity.class);
                    }
                }
            });
            // Created only after the header is added, so the header stays above the case rows.
            mainAdapter = new MainAdapter(this);
            main_lv.setAdapter(mainAdapter);
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText("举报");
            titleRight.setOnClickListener(view -> {
                // Stops the report flow for users without a phone number.
                if (openLoginIfLoggedOut()) return;
                // The lambda that opens the feedback list is handed to PermissionTool, which
                // decides whether and when it runs.
                PermissionTool.requestPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        "请求获取设备标识,使用举报功能需要用户设备标识。", () -> {
                            startActivity(new Intent(this, SuggestListActivity.class));
                        });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            // Both requests are only queued here; their results arrive later, in no fixed order.
            onAdSwitch();
            getCase();

            // BindingPhoneActivity.getPhone runs only when all three hold: READ_SMS is granted, a
            // phone number is stored, and the app flags the device as Huawei.
            if (XXPermissions.isGranted(this, Permission.READ_SMS)) {
                if (!TextUtils.isEmpty(AccountUtils.getPhoneNumber(this))) {
                   if (MyApplication.IS_HUAWEI){
                      BindingPhoneActivity.getPhone(this, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * On a response the body's status is saved under "clds_ADSwitch"; a null body or a network
     * failure writes nothing, leaving any earlier stored value in place.
     */
    private void onAdSwitch() {
        Api apiService = NetUtils.createService(Api.class, "http://admin.adcontrol.example/");
        apiService.getAdvControll("彩铃大师","1","1").enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean baseBean = response.body();
                // Logged before the null check, so an empty body logs the JSON text "null".
                Log.d("onAdSwitch 1 ", new Gson().toJson(baseBean));
                if (baseBean!=null){
                    DataHelper.setStringSF(MainActivity.this,"clds_ADSwitch",baseBean.getStatus());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }
    @Override
    public void onClick(View view) {
        try {
            // Called for every click id before dispatch, so even the refresh button runs setStop
            // on the adapter.
            mainAdapter.setStop();
            switch (view.getId()) {
                case R.id.title_left_iv:
                    // Returns without opening the menu whenever backDouble(800) reports true.
                    if (Utils.backDouble(800)) return;
                    int[] location = new int[2];
                    main_layout.getLocationOnScreen(location);
                    popupWindow = new UserPopupWindow(MainActivity.this);
                    // The x offset is the layout's left edge minus its width; for a layout at x=0
                    // and 1080 px wide the window is placed at x=-1080.
                    popupWindow.showAtLocation(main_layout, Gravity.NO_GRAVITY, location[0] - main_layout.getWidth(), location[1]);
                    break;
                case R.id.main_head_update:
                    getCase();
                    break;
                case R.id.main_head_production:
                    // The login check comes first, so a logged-out user goes to LoginActivity and
                    // the permission check is never reached.
                    if (openLoginIfLoggedOut()) return;
                    if (Utils.isPermission(this)) {
                        openActivity(ShortTextSpeechActivity.class);
                    }
                    break;
                case R.id.main_head_works:
                    if (openLoginIfLoggedOut()) return;
                    if (Utils.isPermission(this)) {

                        openActivity(WorksActivity.class);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for eight demo cases and parses the reply as a JSON array of CaseModel. An empty or
     * null list leaves the adapter's current rows untouched, a parse error shows a toast, and a
     * request failure shows the error text it reports.
     */
    private void getCase() {
        OkhttpManager.getInstance(MainActivity.this).getHttp("http://api.demo-service.example:8055/api/APPMessage/BellDemo?count=8", new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String data) {
                try {
                    List<CaseModel> caseList = JsonUtil.jsonArrayStringToList(data, CaseModel.class);
                    if (ValidateUtil.isNotEmptyCollection(caseList)) {
                        mainAdapter.setList(caseList);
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

    @Override
    public void releaseMemory() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folder is created only when at least two results came back and neither of the first
        // two is denied; [GRANTED, DENIED] skips it, and a single-permission request never creates
        // it.
        if (grantResults.length >= 2
                && grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED) {
            FileUtil.createNewDir();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when initView threw before the adapter was built.
        if (mainAdapter != null) {
            mainAdapter.setStop();
        }
    }

    /**
     * Inner, non-static class, so every instance holds a reference to this activity.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Returns true after opening LoginActivity when no phone number is stored; each caller then
     * stops handling the click.
     */
    private boolean openLoginIfLoggedOut() {
        if (TextUtils.isEmpty(ConfigurationVariable.getUser_phont())) {
            openActivity(LoginActivity.class);
            return true;
        } else {
            return false;
        }
    }


    // On first launch only, report activation and app open to the server
    private void reportFirstLaunch() {
        if (!ConfigurationVariable.isIsGuide()) {

            // The flag is set before either request, so a failed request only shows a toast and is
            // never sent again on later launches.
            ConfigurationVariable.setIsGuide(true);

            OkhttpManager.getInstance(this).getHttp("http://admin.activation.example/API/Insert_Activation.aspx", new ReqCallBack<String>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    MyToast.makeText(errorMsg);
                }


                @Override
                public void onReqSuccess(String data) {

                }

            });
            // Sent at the same time as the activation request, with nothing ordering the two; its
            // reply body is ignored.
            OkhttpManager.getInstance(this).getHttp("http://admin.activation.example/API/DownLoad_Open.aspx", new ReqCallBack<String>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    MyToast.makeText(errorMsg);
                }


                @Override
                public void onReqSuccess(String data) {

                }

            });


        }
    }
    @Override
    public void onBackPressed() {
        // First press shows a toast and arms isBack; a second press within 2000 ms exits. Pressing
        // at 0 s and again at 1.5 s exits, while a second press at 2.5 s only shows the toast
        // again.
        if (isBack) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "请在按一次退出应用", Toast.LENGTH_SHORT).show();
            isBack = true;
            handler.postDelayed(() -> isBack = false, 2000);

        }
    }

}
