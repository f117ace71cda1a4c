/*
 * Takes a WorksModel from the launching intent and shows its order time, its phone count, the
 * price per number and the total price. On the pay button it uploads the work's audio file and
 * metadata as a multipart request. When the upload reports SUCCESS, its upload_no goes to
 * requestData, which posts an order form to one of two endpoints chosen by isWx. That order then
 * starts either the Alipay PayTask or a signed WeChat payment. The synchronous payV2 call runs on
 * a worker thread and its result comes back through mHandler on the main thread. Both payment
 * paths show a NoticeDialog on success, and worksModel, price and isWx are the state every step
 * reads.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.model.PayResult;
import com.velvovan.zuogecailing.model.UpCailingResp;
import com.velvovan.zuogecailing.model.WXSignBean;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.network.NetUtils;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.GeneralUtils;
import com.velvovan.zuogecailing.util.LogUtil;
import com.velvovan.zuogecailing.util.ValidateUtil;
import com.velvovan.zuogecailing.util.WXPay;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;
import com.velvovan.zuogecailing.widget.dialog.NoticeDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayActvity extends BaseActivity {

    @BindView(R.id.title_title_text)
    TextView title_title_text;
    @BindView(R.id.title_left_iv)
    ImageView title_left_iv;

    @BindView(R.id.pay_orderid)
    TextView pay_orderid;
    @BindView(R.id.pay_number)
    TextView pay_number;
    @BindView(R.id.pay_money)
    TextView pay_money;
    @BindView(R.id.pay_moneys)
    TextView pay_moneys;
    @BindView(R.id.pay_btn)
    Button pay_btn;

    @BindView(R.id.ali_pay)
    RadioButton aliRb;
    @BindView(R.id.wx_pay)
    RadioButton wxRb;

    @BindView(R.id.ali_pay_layout)
    RelativeLayout aliLayout;
    @BindView(R.id.wx_pay_layout)
    RelativeLayout wxLayout;
    //一个铃音
    private int price = 58;
    private String goodName;
    private WorksModel worksModel;
    /**
     * Holds the most recently created PayActvity, assigned in initContentView, so other code can
     * reach it statically.
     */
    public static PayActvity instance;
    /**
     * Read when the upload response arrives, not when the button is tapped, so a switch made
     * during the upload changes which order endpoint is called.
     */
    private boolean isWx = false;//false为支付宝,true为微信

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        instance = this;
    }

    @Override
    protected void initView() {
        try {
            title_title_text.setText("支付");
            // If the extra is missing or not a WorksModel, worksModel stays null, and initData
            // then fails on its first line.
            worksModel = (WorksModel) getIntent().getSerializableExtra("worksModel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each radio button and its surrounding row share the same logic, so tapping either one
        // selects that method. Each handler acts only when the choice actually changes, checking
        // one button and unchecking the other.
        aliRb.setOnClickListener(v -> {
            if (isWx) {
                isWx = false;
                aliRb.setChecked(true);
                wxRb.setChecked(false);
            }
        });
        aliLayout.setOnClickListener(v -> {
            if (isWx) {
                isWx = false;
                aliRb.setChecked(true);
                wxRb.setChecked(false);
            }
        });
        wxRb.setOnClickListener(v -> {
            if (!isWx) {
                isWx = true;
                aliRb.setChecked(false);
                wxRb.setChecked(true);
            }
        });
        wxLayout.setOnClickListener(v -> {
            if (!isWx) {
                isWx = true;
                aliRb.setChecked(false);
                wxRb.setChecked(true);
            }
        });
    }

    @Override
    protected void initData() {
        try {
            // Any exception in this block, such as a null worksModel, skips everything after it,
            // including both click listeners and the price labels.
            pay_orderid.setText(worksModel.getTime());
            pay_number.setText(worksModel.getPhone().size() + "");
            pay_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The work's url is treated as a local file path; its name is sent both as
                        // the fileName part and as the filename of the data_file part.
                        File file = new File(worksModel.getUrl());
                        fileName = file.getName();
                        fileUrl = file.getPath();
                        // Throws on an empty phone list (see phoneNumberToStr), and the catch
                        // below swallows it, so no upload starts.
                        String data_number = phoneNumberToStr();
                        String data_contents = worksModel.getContent();
                        RequestBody requestBodyData_number = RequestBody.create(
                                MediaType.parse("multipart/form-data"), data_number);
                        RequestBody requestBodyFileName = RequestBody.create(
                                MediaType.parse("multipart/form-data"), fileName
                        );
                        RequestBody requestBodyData_contents = RequestBody.create(
                                MediaType.parse("multipart/form-data"), data_contents
                        );
                        RequestBody requestBodyType = RequestBody.create(
                                MediaType.parse("multipart/form-data"), "普通行业"
                        );
                        RequestBody requestBodyData_file = RequestBody.create(
                                MediaType.parse("multipart/form-data"), file);
                        // The file content travels under the form field name data_file; the other
                        // four values are plain multipart parts passed positionally to
                        // uploadCailing.
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("data_file", fileName, requestBodyData_file);
                        // Dismissed in both callbacks, so the dialog stays up for the whole upload
                        // and is never left open after it ends.
                        CustomProgressDialog cpDialog = new CustomProgressDialog(PayActvity.this,"");
                        cpDialog.show();
                        NetUtils.createService(Api.class, "http://api.ringtone-app.example:8055/").
                                uploadCailing(requestBodyData_number, requestBodyFileName, requestBodyData_contents, requestBodyType, filePart)
                                .enqueue(new Callback<UpCailingResp>() {
                                    @Override
                                    public void onResponse(Call<UpCailingResp> call, Response<UpCailingResp> response) {
                                        cpDialog.dismiss();
                                        // Only a non-null body whose uploadState is exactly
                                        // SUCCESS moves on to ordering; any other outcome shows
                                        // the same error toast as a network failure.
                                        if (response.body() != null && "SUCCESS".equals(response.body().getUploadState())) {
                                            if (isWx) {
                                                requestData(response.body().getUpload_no(), "wx");
                                            } else {
                                                requestData(response.body().getUpload_no(), "ali");
                                            }
                                        } else {
                                            MyToast.makeText("支付请求出错,请重试");
                                        }


                                    }

                                    @Override
                                    public void onFailure(Call<UpCailingResp> call, Throwable t) {
                                        MyToast.makeText("支付请求出错,请重试");
                                        cpDialog.dismiss();
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            title_left_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Price is per phone number: with 3 numbers the total label shows 58 × 3 = 174元.
            pay_money.setText(price + "元");
            goodName = "一个彩铃号码";
            pay_moneys.setText(price * worksModel.getPhone().size() + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reassigned on every pay tap from the work's file; fileName feeds both the name part and the
     * file part of the upload.
     */
    String fileName = "";
    String fileUrl = "";

    /**
     * @param upload_no 上传成功返回的upload_no
     * @param pyType    支付类型
     */
    public void requestData(String upload_no, String pyType) {
        Map<String, String> map = new HashMap<>();
        map.put("upload_no", upload_no);

        String user = "";
        // Joins the numbers with commas and then trims the trailing one, so numbers a and b give
        // "a,b".
        for (int i = 0; i < worksModel.getPhone().size(); i++) {
            user = user + worksModel.getPhone().get(i) + ",";
        }
        if (ValidateUtil.isNotEmptyString(user)) {
            user = user.substring(0, user.length() - 1);
        }
        // Total as a string of whole units. For Alipay it is divided by 100, so 2 numbers give
        // "116" and then "1.16". Dividing by 100 always terminates, so BigDecimal.divide without a
        // scale cannot throw here.
        String price_num = (price * worksModel.getPhone().size()) + "";
        if ("ali".equals(pyType)) {
            price_num = new BigDecimal(price_num).divide(new BigDecimal("100")).toString();
        }
        // Device brand and the ANDROID_ID secure setting are sent as pid and client_id.
        String pid = Build.BRAND;
        String client_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        FormBody formBody = new FormBody.Builder()
                .add("APPName", "彩铃大师")
                .add("price", price_num)
                .add("body", "")
                .add("pid", pid)
                .add("client_id", client_id)
                .add("UserName", user)
                .add("TaskName", worksModel.getName())
                .add("type", "上传彩铃")
                .add("upload_no", upload_no)
                .add("user_phone", ConfigurationVariable.getUser_phont())
                .build();
        // Repeats formBody's fields one for one so the request can be logged as JSON; keep the two
        // in step when adding a field.
        Map<String, Object> datas = new HashMap<>();
        datas.put("APPName", "彩铃大师");
        datas.put("price", price_num);
        datas.put("body", "");
        datas.put("pid", pid);
        datas.put("client_id", client_id);
        datas.put("UserName", user);
        datas.put("TaskName", worksModel.getName());
        datas.put("type", "上传彩铃");
        datas.put("upload_no", upload_no);
        datas.put("user_phone", ConfigurationVariable.getUser_phont());
        LogUtil.d("paypay", new Gson().toJson(datas));

        // A pyType other than ali or wx sends no request at all.
        if ("ali".equals(pyType)) {
            OkhttpManager.getInstance(PayActvity.this).postHttp("http://api.ringtone-app.example:8055/AlipayOneBell/CreateOrder", formBody, new ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A code other than 1, a missing key or unparsable JSON all end in the
                        // same error toast.
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            String body = jsonObject.getString("body");
                            final String orderInfo = body;// 订单信息
                            // payV2 is synchronous and waits for the user to finish in the payment
                            // screen, so it runs on a new thread and hands its result map to
                            // mHandler as msg.obj.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActvity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            MyToast.makeText("支付请求出错,请重试");
                        }

                    } catch (Exception e) {
                        MyToast.makeText("支付请求出错,请重试");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    MyToast.makeText("支付请求出错,请重试");
                }
            });

        } else if ("wx".equals(pyType)) {
            OkhttpManager.getInstance(PayActvity.this).postHttp("http://api.ringtone-app.example:8055/WeChatCaiLingDaShi/CreateOrder", formBody, new ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LogUtil.d("xxxxxxxx", result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            // Signs appid, noncestr, package, partnerid, prepayid and timestamp
                            // using a fresh nonce and timestamp, then hands WXPay the same values
                            // plus sign as one JSON string.
                            String prepayId = jsonObject.getString("prepay_id");
                            long timestampSeconds = GeneralUtils.genTimeStamp();
                            String nonceStr = GeneralUtils.genNonceStr();
                            List<WXSignBean> wxSignBeanList = new ArrayList<>();
                            wxSignBeanList.add(new WXSignBean("appid", getResources().getString(R.string.wxId)));
                            wxSignBeanList.add(new WXSignBean("noncestr", nonceStr));
                            wxSignBeanList.add(new WXSignBean("package", "Sign=WXPay"));
                            wxSignBeanList.add(new WXSignBean("partnerid", getResources().getString(R.string.partnerid)));
                            wxSignBeanList.add(new WXSignBean("prepayid", prepayId));
                            wxSignBeanList.add(new WXSignBean("timestamp", String.valueOf(timestampSeconds)));
                            String sign = GeneralUtils.genAppSign(wxSignBeanList);

                            String json = GeneralUtils.getJson(
                                    new String[]{"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"},
                                    new String[]{getResources().getString(R.string.wxId), getResources().getString(R.string.partnerid),
                                            prepayId,
                                            "Sign=WXPay", nonceStr, String.valueOf(timestampSeconds), sign});
                            WXPay.getInstance();
                            // init binds WXPay to this activity and the app id before doPay uses
                            // the shared instance.
                            WXPay.init(PayActvity.this, getResources().getString(R.string.wxId));
                            WXPay.getInstance().doPay(json, new WXPay.WXPayResultCallBack() {
                                @Override
                                public void onSuccess() {
                                    MyToast.makeText("支付成功！");
                                    NoticeDialog.Builder builder = new NoticeDialog.Builder(PayActvity.this);
                                    builder.create().show();
                                    builder.setFinish(true);
                                }

                                @Override
                                public void onError(int error_code) {
                                    // Codes other than 1, 2 and 3 show no message.
                                    if (error_code == 1) {
                                        MyToast.makeText("未安装微信或微信版本过低");
                                    } else if (error_code == 2) {
                                        MyToast.makeText("支付参数错误");
                                    } else if (error_code == 3) {
                                        MyToast.makeText("支付失败");
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    MyToast.makeText("支付取消");
                                }
                            });
                        } else {
                            MyToast.makeText("下单失败");
                        }

                    } catch (Exception e) {
                        MyToast.makeText("支付请求出错,请重试");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LogUtil.d("xxxxxxxx", errorMsg.toString());
                    MyToast.makeText("支付请求出错,请重试");
                }
            });
        }


    }

    /**
     * Created while the activity is constructed, so it is tied to the main looper and
     * handleMessage runs on the UI thread. Every message is treated as an Alipay result map,
     * whatever its what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {
                MyToast.makeText("支付成功！");
                NoticeDialog.Builder builder = new NoticeDialog.Builder(PayActvity.this);
                builder.create().show();
                builder.setFinish(true);
            } else {
                MyToast.makeText("支付失败！");
            }
        }
    };

    //phoneNumberToStr  将号码转化为文件上传的样式
    private String phoneNumberToStr() {
        // Builds a JSON array of objects keyed Mobile, so numbers a and b give
        // [{"Mobile":"a"},{"Mobile":"b"}]. The loop writes every entry but the last with a
        // trailing separator, and the last entry closes the array. An empty list therefore makes
        // phones.get(-1) throw.
        StringBuilder phoneSB = new StringBuilder("[{\"");
        List<String> phones = worksModel.getPhone();
        for (int i = 0; i < phones.size() - 1; i++) {
            phoneSB.append("Mobile\":\"" + phones.get(i) + "\"},{\"");
        }
        phoneSB.append("Mobile\":\"" + phones.get(phones.size() - 1) + "\"}]");
        return phoneSB.toString();
    }


    @Override
    public void releaseMemory() {
        if (mHandler != null) {
            // Drops any queued Alipay result so handleMessage does not run for it after this
            // cleanup.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


}
