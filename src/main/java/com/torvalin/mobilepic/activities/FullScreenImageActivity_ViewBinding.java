/*
 * Finds the full-screen activity's preview image, two title text views and two image buttons in
 * the source view and stores them in the target's fields. It also wires the close button to
 * closeImagePreview and the toolbar back button to onBackClick. The constructor does all the
 * binding and unbind undoes it: it nulls the fields, removes both click listeners and drops the
 * target, so a second unbind throws.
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
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;

public class FullScreenImageActivity_ViewBinding<T extends FullScreenImageActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the close button after binding so unbind can remove the click listener set on it.
   */
  private View view2131689645;

  /**
   * Keeps the toolbar back button for the same reason as the close button.
   */
  private View view2131689709;

  @UiThread
  public FullScreenImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing from the
    // layout or the view has the wrong type.
    target.im_preview_full_screen = Utils.findRequiredViewAsType(source, R.id.im_preview_full_screen, "field 'im_preview_full_screen'", AdjustableImageView.class);
    // One lookup serves both the field and the click method, so the description names both.
    view = Utils.findRequiredView(source, R.id.ib_close_image_preview, "field 'ib_close_image_preview' and method 'closeImagePreview'");
    target.ib_close_image_preview = Utils.castView(view, R.id.ib_close_image_preview, "field 'ib_close_image_preview'", ImageButton.class);
    view2131689645 = view;
    // ButterKnife's debouncing listener ignores further clicks on bound views until the next
    // frame, so a double tap calls closeImagePreview once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeImagePreview();
      }
    });
    target.app_logo_1 = Utils.findRequiredViewAsType(source, R.id.app_logo_1, "field 'app_logo_1'", TextView.class);
    target.app_logo_2 = Utils.findRequiredViewAsType(source, R.id.app_logo_2, "field 'app_logo_2'", TextView.class);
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

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of this method, so this check makes a second unbind fail
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.im_preview_full_screen = null;
    target.ib_close_image_preview = null;
    target.app_logo_1 = null;
    target.app_logo_2 = null;
    target.btn_back_toolbar = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which keep a
    // reference to the activity.
    view2131689645.setOnClickListener(null);
    view2131689645 = null;
    view2131689709.setOnClickListener(null);
    view2131689709 = null;

    this.target = null;
  }
}
