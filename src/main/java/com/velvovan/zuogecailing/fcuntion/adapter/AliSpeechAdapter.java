/*
 * Shows a list of TtsBean voices in which one item is highlighted through its box flag. A click
 * clears the flag on the item at lastPosition, sets it on the clicked item and redraws only those
 * two rows. It then stores the voice's uname in anchor and reports the choice to whichever
 * listeners are set: SelectAnchor gets the item as a Gson JSON string, selectNewAnchor gets the
 * TtsBean itself. setDefaultData and setDefaultLongData mark the first item after data is loaded,
 * and only setDefaultData also passes that voice to TtsCaller.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.aggregate.ttslibrary.TtsCaller;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.model.TtsBean;
import com.velvovan.zuogecailing.util.ValidateUtil;

/**
 * Grid of TTS voices where exactly one item is marked selected through its box flag; lastPosition
 * tracks which one so only two rows need redrawing per click.
 */
public class AliSpeechAdapter extends BaseQuickAdapter<TtsBean, BaseViewHolder> {

    /**
     * Uname of the chosen voice; it stays null until a click or one of the setDefault methods
     * runs.
     */
    private String anchor;
    /**
     * Starts at 0, so the first click clears item 0's flag even if no default was set.
     */
    int lastPosition = 0;

    public AliSpeechAdapter() {
        super(R.layout.item_people);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                anchor = getItem(position).getUname();

                //刷新
                getItem(lastPosition).setBox(false);
                // Only the old and new rows change, so a full refresh is not needed.
                notifyItemChanged(lastPosition);
                getItem(position).setBox(true);
                notifyItemChanged(position);

                lastPosition = position;

                if (selectAnchor != null) {
                    selectAnchor.onAnchor(new Gson().toJson(getItem(position)));
                }
                if (selectNewAnchor != null)
                    selectNewAnchor.onAnchor(getData().get(position));

            }
        });
    }

    /**
     * Needs at least one item, because get(0) throws on an empty list; it does not clear the flag
     * on the previous lastPosition item.
     */
    public void setDefaultData(){
        lastPosition = 0;
        anchor = getData().get(0).getUname();
        getData().get(0).setBox(true);
        notifyItemChanged(0);
        TtsCaller.getInstance().setSelectVoice(anchor);
    }

    public void setDefaultLongData(){
        lastPosition = 0;
        anchor = getData().get(0).getUname();
        getData().get(0).setBox(true);
        notifyItemChanged(0);
    }

    public String getAnchor() {
        return anchor;
    }

    public interface SelectAnchor {
        void onAnchor(String anchor);
    }

    private SelectAnchor selectAnchor;
    private selectNewAnchor selectNewAnchor;

    public void setSelectAnchor(SelectAnchor selectAnchor) {
        this.selectAnchor = selectAnchor;
    }

    public void setSelectNewAnchor(AliSpeechAdapter.selectNewAnchor selectNewAnchor) {
        this.selectNewAnchor = selectNewAnchor;
    }

    @Override
    protected void convert(BaseViewHolder helper, TtsBean item) {
        Context context = getContext();
        helper.setText(R.id.tv_name, ValidateUtil.isCheck(item.getNickname()));
        Glide.with(context).load(item.getImgurl())
                .centerCrop() // 是否居中显示
                .into((ImageView) helper.getView(R.id.img_picture));
        // A selected item hides viewLine and colors its name; other items show the line in black
        // text.
        if (item.isBox()) {
            helper.setGone(R.id.viewLine, true);
            helper.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.colorJu));
        } else {
            helper.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.colorTextBlack));
            helper.setGone(R.id.viewLine, false);
        }
    }

    /**
     * 获取当前选择的播音员
     */
    public interface selectNewAnchor {
        void onAnchor(TtsBean item);
    }
}
