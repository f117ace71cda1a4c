/*
 * ListView adapter for saved works. Each row shows time, name, duration and a play/stop toggle,
 * plus a delete button in edit mode. One shared MediaPlayer plays a single local file at a time.
 * Each WorksModel status (0 idle, 1 playing) sets the row icon and is updated on play, stop,
 * completion, reset and setStop. Edit and settings open other activities, and settings passes the
 * work along. Delete removes the file, the list entry and the saved list. The context must be an
 * Activity because the play handler casts it.
 */
package com.velvovan.zuogecailing.fcuntion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.fcuntion.SettingCaiUserActivity;
import com.velvovan.zuogecailing.fcuntion.ShortTextSpeechActivity;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.Utils;
import com.velvovan.zuogecailing.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表
 */
public class WorksAdapter extends BaseAdapter {

    private Context context; //上下文
    private List<WorksModel> list = new ArrayList<>(); //数据集合
    /**
     * When true, getView shows each row's delete button; callers toggle it with setDel and then
     * refresh the list.
     */
    private boolean isDel = false; //是否编辑模式
    /**
     * Shared by all rows, and null when no player exists.
     */
    private MediaPlayer mediaPlayer; //播放器

    public WorksAdapter(Context context){
        this.context = context;
    }

    /**
     * 设置编辑模式
     * @param del
     */
    public void setDel(boolean del) {
        isDel = del;
    }

    /**
     * 获取编辑模式
     * @return
     */
    public boolean isDel() {
        return isDel;
    }

    /**
     * 设置数据
     * @param list
     */
    public void setList(List<WorksModel> list) {
        // Replaces the list reference and redraws every row.
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size(); //size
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(null==view){
            view= Utils.LoadXmlView(context,R.layout.list_works_item); //绑定视图
        }
        TextView works_item_edit=Utils.getListViewHolder(view,R.id.works_item_edit); //编辑
        TextView works_item_setting=Utils.getListViewHolder(view,R.id.works_item_setting); //设置
        TextView works_item_time=Utils.getListViewHolder(view,R.id.works_item_time); //时间
        TextView works_item_name=Utils.getListViewHolder(view,R.id.works_item_name); //名称
        TextView works_item_duration=Utils.getListViewHolder(view,R.id.works_item_duration); //时长
        TextView works_item_del=Utils.getListViewHolder(view,R.id.works_item_del); //删除
        ImageView works_item_play=Utils.getListViewHolder(view,R.id.works_item_play); //播放
        //数据赋值
        works_item_time.setText(Utils.getDateToString(Long.parseLong(list.get(i).getTime())));
        works_item_name.setText(list.get(i).getName());
        works_item_duration.setText(Utils.getStringByInt(Integer.parseInt(list.get(i).getLength())/1000));
        // A status other than 0 or 1 leaves whatever icon the recycled row already had.
        if(list.get(i).getStatus()==0){
            works_item_play.setImageResource(R.mipmap.icon_works_plaus);
        }else if(list.get(i).getStatus()==1){
            works_item_play.setImageResource(R.mipmap.icon_works_stop);
        }
        if(isDel){
            works_item_del.setVisibility(View.VISIBLE);
        }else {
            works_item_del.setVisibility(View.GONE);
        }

        //播放
        works_item_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback starts only if Utils.isPermission returns true for the Activity.
                if (Utils.isPermission((Activity) context)) {
                    // If a file is playing, it is stopped and released first. If this row is the
                    // one playing, the click acts as stop and returns. Otherwise all statuses are
                    // cleared and the click goes on to play this row.
                    if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer=null;
                        if(list.get(i).getStatus()!=0){ //点本身
                            list.get(i).setStatus(0);
                            notifyDataSetChanged();
                            return;
                        }else { //点其他
                            // This loop's i shadows the row position only inside the loop; the
                            // call below uses the row position again.
                            for (int i=0;i<list.size();i++){
                                list.get(i).setStatus(0);
                            }
                            notifyDataSetChanged();
                        }
                    }
                    // Reached when nothing was playing or another row was playing; starts this
                    // row's file.
                    getMediaPlayer(list.get(i).getUrl(),i); //获取播放器
                }
            }
        });

        //编辑
        works_item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If Utils.backDouble(800) returns true, the tap is dropped before any activity
                // starts.
                if (Utils.backDouble(800)) {
                    return;
                }
                Intent intent = new Intent(context, ShortTextSpeechActivity.class);
                context.startActivity(intent);
            }
        });

        //设置
        works_item_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.backDouble(800)) {
                    return;
                }
                Intent intent = new Intent(context, SettingCaiUserActivity.class);
                // Passes the row's work and an isWorks flag of true as intent extras.
                intent.putExtra("worksModel",list.get(i));
                intent.putExtra("isWorks",true);
                context.startActivity(intent);
            }
        });


        //删除
        works_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除本地文件
                FileUtil.delFile(list.get(i).getUrl());
                list.remove(i); //移除集合作品
                ConfigurationVariable.setList_works(list); //保存作品列表
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * 播放本地音频
     * @param url
     */
    private void getMediaPlayer(String url,int i){
        try {
            // Releases any earlier player before creating a new one, so only one player exists at
            // a time.
            if (mediaPlayer != null) {
                mediaPlayer.release(); //释放旧播放器
            }
            mediaPlayer = new MediaPlayer(); //初始化播放器
            mediaPlayer.setDataSource(url); //设置音频路径
            // prepare() blocks until the file is ready. A bad path or format lands in the catch
            // and shows a toast, and the row status stays unchanged.
            mediaPlayer.prepare();
            mediaPlayer.start(); //开始播放
            list.get(i).setStatus(1);
            notifyDataSetChanged();
            //播放完成监听
            WorksModel work = list.get(i); // the work itself: deleting rows before completion shifts indexes
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // On completion the shared player is torn down and only the captured work goes
                    // back to idle.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer=null;
                    work.setStatus(0);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.makeText("数据异常！");
        }
    }

    /**
     * 清空状态
     */
    public void reset() {
        // Does nothing when no player exists.
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Unlike setStop, this keeps the player object and resets it, so mediaPlayer stays
        // non-null; the next play click releases it in getMediaPlayer.
        mediaPlayer.reset();
        for (int i=0;i<list.size();i++){
            list.get(i).setStatus(0);
        }
        notifyDataSetChanged();
    }

    /**
     * 取消播放
     */
    public void setStop() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Releases and clears the player, then marks every work idle so all icons go back to play.
        mediaPlayer.release();
        mediaPlayer=null;
        for (int i=0;i<list.size();i++){
            list.get(i).setStatus(0);
        }
        notifyDataSetChanged();
    }

}
