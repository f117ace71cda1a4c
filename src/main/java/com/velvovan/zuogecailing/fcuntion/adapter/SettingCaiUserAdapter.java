/*
 * This ListView adapter works over a list of phone-number strings, and each row has a delete
 * control that removes its entry in place and refreshes the list. setList keeps the caller's list
 * object itself, so row deletions change that same collection.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩铃用户手机号列表，每行可删除。getList 返回的是适配器正在使用的集合本身。
 */
public class SettingCaiUserAdapter extends BaseAdapter {
    private Context context;
    private List<String> list = new ArrayList<>();

    public SettingCaiUserAdapter(Context context) {
        this.context = context;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = Utils.LoadXmlView(context, R.layout.list_settingcaiuser_item);
        }
        TextView phone = Utils.getListViewHolder(view, R.id.settingcaiuser_item_phone);
        TextView delete = Utils.getListViewHolder(view, R.id.settingcaiuser_item_delete);
        phone.setText(list.get(i));
        // The captured position i stays current, because notifyDataSetChanged makes the ListView
        // bind every visible row again after a removal.
        delete.setOnClickListener(v -> {
            list.remove(i);
            notifyDataSetChanged();
        });
        return view;
    }
}
