/*
 * Holds the id, price text and word count of one word-count price package.
 */
package com.velvovan.zuogecailing.model;

/**
 * 字数套餐价格（Api.GetPriceList 的数据项）
 */
public class PriceBean {
    private String id;
    private String price;
    private int number;
}
