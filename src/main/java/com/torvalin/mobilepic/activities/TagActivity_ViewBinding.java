/*
 * Connects TagActivity's annotated view fields to the views found under a source view, and sends
 * clicks on the back button to onBackClick. The constructor looks up each required view by id and
 * casts it to the field's type. It keeps the back button view in a private field so that unbind
 * can detach its listener later. unbind nulls every bound field, removes that listener and clears
 * target, so it may run only once.
 */
package com.torvalin.mobilepic.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.views.CVSSearchView;
import com.torvalin.mobilepic.views.CVSStepProgressView;

public class TagActivity_ViewBinding<T extends TagActivity> implements Unbinder {
  protected T target;

  private View view2131689709;

  @UiThread
  public TagActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rv_tags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'rv_tags'", RecyclerView.class);
    target.et_tag_search = Utils.findRequiredViewAsType(source, R.id.et_tag_search, "field 'et_tag_search'", CVSSearchView.class);
    target.app_logo_1 = Utils.findRequiredViewAsType(source, R.id.app_logo_1, "field 'app_logo_1'", TextView.class);
    target.app_logo_2 = Utils.findRequiredViewAsType(source, R.id.app_logo_2, "field 'app_logo_2'", TextView.class);
    target.toolbar_tools = Utils.findRequiredViewAsType(source, R.id.toolbar_tools, "field 'toolbar_tools'", LinearLayout.class);
    // One lookup serves both the field and the click handler, and the message names both, so a
    // missing view reports the field and the method together.
    view = Utils.findRequiredView(source, R.id.btn_back_toolbar, "field 'btn_back_toolbar' and method 'onBackClick'");
    target.btn_back_toolbar = Utils.castView(view, R.id.btn_back_toolbar, "field 'btn_back_toolbar'", ImageButton.class);
    view2131689709 = view;
    // The debouncing listener filters rapid repeated clicks before it calls doClick, which
    // forwards to the activity's onBackClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.progress_view_tag = Utils.findRequiredViewAsType(source, R.id.progress_view_tag, "field 'progress_view_tag'", CVSStepProgressView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here instead of touching views that
    // were released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_tags = null;
    target.et_tag_search = null;
    target.app_logo_1 = null;
    target.app_logo_2 = null;
    target.toolbar_tools = null;
    target.btn_back_toolbar = null;
    target.progress_view_tag = null;

    // Removing the listener drops the anonymous listener's reference to target, so the button can
    // no longer call into a finished activity.
    view2131689709.setOnClickListener(null);
    view2131689709 = null;

    this.target = null;
  }
}
