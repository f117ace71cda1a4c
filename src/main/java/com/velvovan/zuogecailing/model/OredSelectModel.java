/*
 * Serializable record with an int OrderId and fifteen String fields, each reached through a getter
 * and setter that copy the value without checks.
 */
package com.velvovan.zuogecailing.model;

import java.io.Serializable;

public class OredSelectModel implements Serializable {
    private int OrderId;
    private String OrderNo;
    private String TaskId;
    /**
     * Both date-time fields are Strings, so ordering or comparing them goes by text unless they
     * are parsed.
     */
    private String CreDatetime;
    private String Duedatetime;
    private String UserName;
    /**
     * Payment and Amount are Strings too; "10.5" + "2" concatenates to "10.52", so parse before
     * doing arithmetic.
     */
    private String Payment;
    private String Amount;
    private String PayType;
    /**
     * state and withState are separate Strings; setting one never changes the other.
     */
    private String state;
    private String TaskName;
    private String pid;
    private String client_id;
    private String withState;
    private String type;
    private String APP_Name;


    /**
     * Parameter and field differ only in case, so OrderId = orderId writes the field without this.
     */
    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public void setCreDatetime(String creDatetime) {
        CreDatetime = creDatetime;
    }

    public void setDuedatetime(String duedatetime) {
        Duedatetime = duedatetime;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setPayment(String payment) {
        Payment = payment;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    /**
     * Here field and parameter share a name, so this. is required; without it the assignment would
     * only rewrite the parameter.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setWithState(String withState) {
        this.withState = withState;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAPP_Name(String APP_Name) {
        this.APP_Name = APP_Name;
    }

    /**
     * Returns 0 when setOrderId was never called.
     */
    public int getOrderId() {
        return OrderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getTaskId() {
        return TaskId;
    }

    public String getCreDatetime() {
        return CreDatetime;
    }

    public String getDuedatetime() {
        return Duedatetime;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPayment() {
        return Payment;
    }

    public String getAmount() {
        return Amount;
    }

    public String getPayType() {
        return PayType;
    }

    public String getState() {
        return state;
    }

    public String getTaskName() {
        return TaskName;
    }

    public String getPid() {
        return pid;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getWithState() {
        return withState;
    }

    public String getType() {
        return type;
    }

    public String getAPP_Name() {
        return APP_Name;
    }
}
