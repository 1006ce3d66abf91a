/*
 * Binds the splash and login screen's views into fields of the activity and wires the login
 * button's click to login(). The constructor does all binding. unbind clears those fields and the
 * button's listener, and it may run only once.
 */
package com.torvalin.mobilepic.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvalin.mobilepic.R;

/**
 * ButterKnife binding of the splash and login screen. The login button's click is debounced.
 */
public class SplashLoginActivity_ViewBinding<T extends SplashLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the login button so unbind can remove its listener after the target field is nulled.
   */
  private View viewBtnLogin;

  @UiThread
  public SplashLoginActivity_ViewBinding(final T target, View source) {
    // Keeping the target lets unbind null its fields; a null value here marks bindings that have
    // been cleared.
    this.target = target;

    View view;
    // Each view must exist in source with the given type, and the quoted text names the field in
    // the error raised otherwise.
    target.ll_splash_title = Utils.findRequiredViewAsType(source, R.id.ll_splash_title, "field 'll_splash_title'", LinearLayout.class);
    target.ll_logo_view = Utils.findRequiredViewAsType(source, R.id.ll_logo_view, "field 'll_logo_view'", LinearLayout.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // Looked up once as a plain View because it serves both the btn_login field and the login
    // method's listener.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'login'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    // Kept here because unbind nulls target.btn_login before it removes the listener.
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
    target.im_splash_logo = Utils.findRequiredViewAsType(source, R.id.im_splash_logo, "field 'im_splash_logo'", ImageView.class);
    target.login_layout_view = Utils.findRequiredViewAsType(source, R.id.login_layout_view, "field 'login_layout_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_splash_title = null;
    target.ll_logo_view = null;
    target.et_password = null;
    target.btn_login = null;
    target.et_username = null;
    target.im_splash_logo = null;
    target.login_layout_view = null;

    // Removing the listener drops the anonymous class that still refers to the activity.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;

    this.target = null;
  }
}
