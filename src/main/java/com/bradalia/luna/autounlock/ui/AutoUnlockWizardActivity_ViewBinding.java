/*
 * Wires the views of AutoUnlockWizardActivity's layout into that activity's fields and connects
 * the header action bar button to its exit handler, then undoes both on unbind. The constructor
 * needs the layout already present under source, and unbind may run only once, clearing every
 * field the constructor set so the activity holds no views afterward.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.bennu.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.google.android.gms.maps.MapView;

public class AutoUnlockWizardActivity_ViewBinding implements Unbinder {
  public AutoUnlockWizardActivity target;

  public View headerActionBarButton;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested class,
   * so a layout change that drops or retypes one of these ids fails here at bind time rather than
   * later.
   */
  @UiThread
  public AutoUnlockWizardActivity_ViewBinding(final AutoUnlockWizardActivity target, View source) {
    this.target = target;

    View view;
    target.heroImage = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_hero_image, "field 'heroImage'", ImageView.class);
    target.bigButton = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_bottom_button, "field 'bigButton'", Button.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_title, "field 'titleText'", TextView.class);
    target.mainText = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_text, "field 'mainText'", TextView.class);
    target.progressBubbles = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_progress_bubbles, "field 'progressBubbles'", ProgressBubbleView.class);
    target.picker = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_picker_container, "field 'picker'", RelativeLayout.class);
    target.pickerText = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_picker_text, "field 'pickerText'", TextView.class);
    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_negative_button, "field 'negativeButton'", Button.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", FrameLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "method 'onExitClicked'");
    // Kept so unbind can detach the listener, since the activity has no field for this button.
    headerActionBarButton = view;
    // The debouncing listener drops taps that arrive in quick succession, so a fast double tap
    // does not run onExitClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoUnlockWizardActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroImage = null;
    target.bigButton = null;
    target.titleText = null;
    target.mainText = null;
    target.progressBubbles = null;
    target.picker = null;
    target.pickerText = null;
    target.negativeButton = null;
    target.mapLayout = null;
    target.mapView = null;

    headerActionBarButton.setOnClickListener(null);
    headerActionBarButton = null;
  }
}
