/*
 * Lists the user's saved works from ConfigurationVariable.getList_works() in a ListView backed by
 * WorksAdapter. When any exist, the list replaces the empty-state image. The title's right text
 * toggles the adapter's delete mode, and back finishes. onPause resets the adapter and
 * releaseMemory stops it. A permission result with its first two entries granted creates the app
 * directory through FileUtil.createNewDir.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.fcuntion.adapter.WorksAdapter;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.FileUtil;

import java.util.ArrayList;

import butterknife.OnClick;

public class WorksActivity extends BaseActivity {
    TextView title_title_text;
    TextView title_right_text;
    ListView works_list;
    ImageView works_iv;
    private WorksAdapter adapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_works);
    }

    @Override
    protected void initView() {
        try {
            title_title_text.setText("彩铃作品");
            title_right_text.setText("编辑");
            title_right_text.setVisibility(View.VISIBLE);
            // The adapter is created here and used by initData, so initView must run first.
            adapter = new WorksAdapter(this);
            works_list.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            ArrayList<WorksModel> list_works = ConfigurationVariable.getList_works();
            // With an empty list, works_iv and works_list keep whatever visibility the layout
            // gives them; the adapter still receives the empty list.
            if (list_works.size() > 0) {
                works_iv.setVisibility(View.GONE);
                works_list.setVisibility(View.VISIBLE);
            }
            adapter.setList(list_works);
            title_right_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Flips delete mode, then notifyDataSetChanged redraws every row in the new
                    // mode. For example, off becomes on after one tap and off again after two.
                    if (adapter.isDel())
                        adapter.setDel(false);
                    else
                        adapter.setDel(true);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.title_left_iv})
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.title_left_iv)
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Null check covers a pause before initView created the adapter or after it threw.
            adapter.reset();
        }
    }

    @Override
    public void releaseMemory() {
        if (adapter != null) {
            adapter.setStop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needs at least two results with neither denied. A shorter array, such as an empty one
        // from a cancelled request, creates nothing.
        if (grantResults.length >= 2 && grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED) {
            FileUtil.createNewDir();
        }
    }

}
