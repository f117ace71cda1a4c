package com.velvovan.zuogecailing.base;

/**
 * Common reply of the res service: status "1" means success, data holds the payload.
 */
public class BaseBean<T> {
    private String status;
    private String msg;
    private T data;

    /**
     * Status is a string, so compare it with "1" rather than the number 1.
     */
    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
