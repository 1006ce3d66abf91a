/*
 * Butter Knife view binding for StartActivity. The constructor looks up each annotated view in the
 * source view, assigns it to the activity's field and wires the start button's click to
 * startProcess; unbind reverses all of this. The target and the button view are kept so unbind can
 * clear them.
 */
package com.torvalin.mobilepic.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.views.TitleTextView;

public class StartActivity_ViewBinding<T extends StartActivity> implements Unbinder {
  /**
   * Null after unbind, so a second unbind call finds it null and throws.
   */
  protected T target;

  private View btnStartProcessView;

  @UiThread
  public StartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws when an id is missing and puts the quoted field description in the
    // message, so a layout lacking one of these views fails at bind time.
    target.nav_view = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'nav_view'", NavigationView.class);
    target.btn_start_process_bg = Utils.findRequiredView(source, R.id.btn_start_process_bg, "field 'btn_start_process_bg'");
    target.toolbar_start = Utils.findRequiredViewAsType(source, R.id.toolbar_start, "field 'toolbar_start'", Toolbar.class);
    target.app_logo_main = Utils.findRequiredViewAsType(source, R.id.app_logo_main, "field 'app_logo_main'", LinearLayout.class);
    target.title_text_view = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'title_text_view'", TitleTextView.class);
    target.app_logo_1_main = Utils.findRequiredViewAsType(source, R.id.app_logo_1_main, "field 'app_logo_1_main'", TextView.class);
    target.app_logo_2_main = Utils.findRequiredViewAsType(source, R.id.app_logo_2_main, "field 'app_logo_2_main'", TextView.class);
    target.app_logo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'app_logo'", LinearLayout.class);
    // The start button is looked up once as a plain View, then cast for the field and kept so
    // unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.btn_start_process, "field 'btn_start_process' and method 'startProcess'");
    target.btn_start_process = Utils.castView(view, R.id.btn_start_process, "field 'btn_start_process'", ImageButton.class);
    btnStartProcessView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid taps run startProcess once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startProcess();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_view = null;
    target.btn_start_process_bg = null;
    target.toolbar_start = null;
    target.app_logo_main = null;
    target.title_text_view = null;
    target.app_logo_1_main = null;
    target.app_logo_2_main = null;
    target.app_logo = null;
    target.btn_start_process = null;

    // Detaching the listener drops its reference to the target activity.
    btnStartProcessView.setOnClickListener(null);
    btnStartProcessView = null;

    this.target = null;
  }
}
