/*
 * Every screen in the app builds on this base: onCreate runs the same hooks in a fixed order,
 * subclasses supply layout, views, data and cleanup, and the helpers start other activities with
 * optional extras. The order matters: initContentView must call setContentView before
 * ButterKnife.bind, because binding looks views up in the inflated layout, and initView and
 * initData then see the bound fields. onDestroy calls releaseMemory before unbinding, so
 * subclasses can still reach their views while cleaning up.
 */
package com.velvovan.zuogecailing.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base screen: sets the layout, binds views, then runs initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        releaseMemory();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    public abstract void releaseMemory();

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityResult(Class<?> cls) {
        // This overload sends request code 0 with no extras, and the result arrives in the
        // caller's onActivityResult.
        openActivityResult(cls, null, 0);
    }

    public void openActivityResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
