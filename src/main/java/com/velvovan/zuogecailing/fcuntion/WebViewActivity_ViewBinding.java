/*
 * Looks up WebViewActivity's webView and title in the view tree and sends clicks on title_left_iv
 * to its onClick through a DebouncingOnClickListener. unbind clears those fields and the listener.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Holds the back-button view so unbind can remove its click listener.
   */
  private View view2131296802;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'title'", TextView.class);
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
    WebViewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.title = null;

    view2131296802.setOnClickListener(null);
    view2131296802 = null;
  }
}
