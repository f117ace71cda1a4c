/*
 * Binds RegisteredActivity's annotated fields to views from the layout and sends clicks on the
 * send control, the main button and the back icon to its onClick. The constructor looks up each id
 * in the source view and assigns the typed views to the activity. It keeps the three clicked views
 * so that unbind can detach their listeners and clear every reference. unbind may run only once.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class RegisteredActivity_ViewBinding implements Unbinder {
  private RegisteredActivity target;

  private View registeredBtnView;
  private View registeredSenView;
  private View titleLeftIvView;

  public RegisteredActivity_ViewBinding(RegisteredActivity target) {
    // Without an explicit source, views are searched from the window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RegisteredActivity_ViewBinding(final RegisteredActivity target, View source) {
    this.target = target;

    View view;
    target.title_title_text = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'title_title_text'", TextView.class);
    // A missing id fails here with the given description rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.registered_btn, "field 'registered_btn' and method 'onClick'");
    target.registered_btn = Utils.castView(view, R.id.registered_btn, "field 'registered_btn'", Button.class);
    registeredBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick; all three
    // bound views share the one onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.registered_phone = Utils.findRequiredViewAsType(source, R.id.registered_phone, "field 'registered_phone'", EditText.class);
    target.registered_code = Utils.findRequiredViewAsType(source, R.id.registered_code, "field 'registered_code'", EditText.class);
    target.registered_pwd = Utils.findRequiredViewAsType(source, R.id.registered_pwd, "field 'registered_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.registered_sen, "field 'registered_sen' and method 'onClick'");
    target.registered_sen = Utils.castView(view, R.id.registered_sen, "field 'registered_sen'", TextView.class);
    registeredSenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon has only a click binding, so no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "method 'onClick'");
    titleLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisteredActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_title_text = null;
    target.registered_btn = null;
    target.registered_phone = null;
    target.registered_code = null;
    target.registered_pwd = null;
    target.registered_sen = null;

    // The stored views let the listeners be removed even after the activity's own fields have been
    // nulled above.
    registeredBtnView.setOnClickListener(null);
    registeredBtnView = null;
    registeredSenView.setOnClickListener(null);
    registeredSenView = null;
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
  }
}
