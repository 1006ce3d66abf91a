/*
 * Connects VehicleSelectionActivity's annotated fields to views found under a source view, and
 * sends clicks on the refresh, search and back buttons to onRefreshClick, onSearchClick and
 * onBackClick. Each of the three clickable views is looked up once, stored in its own private
 * field, and given a listener that calls the matching method on target. unbind may run only once:
 * it nulls every bound field, removes the three click listeners, then clears target. A repeated
 * call throws IllegalStateException.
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

public class VehicleSelectionActivity_ViewBinding<T extends VehicleSelectionActivity> implements Unbinder {
  protected T target;

  private View view2131689717;

  private View view2131689716;

  private View view2131689709;

  @UiThread
  public VehicleSelectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rv_vehicles = Utils.findRequiredViewAsType(source, R.id.rv_vehicles, "field 'rv_vehicles'", RecyclerView.class);
    target.et_vehicle_search = Utils.findRequiredViewAsType(source, R.id.et_vehicle_search, "field 'et_vehicle_search'", CVSSearchView.class);
    // The shadow field is a plain View, so it needs no cast after the lookup.
    target.et_vehicle_search_shadow = Utils.findRequiredView(source, R.id.et_vehicle_search_shadow, "field 'et_vehicle_search_shadow'");
    target.tv_empty_vehicle_error = Utils.findRequiredViewAsType(source, R.id.tv_empty_vehicle_error, "field 'tv_empty_vehicle_error'", TextView.class);
    // The message names both the field and the click method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.btn_refresh_action, "field 'btn_refresh_action' and method 'onRefreshClick'");
    target.btn_refresh_action = Utils.castView(view, R.id.btn_refresh_action, "field 'btn_refresh_action'", ImageButton.class);
    // Kept so that unbind can remove this button's listener.
    view2131689717 = view;
    // The debouncing listener filters rapid repeated taps, so one quick double tap does not start
    // two vehicle loads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
    target.toolbar_tools = Utils.findRequiredViewAsType(source, R.id.toolbar_tools, "field 'toolbar_tools'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_search_action, "field 'btn_search_action' and method 'onSearchClick'");
    target.btn_search_action = Utils.castView(view, R.id.btn_search_action, "field 'btn_search_action'", ImageButton.class);
    view2131689716 = view;
    // Forwards to onSearchClick, which toggles the search bar's visibility.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    target.app_logo_1 = Utils.findRequiredViewAsType(source, R.id.app_logo_1, "field 'app_logo_1'", TextView.class);
    target.app_logo_2 = Utils.findRequiredViewAsType(source, R.id.app_logo_2, "field 'app_logo_2'", TextView.class);
    target.progress_view_vehicle = Utils.findRequiredViewAsType(source, R.id.progress_view_vehicle, "field 'progress_view_vehicle'", CVSStepProgressView.class);
    view = Utils.findRequiredView(source, R.id.btn_back_toolbar, "field 'btn_back_toolbar' and method 'onBackClick'");
    target.btn_back_toolbar = Utils.castView(view, R.id.btn_back_toolbar, "field 'btn_back_toolbar'", ImageButton.class);
    view2131689709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the activity's references to its views once the bindings are
    // cleared.
    target.rv_vehicles = null;
    target.et_vehicle_search = null;
    target.et_vehicle_search_shadow = null;
    target.tv_empty_vehicle_error = null;
    target.btn_refresh_action = null;
    target.toolbar_tools = null;
    target.btn_search_action = null;
    target.app_logo_1 = null;
    target.app_logo_2 = null;
    target.progress_view_vehicle = null;
    target.btn_back_toolbar = null;

    // Each listener holds target, so removing the listeners stops these views from calling back
    // into the activity.
    view2131689717.setOnClickListener(null);
    view2131689717 = null;
    view2131689716.setOnClickListener(null);
    view2131689716 = null;
    view2131689709.setOnClickListener(null);
    view2131689709 = null;

    // Clearing target last makes any later unbind call fail at the guard above.
    this.target = null;
  }
}
