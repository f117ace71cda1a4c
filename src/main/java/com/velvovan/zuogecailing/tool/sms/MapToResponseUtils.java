/*
 * Builds signed form bodies for the binding requests. getRequestBody adds a null sign entry and
 * sorts the parameters by key. It joins each non-null value as key=Base64(value) with "&", appends
 * key=<key>, and hashes that text with SHA-1. The lowercase hex digest becomes the sign field of
 * the form, and every other field is sent with its raw value. getUUID and the hex helpers are
 * standalone static utilities.
 */
package com.velvovan.zuogecailing.tool.sms;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MapToResponseUtils {

    private MessageDigest alga;
    private String key = "YOUR_SIGN_KEY";
    /**
     * Sorted copy of the current parameters, reassigned on each call and read by both loops.
     */
    private Map<String,String> resultMap;// 排序过后的集合

    public MapToResponseUtils() {
        this.init();
    }

    void init(){
        try {
            this.alga = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * map must be mutable, because sign is put into it and the caller's map keeps that entry;
     * adding it first also means sortMapByKey never sees an empty map and never returns null.
     */
    public RequestBody getRequestBody(Map<String, String> map){
        try {
            this.alga = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 组装sign
        String sign=null;
        StringBuilder stringBuilder = new StringBuilder();
        map.put("sign",sign);
        resultMap = sortMapByKey(map);
        boolean isFirst=true;
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            // 跳过value为null的字段
            if (entry.getValue() == null) {
                // This also skips the null sign placeholder, so sign never appears in the hashed
                // text.
                continue;
            }
            // 首字段处理
            if (isFirst){
                // Example: {phone="1", appname="a"} sorts to appname, phone, sign and builds
                // "appname=YQ==&phone=MQ==&key=" followed by the key field.
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                // 对参数值进行 base64 编码
                stringBuilder.append(Base64.encodeToString(entry.getValue().getBytes(),Base64.DEFAULT).trim());
                // 之后为非首字段
                isFirst = false;
            }else {
                stringBuilder= new StringBuilder(stringBuilder.toString().trim());
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                // 对参数值进行 base64 编码
                stringBuilder.append(Base64.encodeToString(entry.getValue().getBytes(),Base64.DEFAULT).trim());
            }

        }
        stringBuilder.append("&").append("key").append("=").append(key);
        // Base64.DEFAULT inserts line breaks inside long values, and trim() cannot reach those, so
        // they are removed here.
        stringBuilder = new StringBuilder(stringBuilder.toString().replace("\n", ""));
        stringBuilder= new StringBuilder(stringBuilder.toString().replace("\\s", ""));
        stringBuilder= new StringBuilder(stringBuilder.toString().replace("&sign=", ""));
        // 将sign=null剔除．及“&”前的空格符
        // 重置
        changeDigest();
        // changeDigest above discards any pending input, so the hash covers only this string; the
        // digest itself is taken when the loop reaches the sign entry.
        alga.update(stringBuilder.toString().getBytes());

        FormBody.Builder formBody;
        formBody = new FormBody.Builder();
        // 遍历排序后的集合,添加新的value:sign值
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            // 处理value为null的参数
            if (value == null) value = "";
            if (key.equals("sign")){
                // digest() finishes the hash and resets the object, so only the sign entry gets
                // this value: 40 lowercase hex characters for SHA-1.
                value = byte2hex(alga.digest());
            }else if (key.equals("key")){
                // A caller-supplied "key" entry is left out of the form, so key appears only
                // inside the hashed text.
                continue;
            }
            // Values go into the form raw, not Base64; only the hashed text uses the encoded
            // forms.
            formBody.add(key,value);
            Log.e("request：","key:"+key+"--value:"+value);
        }
        return formBody.build();
    }
    // sort
    private static Map<String,String> sortMapByKey(Map<String, String> map){
        if (map == null || map.isEmpty()){
            return null;
        }
        Map<String,String> sortMap = new TreeMap<>((lhs, rhs) -> lhs.compareTo(rhs));
        // map自动排序，并赋值给sortMap
        sortMap.putAll(map);
        return sortMap;
    }
    // getUUID
    public static String getUUID() {
        return getMD5(UUID.randomUUID().toString().replace("-", ""), false);
    }

    public void changeDigest(){
        if (alga != null){
            alga.digest();
        }
    }

    /**
     * Returns "" if MD5 is unavailable, because the exception is only printed.
     */
    private static String getMD5(String plainText,boolean upper){
        String secretText = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(plainText.getBytes());
            secretText = bytesToHex(digest,upper);
        }catch (Exception e){
            e.printStackTrace();
        }
        return secretText;
    }

    private static String bytesToHex(byte[] bytes,boolean upper){
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            // Turns signed bytes -128..-1 into 128..255, so -1 becomes 255 and prints as "ff".
            int val=aByte;
            if (val<0){
                val=val+256;
            }
            // Pads single digits, so 10 becomes "0a" and every byte gives exactly two characters.
            if (val<16){
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(val));
        }
        if (upper){
            return hexString.toString().toUpperCase();
        }else {
            return hexString.toString().toLowerCase();
        }
    }
    /**
     * Same result as bytesToHex with upper false; b & 0xFF does the unsigned conversion in one
     * step, so (byte) 0x0F gives "f", padded to "0f".
     */
    public static String byte2hex(byte[] b) {
        //一个byte为8位，可用两个十六进制位标识
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (int n = 0; n < b.length; n++) {
            //整数转为十六进制值的字符串
            tmp = Integer.toHexString(b[n] & 0xFF);
            //补0
            if (tmp.length() == 1) {
                sb.append("0");
                sb.append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }


}
