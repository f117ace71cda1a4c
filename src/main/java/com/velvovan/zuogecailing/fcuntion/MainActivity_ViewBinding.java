/*
 * Fills MainActivity's four title and list views from a root view, failing when a view is missing
 * or has another type. The one-argument constructor uses the window's decor view as that root.
 * unbind nulls the same four fields and may run only once.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view must already contain the content layout, so setContentView has to run before
    // this.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.title_left_iv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'title_left_iv'", ImageView.class);
    target.main_lv = Utils.findRequiredViewAsType(source, R.id.main_lv, "field 'main_lv'", ListView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right_text, "field 'titleRight'", TextView.class);
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_left_iv = null;
    target.main_lv = null;
    target.titleRight = null;
    target.main_layout = null;
  }
}
