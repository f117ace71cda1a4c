/*
 * Assigns UserAgreementActivty's title TextView and WebView by id under the decor view or a given
 * root, and routes clicks on the back image to the activity's onClick through a debouncing
 * listener. unbind nulls both fields, detaches that listener and throws IllegalStateException if
 * called twice.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class UserAgreementActivty_ViewBinding implements Unbinder {
  private UserAgreementActivty target;

  private View titleLeftIvView;

  public UserAgreementActivty_ViewBinding(UserAgreementActivty target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserAgreementActivty_ViewBinding(final UserAgreementActivty target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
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
    UserAgreementActivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.webView = null;

    // The back view is kept only so its listener can be removed here, dropping that listener's
    // reference to the activity.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
  }
}
