/*
 * Endpoint URLs for adding a binding, sending the SMS code and looking up the bound phone.
 */
package com.velvovan.zuogecailing.tool.sms;

public interface BindingPhoneApi {
    public static final String ADD_PHONE = "http://api.example/app/binding.addphone";
    public static final String SEND_CODE = "http://api.example/app/binding.getsendmsg";
    public static final String GET_PHONE = "http://api.example/app/binding.getphone";

}
