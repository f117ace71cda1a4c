/*
 * Assigns SettingCaiUserActivity's title views and list from views with matching ids, searched
 * under the window's decor view unless a root view is given. findRequiredViewAsType throws when an
 * id is missing or the view has another type. unbind nulls the four fields and the stored target,
 * and a second call throws IllegalStateException.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class SettingCaiUserActivity_ViewBinding implements Unbinder {
  private SettingCaiUserActivity target;

  public SettingCaiUserActivity_ViewBinding(SettingCaiUserActivity target) {
    // This form searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingCaiUserActivity_ViewBinding(SettingCaiUserActivity target, View source) {
    this.target = target;

    target.title_title_text = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'title_title_text'", TextView.class);
    target.title_right_text = Utils.findRequiredViewAsType(source, R.id.title_right_text, "field 'title_right_text'", TextView.class);
    target.title_left_iv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'title_left_iv'", ImageView.class);
    target.settingcaiuser_list = Utils.findRequiredViewAsType(source, R.id.settingcaiuser_list, "field 'settingcaiuser_list'", ListView.class);
  }

  @Override
  public void unbind() {
    SettingCaiUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_title_text = null;
    target.title_right_text = null;
    target.title_left_iv = null;
    target.settingcaiuser_list = null;
  }
}
