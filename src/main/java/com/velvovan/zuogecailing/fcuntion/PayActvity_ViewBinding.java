/*
 * Fills PayActvity's view fields by looking each one up by id in a root view, and clears them
 * again on unbind. Every field PayActvity marks with BindView is set here and nulled in unbind.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class PayActvity_ViewBinding implements Unbinder {
  private PayActvity target;

  public PayActvity_ViewBinding(PayActvity target) {
    // Uses the window's decor view as the root, so the lookups only succeed once the activity's
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public PayActvity_ViewBinding(PayActvity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so a
    // layout change breaks binding at once instead of leaving a null field.
    target.title_title_text = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'title_title_text'", TextView.class);
    target.title_left_iv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'title_left_iv'", ImageView.class);
    target.pay_orderid = Utils.findRequiredViewAsType(source, R.id.pay_orderid, "field 'pay_orderid'", TextView.class);
    target.pay_number = Utils.findRequiredViewAsType(source, R.id.pay_number, "field 'pay_number'", TextView.class);
    target.pay_money = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'pay_money'", TextView.class);
    target.pay_moneys = Utils.findRequiredViewAsType(source, R.id.pay_moneys, "field 'pay_moneys'", TextView.class);
    target.pay_btn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'pay_btn'", Button.class);
    target.aliRb = Utils.findRequiredViewAsType(source, R.id.ali_pay, "field 'aliRb'", RadioButton.class);
    target.wxRb = Utils.findRequiredViewAsType(source, R.id.wx_pay, "field 'wxRb'", RadioButton.class);
    target.aliLayout = Utils.findRequiredViewAsType(source, R.id.ali_pay_layout, "field 'aliLayout'", RelativeLayout.class);
    target.wxLayout = Utils.findRequiredViewAsType(source, R.id.wx_pay_layout, "field 'wxLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PayActvity target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_title_text = null;
    target.title_left_iv = null;
    target.pay_orderid = null;
    target.pay_number = null;
    target.pay_money = null;
    target.pay_moneys = null;
    target.pay_btn = null;
    target.aliRb = null;
    target.wxRb = null;
    target.aliLayout = null;
    target.wxLayout = null;
  }
}
