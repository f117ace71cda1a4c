package com.velvovan.zuogecailing.model;

/**
 * 字数套餐价格
 */
public class PriceBean {
    private String id;
    private String price;
    private int number;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }
}
