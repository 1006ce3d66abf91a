/*
 * Finds the preview activity's toolbar container, two title text views, the image list and the
 * upload button in the source view, and stores them in the target's fields. It also wires the
 * upload button to uploadNow and the take-one-more button to takeOneMore. unbind reverses this by
 * nulling the fields, removing both listeners and dropping the target, so it may run only once.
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

public class ImagePreviewActivity_ViewBinding<T extends ImagePreviewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the upload button's click listener.
   */
  private View view2131689649;

  /**
   * Kept so unbind can remove the take-one-more button's click listener.
   */
  private View view2131689648;

  @UiThread
  public ImagePreviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar_tools = Utils.findRequiredViewAsType(source, R.id.toolbar_tools, "field 'toolbar_tools'", LinearLayout.class);
    target.app_logo_2 = Utils.findRequiredViewAsType(source, R.id.app_logo_2, "field 'app_logo_2'", TextView.class);
    target.app_logo_1 = Utils.findRequiredViewAsType(source, R.id.app_logo_1, "field 'app_logo_1'", TextView.class);
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload_now, "field 'btn_upload_now' and method 'uploadNow'");
    target.btn_upload_now = Utils.castView(view, R.id.btn_upload_now, "field 'btn_upload_now'", ImageButton.class);
    view2131689649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadNow();
      }
    });
    // This button has no field in the activity and is looked up only to attach the click method.
    // Its description therefore names just the method.
    view = Utils.findRequiredView(source, R.id.btn_take_one_more, "method 'takeOneMore'");
    view2131689648 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeOneMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_tools = null;
    target.app_logo_2 = null;
    target.app_logo_1 = null;
    target.rv_images = null;
    target.btn_upload_now = null;

    // Removing the listeners drops their references to the activity held by the views.
    view2131689649.setOnClickListener(null);
    view2131689649 = null;
    view2131689648.setOnClickListener(null);
    view2131689648 = null;

    this.target = null;
  }
}
