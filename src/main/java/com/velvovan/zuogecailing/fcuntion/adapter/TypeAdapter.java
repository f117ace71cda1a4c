/*
 * BaseQuickAdapter that lists TtsTypeBean categories as title chips with a single selection. A
 * click clears the box flag on the previous item, sets it on the clicked one and refreshes only
 * those two rows. It then reports the clicked item's id through the optional LoadData callback so
 * the owner can load that category. convert chooses the chip background from the box flag.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.model.TtsTypeBean;

public class TypeAdapter extends BaseQuickAdapter<TtsTypeBean, BaseViewHolder> {

    private LoadData loadData;
    public void setLoadData(LoadData loadData) {
        this.loadData = loadData;
    }

    public interface LoadData{
        void getData(String id); //加载
    }

    /**
     * Index of the item whose box flag was last set by a click. It starts at 0, so the first click
     * clears row 0's flag.
     */
    private int lastPosition = 0;

    public TypeAdapter() {
        super(R.layout.item_type_text);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is cleared before it is set, so clicking the row that is already
                // selected leaves it selected.
                getData().get(lastPosition).setBox(false);
                notifyItemChanged(lastPosition);
                getData().get(position).setBox(true);
                notifyItemChanged(position);
                lastPosition = position;
                // The callback is optional; without it a click only moves the highlight.
                if(loadData!=null){
                    loadData.getData(getData().get(position).getId());
                }
            }

        });
    }



    @Override
    protected void convert(BaseViewHolder viewHolder, TtsTypeBean item) {
        viewHolder.setText(R.id.tv_title, item.getName());
        // Both branches use white text, so only the background drawable marks the selected chip.
        if (item.isBox()) {
            viewHolder.setBackgroundResource(R.id.tv_title, R.drawable.shape_ju_fillet);
            viewHolder.setTextColor(R.id.tv_title, getContext().getResources().getColor(R.color.colorWhite));
        } else {
            viewHolder.setBackgroundResource(R.id.tv_title, R.drawable.shape_ju_fillet_def);
            viewHolder.setTextColor(R.id.tv_title, getContext().getResources().getColor(R.color.colorWhite));
        }
    }
}
