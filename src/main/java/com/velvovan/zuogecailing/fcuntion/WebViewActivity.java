/*
 * Hosts a web page in a WebView and reacts to messages that the page's script bridge
 * (WebInterface) posts to a main-looper Handler. Message 100 tells the page to stop playing,
 * pushes the new page's name onto pageNum and shows it as the title. Message 101 carries a
 * ringtone to apply: it goes through a write-settings permission request on API 23+, then
 * setVoice. setVoice reuses a file already under Constants.RingFile or downloads it with
 * OkhttpManager, then setRing makes it the default phone ringtone. The back button pops pageNum
 * and asks the page to go back, finishing once one or no entries remain.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.Manifest;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.constants.WebInterface;
import com.velvovan.zuogecailing.model.RingBean;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.tool.PermissionTool;
import com.velvovan.zuogecailing.util.LogUtil;
import com.velvovan.zuogecailing.util.ValidateUtil;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.OnClick;

public class WebViewActivity extends BaseActivity{

    WebView webView;
    TextView title;
    /**
     * Created in initView and registered with the page as "KuYinExt" in initData, so initView has
     * to run before initData.
     */
    private WebInterface webInterface;
    private CustomProgressDialog cpDialog;
    /** 当前页面 / 要应用的铃声 */
    private RingBean bean, ringBean;
    /**
     * Stack of page names, one pushed per message 100; the last entry is the title on screen and
     * the back button pops it.
     */
    private List<String> pageNum = new ArrayList<>();
    /**
     * Bound to the main looper, so bridge messages posted from any thread update the title and
     * WebView on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    try {
                        // The page is told to stop playback only once a page has already been
                        // recorded, so the first page message sends no script call.
                        if (pageNum.size() > 0 && webView != null)
                            webView.loadUrl("javascript:KY.ine.stopPlay()");
                        bean = (RingBean) msg.obj;
                        if (ValidateUtil.isNotEmptyObjectOrString(bean)) {
                            if (title != null)
                                title.setText(ValidateUtil.isCheck(bean.getPname()));
                            // The same checked name that was shown is pushed, so going back can
                            // restore it. For example, after pages "A" then "B" the stack is [A,
                            // B].
                            pageNum.add(ValidateUtil.isCheck(bean.getPname()));
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 101:
                    // The ringtone is kept in a field because the permission callback below runs
                    // later and reads it from there.
                    ringBean = (RingBean) msg.obj;
                    if (ValidateUtil.isNotEmptyObjectOrString(ringBean)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            // On Android 6.0+ setVoice runs only from the permission callback,
                            // with the quoted text as the rationale; older versions apply the
                            // ringtone at once.
                            PermissionTool.requestPermission(WebViewActivity.this, new String[]{Manifest.permission.WRITE_SETTINGS},
                                    "请求获取系统设置权限，设置铃声需要权限", () -> {
                                        setVoice(ringBean.getWurl(), ringBean.getWname(), 0);
                                    });
                        } else {
                            setVoice(ringBean.getWurl(), ringBean.getWname(), 0);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initView() {
        // Placeholder title until the page reports its first name through message 100.
        title.setText("彩铃");
        webInterface = new WebInterface(handler);
    }

    @Override
    protected void initData() {
        WebSettings webSettings = webView.getSettings();
        //设置脚本可用
        webSettings.setJavaScriptEnabled(true);
        // 设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        // 是否可以缩放，默认true
        webSettings.setSupportZoom(true);
        // 启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 设置此属性，可以响应window.open();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        // 支持Dom
        webSettings.setDomStorageEnabled(true);
        // 支持缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置与Ext层的交互接口
        webView.addJavascriptInterface(webInterface, "KuYinExt");
        // 加载页面
        webView.loadUrl("https://iring.diyring.cc/friend/YOUR_CHANNEL_ID");
        // 5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page also load HTTP resources in the WebView's compatibility mode, on
            // Android 5.0+.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Any certificate error cancels that load instead of proceeding.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书有误时不加载
            }
        });

    }

    /**
     * Builds the file name from pname plus the last four characters of url. For example, url
     * ".../song.mp3" and pname "Rain" give "Rain.mp3" under Constants.RingFile. An existing file
     * is applied directly; otherwise it is downloaded first. An empty url or pname does nothing.
     */
    private void setVoice(String url, String pname, int ring) {
        if (ValidateUtil.isEmptyString(url) || ValidateUtil.isEmptyString(pname))
            return;
        // Takes exactly four characters, which fits a dot plus a three-letter extension such as
        // ".mp3".
        String type = url.substring(url.length() - 4, url.length());
        String fileName = pname + type;
        // Stops if the name would reach outside Constants.RingFile, for example a pname containing
        // a slash.
        if (!isPlainFileName(fileName))
            return;
        String sdPath = Constants.RingFile + fileName;
        File file = new File(sdPath);
        if (file.exists()) {// 文件存在
            setRing(sdPath);// 设置铃声
        } else {// 文件不存在
            // Kept in a field so releaseMemory can dismiss it if the activity goes away
            // mid-download.
            cpDialog = new CustomProgressDialog(this, "下载铃声...");
            cpDialog.show();
            // On success the dialog closes and the saved path is applied. On failure the error
            // text is shown and no ringtone is set.
            OkhttpManager.getInstance(this).downLoadFile(url, sdPath, new ReqCallBack<File>() {
                @Override
                public void onReqSuccess(File result) {
                    LogUtil.d("onReqSuccess", result.getPath());
                    cpDialog.dismiss();
                    setRing(sdPath);// 设置铃声
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    MyToast.makeText(errorMsg);
                    cpDialog.dismiss();
                }
            });
        }
    }

    /**
     * True only when the name is neither "." nor "..", contains neither '/' nor the platform
     * separator, and File.getName() returns it unchanged. For example, "Rain.mp3" passes and
     * "a/Rain.mp3" fails.
     */
    private static boolean isPlainFileName(String name) {
        return !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
                && new File(name).getName().equals(name);
    }

    /**
     * Sets the file's Uri as the default incoming-call ringtone. Any exception, such as lacking
     * the write-settings permission, is caught and shown as the failure toast.
     */
    private void setRing(String sdPath) {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_RINGTONE,
                    Uri.fromFile(new File(sdPath)));
            Toast.makeText(getApplicationContext(), "设置来电铃声成功！",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "设置来电铃声失败！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With two or more recorded pages, the page goes back and the stack pops. For example, [A, B]
     * becomes [A] and the title shows "A". Otherwise the activity finishes.
     */
    @OnClick({R.id.title_left_iv})
    protected void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            if (pageNum.size() > 1) {
                webView.loadUrl("javascript:KY.ine.goBack()");
                pageNum.remove(pageNum.size() - 1);
                title.setText(pageNum.get(pageNum.size() - 1));
            } else
                finish();
        }
    }

    /**
     * Drops pending 100 and 101 messages and nulls the handler so no queued bridge message acts
     * during teardown. It then stops page playback, blanks the page, clears history, detaches the
     * WebView from its parent and destroys it.
     */
    @Override
    public void releaseMemory() {
        if (cpDialog != null)
            cpDialog.dismiss();
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(101);
            handler = null;
        }
        if (webView != null) {
            webView.loadUrl("javascript:KY.ine.stopPlay()");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
