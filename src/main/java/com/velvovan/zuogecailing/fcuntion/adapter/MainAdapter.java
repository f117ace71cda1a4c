/*
 * Lists CaseModel ring samples and previews them through one shared MediaPlayer, using the same
 * status scheme: 0 idle, 1 playing, anything else loading. setList copies a new list in and
 * redraws. A play click works only when Utils.isPermission passes for the hosting Activity. It
 * then toggles or switches playback, sets the row to 2 and prepares bell_file_name asynchronously;
 * onPrepared starts playback at status 1 and onCompletion returns the row to 0. A tap on the
 * loading animation cancels the row, and setStop releases the player and resets every row.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.model.CaseModel;
import com.velvovan.zuogecailing.util.Utils;
import com.velvovan.zuogecailing.widget.FrameAnimationImageView;
import com.velvovan.zuogecailing.widget.GlideCircleTransform;
import com.velvovan.zuogecailing.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseAdapter {

    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Holds a copy of the caller's list, so later changes to that list show only after another
     * setList; a null argument throws.
     */
    private List<CaseModel> list = new ArrayList<>();

    public MainAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CaseModel> mylist) {
        // Clearing before addAll replaces the rows instead of appending to them.
        list.clear();
        list.addAll(mylist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isPly = true;
    private int cutPostion = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Utils.LoadXmlView(context, R.layout.list_main_item);
        }

        ImageView ivAvatar = Utils.getListViewHolder(convertView, R.id.main_item_iv);
        TextView tvName = Utils.getListViewHolder(convertView, R.id.main_item_name);
        TextView tvNick = Utils.getListViewHolder(convertView, R.id.main_item_nick);
        ImageView ivPlay = Utils.getListViewHolder(convertView, R.id.main_item_play);
        FrameAnimationImageView faivPlay = Utils.getListViewHolder(convertView, R.id.main_item_faiv);
        //头像
        if ("小春".equals(list.get(position).getUsername()))
            Glide.with(context).load("http://203.0.113.10:8054/Images/mengchun.png").error(R.mipmap.man).placeholder(R.mipmap.man).transform(new GlideCircleTransform(context)).into(ivAvatar);
        else if ("小萍".equals(list.get(position).getUsername()))
            Glide.with(context).load("http://203.0.113.10:8054/Images/xiaoping.png").error(R.mipmap.man).placeholder(R.mipmap.man).transform(new GlideCircleTransform(context)).into(ivAvatar);
        //正常状态
        if (list.get(position).getStatus() == 0) {
            ivPlay.setImageResource(R.mipmap.icon_play);
            ivPlay.setVisibility(View.VISIBLE);
            faivPlay.setVisibility(View.GONE);
        }
        //播放
        else if (list.get(position).getStatus() == 1) {
            ivPlay.setImageResource(R.mipmap.icon_stop);
            ivPlay.setVisibility(View.VISIBLE);
            faivPlay.setVisibility(View.GONE);
        }
        //下载中
        else {
            ivPlay.setVisibility(View.GONE);
            faivPlay.setVisibility(View.VISIBLE);
        }

        tvName.setText(list.get(position).getBell_name());
        tvNick.setText(list.get(position).getUsername());

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission check fails, the click does nothing.
                if (Utils.isPermission((Activity) context)) {
                    // Example: row 2 playing and clicked again resets and stops it; a click on
                    // idle row 4 clears every row and then loads row 4.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        if (list.get(position).getStatus() != 0) {
                            list.get(position).setStatus(0);
                            notifyDataSetChanged();
                            return;
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setStatus(0);
                            }
                            notifyDataSetChanged();
                        }
                    }

                    list.get(position).setStatus(2);
                    notifyDataSetChanged();
                    // The bell file name is passed straight to setDataSource as the path or URL.
                    getMediaPlayer(list.get(position).getBell_file_name(), position);
                }

            }
        });

        // The animation shows only while loading, so this tap cancels that load and returns the
        // row to idle.
        faivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                list.get(position).setStatus(0);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Listeners are replaced on each call; a failure returns the row to 0 and shows a toast.
     */
    private void getMediaPlayer(String path, final int position) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    list.get(position).setStatus(1);
                    notifyDataSetChanged();
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Skips the reset if setStop has already released the player and cleared the
                    // field.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        list.get(position).setStatus(0);
                        notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            list.get(position).setStatus(0);
            notifyDataSetChanged();
            MyToast.makeText("数据异常！");
        }
    }

    /**
     * Releases the player and resets every row; unlike the background music list it redraws at
     * once, and a later play creates a fresh player.
     */
    public void setStop() {
        isPly = false;
        if (mediaPlayer == null)
            return;

        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setStatus(0);
        }

        notifyDataSetChanged();
    }
}
