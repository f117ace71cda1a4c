/*
 * RecyclerView adapter that shows VoiceModel speakers as a round avatar with a name, and keeps one
 * of them selected. The choice lives in selectVoice. Tapping a row replaces it and redraws every
 * row, so only rows whose voice ID matches show the selection icon and the highlight view. Callers
 * read the choice with getSelectVoice. The two constructors differ only in how the first selection
 * is picked.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.model.VoiceModel;
import com.velvovan.zuogecailing.widget.GlideCircleTransform;
import com.velvovan.zuogecailing.widget.MyToast;

import java.util.List;

/**
 * 发音人列表
 */
public class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionHolder> {

    private Context context; //上下文
    private List<VoiceModel> list; //发音人数据集合
    private VoiceModel selectVoice; //选中的发音人

    public ProductionAdapter(Context context, List<VoiceModel> list) {
        this.context = context;
        this.list = list;
        // Selects the first item by default, so an empty list throws here because get(0) has no
        // element.
        this.selectVoice = list.get(0);
    }

    public ProductionAdapter(Context context, List<VoiceModel> list,int id) {
        this.context = context;
        this.list = list;
        // Scans the whole list, so if several items share the id the last match wins. If none
        // matches, selectVoice stays null until a row is tapped.
        for (int i=0;i<list.size();i++) {
            if(list.get(i).getVoiceID()==id){
                this.selectVoice = list.get(i);
            }
        }
    }

    /**
     * 获取选中的发音人
     * @return
     */
    public VoiceModel getSelectVoice() {
        return selectVoice;
    }

    @Override
    public ProductionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return new ProductionHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_production, parent, false)); //绑定布局
    }

    @Override
    public void onBindViewHolder(ProductionHolder holder, int position) {
        try {
            // The avatar URL is the server base address followed by the relative image path stored
            // in the model.
            String img = "http://203.0.113.10:8054/"+list.get(position).getVoiceImages();  //头像地址
            //加载头像
            Glide.with(context)
                    .load(img) //地址
                    .error(R.mipmap.man) //错误的图片
                    .placeholder(R.mipmap.man) //用于占位符的图片
                    .transform(new GlideCircleTransform(context)) //加载圆形图片
                    .into(holder.production_item_iv); //绑定视图
            holder.production_item_tv.setText(list.get(position).getVoiceName()); //发音人名称
            //判断选中
            if(selectVoice.getVoiceID()==list.get(position).getVoiceID()){
                holder.production_item_select.setVisibility(View.VISIBLE);
                holder.production_item_view.setVisibility(View.VISIBLE);
            }else {
                holder.production_item_select.setVisibility(View.GONE);
                holder.production_item_view.setVisibility(View.GONE);
            }

            //点击
            holder.production_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectVoice = list.get(position); //选中发音人
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.makeText("数据异常！");
        }
    }

    @Override
    public int getItemCount() {
        return list.size(); //返回长度
    }

    /**
     * Caches the five row views, which are looked up once per inflated row.
     */
    class ProductionHolder extends RecyclerView.ViewHolder {
        private LinearLayout production_item_ll; //点击view
        private ImageView production_item_iv; //头像
        private View production_item_view; //选中颜色
        private ImageView production_item_select; //选中图标
        private TextView production_item_tv; //发音人名称

        public ProductionHolder(View itemView) {
            super(itemView);
            this.production_item_ll = itemView.findViewById(R.id.production_item_ll);
            this.production_item_iv = itemView.findViewById(R.id.production_item_iv);
            this.production_item_view = itemView.findViewById(R.id.production_item_view);
            this.production_item_select = itemView.findViewById(R.id.production_item_select);
            this.production_item_tv = itemView.findViewById(R.id.production_item_tv);
        }
    }
}
