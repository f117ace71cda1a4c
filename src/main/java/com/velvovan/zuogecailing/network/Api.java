/*
 * Declares the app's HTTP endpoints in two forms: string constants holding full URLs for callers
 * that build requests by hand, and Retrofit methods that a Retrofit instance, such as one from
 * NetUtils.createService, turns into calls. Each method returns a Retrofit Call, and nothing is
 * sent until the caller executes or enqueues it.
 */
package com.velvovan.zuogecailing.network;

import com.velvovan.zuogecailing.base.BaseBean;
import com.velvovan.zuogecailing.model.GetAccTokenBean;
import com.velvovan.zuogecailing.model.PriceBean;
import com.velvovan.zuogecailing.model.TtsBean;
import com.velvovan.zuogecailing.model.TtsTypeBean;
import com.velvovan.zuogecailing.model.UpCailingResp;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Methods whose annotation holds a full URL reach that host whatever base URL the service was
 * created with; getAdvControll's relative path resolves against that base URL instead.
 */
public interface Api {

    /**
     * Root for the constants built as API plus a suffix; the trailing slash lets each suffix join
     * as a path.
     */
    String API = "http://api.bellservice.example:8055/";
    String city = API + "city.aspx";
    String VOICELIST = API + "Voice.aspx";
    /**
     * The query string is already part of this constant, so extra parameters must be appended with
     * '&', not '?'.
     */
    String CASE = API + "api/APPMessage/BellDemo?count=8";
    String OREDSELECT = API + "OredSelect.aspx";
    String CHANGE_ID = API + "PassAgeWay/GetxunfeiID.aspx";
    String BELL_UPLOAD = API + "Bell_Upload.aspx";
    String WxPay = API+"WeChatCaiLingDaShi/CreateOrder";
    String AliPay = API+"AlipayOneBell/CreateOrder";
    String CAROUSE = API+"Carouse.aspx";
    String MESSAGELIST = API +"api/MusicWordsModel/MessageList";
    /**
     * Like CASE, this constant already carries a query parameter.
     */
    String BACKMUSICLIST = API +"api/appMessage/GetBackMusicList?appname=彩铃大师";
    //账号密码登录的接口
    String LOGIN = "http://user.bellservice.example/UserLogin/Login.aspx";

    //注册
    String REGISTER = "http://user.bellservice.example/UserCreate/Create.aspx";

    //忘记密码，重置密码接口
    String NEW_BASE_URL = "http://user.bellservice.example/UpdatePwd/EditPwd.aspx";


    // 激活与下载统计接口
    String SET_STATICS = "http://admin.statsservice.example/API/Insert_Activation.aspx";
    String DOWNLOAD_STATICS = "http://admin.statsservice.example/API/DownLoad_Open.aspx";

    String BASE_RESOURCE_URL = "http://203.0.113.10:8054/";

    /**
     * An absolute URL, so no base URL is involved; the caller supplies both values, sent as the
     * query parameters Timestamp and sign.
     */
    @GET("http://admin.tokenservice.example/api/webapi/GetAccToken.aspx")
    Call<GetAccTokenBean> GetAccToken(@Query("Timestamp") String Timestamp , @Query("sign") String sign);


    // 发送短信接口
    String SEND_SMS = "http://web.bellservice.example/User/Send";

    /**
     * The annotated methods below repeat this host literally, so changing this constant does not
     * move them.
     */
    String TTS_IP="http://res.ttsservice.example/";
    @GET("http://res.ttsservice.example/YL_Index/GetCategoryList")
    Call<BaseBean<List<TtsTypeBean>>> GetCategoryList(@Query("appname") String appname);

    /**
     * Filtered by categoryId and appname; the reply is wrapped in BaseBean like GetCategoryList's.
     */
    @GET("http://res.ttsservice.example/YL_Index/GetAnlyList")
    Call<BaseBean<List<TtsBean>>> GetAnlyList(@Query("categoryId") String categoryId ,@Query("appname") String appname);

    //请求广告
    @GET("api/adv/GetAdvControll.aspx")
    Call<BaseBean> getAdvControll(@Query("appname") String appname, @Query("typeid") String typeid ,@Query("location") String location);


    //tts充值价格接口
    @GET("http://res.ttsservice.example/userinfo/GetPriceList")
    Call<BaseBean<List<PriceBean>>> GetPriceList();



    @Multipart
    @POST("http://api.bellservice.example:8055/Bell_Upload.aspx")
    Call<UpCailingResp> uploadCailing(@Part("Mobile_Phone") RequestBody Mobile_Phone,
                                      @Part("Bell_Name") RequestBody Bell_Name,
                                      @Part("Bell_Text") RequestBody Bell_Text,
                                      @Part("Bell_industry") RequestBody Bell_industry,
                                      @Part MultipartBody.Part file);


}
