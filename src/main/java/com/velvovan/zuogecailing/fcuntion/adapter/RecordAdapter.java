/*
 * ListView adapter that shows order records (OredSelectModel) with task name, order number,
 * creation time and payment. Rows are recycled through the view that getView receives, and child
 * views are found with Utils.getListViewHolder. The constructor keeps the caller's list reference,
 * so later changes to that list appear once the owner notifies the adapter.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.model.OredSelectModel;
import com.velvovan.zuogecailing.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private Context context; //上下文
    /**
     * This empty initial list is always replaced by the constructor argument.
     */
    private List<OredSelectModel> list = new ArrayList<>(); //数据集合

    public RecordAdapter(Context context, List<OredSelectModel> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size(); //size
    }

    @Override
    public Object getItem(int i) {
        return list.get(i); //返回数据
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow rows rather than records when the list
        // changes.
        return i; //返回下标
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when the ListView has none to recycle.
        if(null==view){
            view= Utils.LoadXmlView(context,R.layout.list_record_item); //绑定视图
        }
        TextView record_item_TaskName=Utils.getListViewHolder(view,R.id.record_item_TaskName); //任务名称
        TextView record_item_OrderNo=Utils.getListViewHolder(view,R.id.record_item_OrderNo); //订单号
        TextView record_item_CreDatetime=Utils.getListViewHolder(view,R.id.record_item_CreDatetime); //订单时间
        TextView record_item_Payment=Utils.getListViewHolder(view,R.id.record_item_Payment); //价格
        //数据赋值
        record_item_TaskName.setText(list.get(i).getTaskName());
        // Adds prefixes: the order number gets "订单号：" and the price gets a yuan sign, so a payment
        // of 9.9 shows as "¥9.9".
        record_item_OrderNo.setText("订单号："+list.get(i).getOrderNo());
        record_item_CreDatetime.setText(list.get(i).getCreDatetime());
        record_item_Payment.setText("¥"+list.get(i).getPayment());
        return view;
    }
}
