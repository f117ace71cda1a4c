/*
 * Lists templates from a JSONArray whose entries carry avatarurl, classname, id and txt.
 * jsonObject holds the selected entry and starts as the first element. Binding compares each
 * entry's id with the selected id: the selected row loads the "_1.png" variant of its image and
 * uses the frame color. A click makes that row the selection, passes its txt to myCallBack and
 * redraws all rows.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvovan.zuogecailing.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaiTemplateAdapter extends RecyclerView.Adapter<CaiTemplateAdapter.CaiTemplateHolder> {

    private Context context;
    private JSONArray jsonArray;
    private JSONObject jsonObject;

    public CaiTemplateAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        // For an empty array the exception is printed and jsonObject stays null; getItemCount is
        // then 0, so no bind reads it.
        try {
            jsonObject = jsonArray.getJSONObject(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public CaiTemplateAdapter.CaiTemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CaiTemplateHolder(LayoutInflater.from(context).inflate(R.layout.recycler_caitemplate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CaiTemplateAdapter.CaiTemplateHolder holder, final int position) {
        try {

            String url = jsonArray.getJSONObject(position).getString("avatarurl");
            if (jsonObject.getInt("id") == jsonArray.getJSONObject(position).getInt("id")) {
                // Example: "x/voice.png" becomes "x/voice_1.png". A url without ".png" makes
                // substring throw, and the outer catch leaves the row unbound.
                url = url.substring(0, url.lastIndexOf(".png")) + "_1.png";
                holder.caitemplate_item_tv.setTextColor(context.getResources().getColor(R.color.colorFrame));
            } else
                holder.caitemplate_item_tv.setTextColor(context.getResources().getColor(R.color.colorTextSecondary));

            Glide.with(context).load(url).into(holder.caitemplate_item_iv);
            holder.caitemplate_item_tv.setText(jsonArray.getJSONObject(position).getString("classname"));

            // The listener is rebound on each bind so that position matches the row.
            holder.caitemplate_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        jsonObject = jsonArray.getJSONObject(position);
                        // myCallBack must be set before a click, or the exception is printed after
                        // jsonObject has already changed and the list is not redrawn.
                        myCallBack.setText(jsonObject.getString("txt"));
                        // The previous selection's position is not kept, so every row is redrawn
                        // to clear its highlight.
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Looks up the three views once per holder so that bind does not search for them again.
     */
    class CaiTemplateHolder extends RecyclerView.ViewHolder {
        private LinearLayout caitemplate_item_ll;
        private ImageView caitemplate_item_iv;
        private TextView caitemplate_item_tv;

        public CaiTemplateHolder(@NonNull View itemView) {
            super(itemView);
            caitemplate_item_ll = itemView.findViewById(R.id.caitemplate_item_ll);
            caitemplate_item_iv = itemView.findViewById(R.id.caitemplate_item_iv);
            caitemplate_item_tv = itemView.findViewById(R.id.caitemplate_item_tv);
        }
    }

    public void setCallBack(myCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }

    private myCallBack myCallBack;

    public interface myCallBack {
        void setText(String txt);
    }
}
