/*
 * Lists background music tracks with a preview player and a way to pick one. Each BackMusicModel
 * status drives its row: 0 is idle, 1 is playing, and any other value is loading, which shows the
 * frame animation instead of the play icon. All rows share one MediaPlayer. A play click resets it
 * and either stops the current row or clears every status, marks the clicked row 2 and prepares
 * the stream asynchronously; onPrepared moves the row to 1 and onCompletion returns it to 0. The
 * use and upload buttons put the track in a local file under BACKDROP_PATH and return the model to
 * the hosting Activity with result code 101 before finishing it.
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
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.model.BackMusicModel;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.Utils;
import com.velvovan.zuogecailing.widget.FrameAnimationImageView;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import java.io.File;
import java.util.List;

public class BGMusicAdapter extends BaseAdapter {

    private Context context;
    private List<BackMusicModel> list;
    /**
     * Created lazily in getMediaPlayer and set to null by setStop, so a play after setStop builds
     * a new player.
     */
    private MediaPlayer mediaPlayer;

    public BGMusicAdapter(Context context, List<BackMusicModel> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their views, but every listener is attached again on each call so it
        // captures the current position.
        if (convertView == null) {
            convertView = Utils.LoadXmlView(context, R.layout.list_bgmusic_item);
        }
        // Any exception while binding is printed, and the row is returned with only part of its
        // data bound.
        try {
            ImageView ivPlay = Utils.getListViewHolder(convertView, R.id.bgmusic_item_iv);
            FrameAnimationImageView faivPlay = Utils.getListViewHolder(convertView, R.id.bgmusic_item_faiv);
            TextView tvName = Utils.getListViewHolder(convertView, R.id.bgmusic_item_name);
            TextView tvUse = Utils.getListViewHolder(convertView, R.id.bgmusic_item_use);
            TextView tvUpload = Utils.getListViewHolder(convertView, R.id.tv_upload);
            //正常状态
            if (list.get(position).getStatus() == 0) {
                ivPlay.setImageResource(R.mipmap.new_selecthostplaybtn_nolx);
                ivPlay.setVisibility(View.VISIBLE);
                faivPlay.setVisibility(View.GONE);
            }
            //播放
            else if (list.get(position).getStatus() == 1) {
                ivPlay.setImageResource(R.mipmap.new_selecthostplaybtn_sel);
                ivPlay.setVisibility(View.VISIBLE);
                faivPlay.setVisibility(View.GONE);
            }
            //下载中
            else {
                ivPlay.setVisibility(View.GONE);
                faivPlay.setVisibility(View.VISIBLE);
            }

            tvName.setText(list.get(position).getBackmusicname());

            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first play there is no player, so the toggle is skipped. Example: row
                    // 3 playing, click row 3 resets and sets it to 0, then returns; click row 5
                    // instead resets, clears all rows to 0, then starts row 5.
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

                    // Status 2 shows the loading animation until onPrepared sets 1.
                    list.get(position).setStatus(2);
                    notifyDataSetChanged();
                    getMediaPlayer(list.get(position).getNewbackmusicurl(), position);
                }
            });
            tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local file name comes from backmusicurl, while the content is downloaded
                    // from newbackmusicurl.
                    final String newpath = Constants.BACKDROP_PATH + FileUtil.getFileName(list.get(position).getBackmusicurl());
                    File file = new File(newpath);

                    // An existing file is returned at once, with no download.
                    if (file.exists()) {
                        Intent intent = new Intent();
                        // putExtra with a model object compiles only if BackMusicModel is
                        // Serializable or Parcelable.
                        intent.putExtra("BackMusicModel", list.get(position));
                        ((Activity) context).setResult(101, intent);
                        ((Activity) context).finish();
                        return;
                    }
                    // The dialog stays up until one of the download callbacks dismisses it.
                    final CustomProgressDialog cpDialog = new CustomProgressDialog(context, "");
                    cpDialog.show();
                    /**
                     * 文件下载
                     */
                    OkhttpManager.getInstance(context).downLoadFile(list.get(position).getNewbackmusicurl(),
                            newpath, new ReqCallBack<File>() {

                                @Override
                                public void onReqSuccess(File result) {
                                    Intent intent = new Intent();
                                    intent.putExtra("BackMusicModel", list.get(position));
                                    ((Activity) context).setResult(101, intent);
                                    cpDialog.dismiss();
                                    ((Activity) context).finish();
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    // Removes any partial file so that a later click on use does
                                    // not pass the exists check with an incomplete download.
                                    if (file.exists())
                                        file.delete();
                                    cpDialog.dismiss();
                                    MyToast.makeText(errorMsg);
                                }
                            });
                }
            });
            tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike use, this always deletes the local copy first, so the track is
                    // fetched again.
                    final String newpath = Constants.BACKDROP_PATH + FileUtil.getFileName(list.get(position).getBackmusicurl());
                    File file = new File(newpath);
                    if (file.exists())
                        file.delete();

                    final CustomProgressDialog cpDialog = new CustomProgressDialog(context, "");
                    cpDialog.show();
                    /**
                     * 文件下载
                     */
                    OkhttpManager.getInstance(context).downLoadFile(list.get(position).getNewbackmusicurl(),
                            newpath, new ReqCallBack<File>() {

                                @Override
                                public void onReqSuccess(File result) {
                                    Intent intent = new Intent();
                                    intent.putExtra("BackMusicModel", list.get(position));
                                    ((Activity) context).setResult(101, intent);
                                    cpDialog.dismiss();
                                    ((Activity) context).finish();
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    cpDialog.dismiss();
                                    MyToast.makeText(errorMsg);
                                }
                            });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * setDataSource needs the player in its idle state; a new player is idle, and the callers and
     * onCompletion reset it beforehand. The listeners are replaced on each call, so they always
     * refer to the latest position. On any exception the row returns to 0 and the whole
     * BACKDROP_PATH directory is deleted.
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
                    // Resetting here lets the next play call setDataSource again.
                    mediaPlayer.reset();
                    list.get(position).setStatus(0);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            list.get(position).setStatus(0);
            notifyDataSetChanged();
            FileUtil.deleteDir(Constants.BACKDROP_PATH);
        }
    }

    /**
     * 停止播放器
     */
    public void setStop() {
        // Clears all statuses without notifyDataSetChanged, so visible rows change only on their
        // next redraw.
        if (mediaPlayer == null)
            return;

        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        //设置status
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setStatus(0);
        }
    }
}
