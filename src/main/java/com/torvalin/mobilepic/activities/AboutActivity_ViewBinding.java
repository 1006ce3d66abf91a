/*
 * Looks up four views in the source view, requiring each to exist with the declared type, and
 * stores them on the target. Clicks on the back button reach onBackPressed through a debouncing
 * listener. unbind clears the fields and the listener and may run only once.
 */
package com.torvalin.mobilepic.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvalin.mobilepic.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the back button so unbind can detach its click listener.
   */
  private View view2131689709;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.app_logo_1 = Utils.findRequiredViewAsType(source, R.id.app_logo_1, "field 'app_logo_1'", TextView.class);
    target.app_logo_2 = Utils.findRequiredViewAsType(source, R.id.app_logo_2, "field 'app_logo_2'", TextView.class);
    // Fetched as a plain View first because it serves both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_back_toolbar, "field 'btn_back_toolbar' and method 'onBackPressed'");
    target.btn_back_toolbar = Utils.castView(view, R.id.btn_back_toolbar, "field 'btn_back_toolbar'", ImageButton.class);
    view2131689709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.splash_version, "field 'tv_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.app_logo_1 = null;
    target.app_logo_2 = null;
    target.btn_back_toolbar = null;
    target.tv_version = null;

    view2131689709.setOnClickListener(null);
    view2131689709 = null;

    this.target = null;
  }
}
