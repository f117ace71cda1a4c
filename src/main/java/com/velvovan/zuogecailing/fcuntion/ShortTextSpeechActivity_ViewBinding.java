/*
 * Assigns ShortTextSpeechActivity's fields from views found by id under the window's decor view or
 * a given root, and routes clicks on six views to the activity's onClick. The title right text and
 * the production button are stored in fields and also get listeners, while the template, setting,
 * background and back views only get listeners. Each view with a listener is kept here so unbind
 * can detach it. unbind nulls the eight fields and throws IllegalStateException on a second call.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class ShortTextSpeechActivity_ViewBinding implements Unbinder {
  private ShortTextSpeechActivity target;

  private View titleRightTextView;

  private View productBtnView;

  private View productCaitemplateView;

  private View productSettingView;

  private View productBgView;

  private View titleLeftIvView;

  public ShortTextSpeechActivity_ViewBinding(ShortTextSpeechActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShortTextSpeechActivity_ViewBinding(final ShortTextSpeechActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView plus castView is used because the untyped view is also needed for the
    // listener and for unbind; the description string appears in the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.title_right_text, "field 'rigthText' and method 'onClick'");
    target.rigthText = Utils.castView(view, R.id.title_right_text, "field 'rigthText'", TextView.class);
    titleRightTextView = view;
    // DebouncingOnClickListener drops further clicks on any debouncing listener until its
    // re-enable, posted to the main thread, has run, so rapid repeated taps are collapsed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'titleText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.production_rv, "field 'recyclerView'", RecyclerView.class);
    target.typeList = Utils.findRequiredViewAsType(source, R.id.typeList, "field 'typeList'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.production_et, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.production_btn, "field 'button' and method 'onClick'");
    target.button = Utils.castView(view, R.id.production_btn, "field 'button'", Button.class);
    productBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.production_etleng, "field 'tvLength'", TextView.class);
    target.tvCusBg = Utils.findRequiredViewAsType(source, R.id.tv_cusBg, "field 'tvCusBg'", TextView.class);
    // These ids have no field in the activity; only their listener is set, and the view is
    // remembered solely for unbind.
    view = Utils.findRequiredView(source, R.id.production_caitemplate, "method 'onClick'");
    productCaitemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.production_setting, "method 'onClick'");
    productSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.production_bg, "method 'onClick'");
    productBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    ShortTextSpeechActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rigthText = null;
    target.titleText = null;
    target.recyclerView = null;
    target.typeList = null;
    target.etContent = null;
    target.button = null;
    target.tvLength = null;
    target.tvCusBg = null;

    // Removing the listeners drops the anonymous classes' references to the activity, which the
    // views would otherwise keep.
    titleRightTextView.setOnClickListener(null);
    titleRightTextView = null;
    productBtnView.setOnClickListener(null);
    productBtnView = null;
    productCaitemplateView.setOnClickListener(null);
    productCaitemplateView = null;
    productSettingView.setOnClickListener(null);
    productSettingView = null;
    productBgView.setOnClickListener(null);
    productBgView = null;
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
  }
}
