/*
 * Serializable holder pairing a nested Token (user id, id, expire time) with request id, error
 * message and NlsRequestId strings. Fields start with capitals, so the setters assign them without
 * this, as each parameter differs in case.
 */
package com.velvovan.zuogecailing.model;

import java.io.Serializable;

public class GetAccTokenBean implements Serializable {

    /**
     * The field shares its name with its type; the nested Token must also be Serializable, or
     * serializing this object fails with NotSerializableException.
     */
    private Token Token;
    private String RequestId;
    private String ErrMsg;
    private String NlsRequestId;

    public Token getToken() {
        return Token;
    }

    public void setToken(Token token) {
        Token = token;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public String getNlsRequestId() {
        return NlsRequestId;
    }

    public void setNlsRequestId(String nlsRequestId) {
        NlsRequestId = nlsRequestId;
    }

    public static class Token implements Serializable {

        private String UserId;
        private String Id;
        /**
         * ExpireTime is kept as a String and is never parsed here.
         */
        private String ExpireTime;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(String expireTime) {
            ExpireTime = expireTime;
        }
    }
}
