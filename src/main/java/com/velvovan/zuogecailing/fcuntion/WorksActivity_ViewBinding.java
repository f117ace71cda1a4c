/*
 * Looks up WorksActivity's four view fields and wires title_left_iv clicks to onClick through a
 * DebouncingOnClickListener. The listener passes the clicked view so onClick can check its id.
 * unbind reverses this by clearing the target, nulling the fields and removing the listener.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class WorksActivity_ViewBinding implements Unbinder {
  private WorksActivity target;

  /**
   * Keeps the back-button view after binding so unbind can detach its click listener; it is the
   * only view given a listener here.
   */
  private View view2131296802;

  public WorksActivity_ViewBinding(WorksActivity target) {
    // Uses the window's decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  public WorksActivity_ViewBinding(final WorksActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, naming
    // the field in the message.
    target.title_title_text = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'title_title_text'", TextView.class);
    target.title_right_text = Utils.findRequiredViewAsType(source, R.id.title_right_text, "field 'title_right_text'", TextView.class);
    target.works_list = Utils.findRequiredViewAsType(source, R.id.works_list, "field 'works_list'", ListView.class);
    target.works_iv = Utils.findRequiredViewAsType(source, R.id.works_iv, "field 'works_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_left_iv, "method 'onClick'");
    view2131296802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorksActivity target = this.target;
    // target becomes null after the first unbind, so a repeated call throws instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_title_text = null;
    target.title_right_text = null;
    target.works_list = null;
    target.works_iv = null;

    // Removing the listener stops a late click from calling onClick on an unbound activity.
    view2131296802.setOnClickListener(null);
    view2131296802 = null;
  }
}
