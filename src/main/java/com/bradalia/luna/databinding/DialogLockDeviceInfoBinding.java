/*
 * Binds the dialog_lock_device_info layout: a CoordinatorLayout root with a LinearLayout container
 * and a Toolbar. inflate creates the views, and bind resolves the two children by id. bind fails
 * with a NullPointerException naming the first absent id. The root is exposed both through getRoot
 * and as coordinatorLayoutF.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogLockDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final LinearLayout lockDeviceInfoContainer;

  @NonNull
  public final Toolbar lockDeviceInfoToolbar;

  private DialogLockDeviceInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull LinearLayout lockDeviceInfoContainer, @NonNull Toolbar lockDeviceInfoToolbar) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.lockDeviceInfoContainer = lockDeviceInfoContainer;
    this.lockDeviceInfoToolbar = lockDeviceInfoToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLockDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLockDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to parent afterwards only on request; parent must not
    // be null in that case.
    View root = inflater.inflate(R.layout.dialog_lock_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLockDeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root that is not a CoordinatorLayout throws ClassCastException
      // before either child lookup.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.lock_device_info_container;
      LinearLayout lockDeviceInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockDeviceInfoContainer == null) {
        break missingId;
      }

      // Reached only when the container was found, so a missing toolbar alone leaves id at this
      // value.
      id = R.id.lock_device_info_toolbar;
      Toolbar lockDeviceInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lockDeviceInfoToolbar == null) {
        break missingId;
      }

      return new DialogLockDeviceInfoBinding((CoordinatorLayout) rootView, coordinatorLayoutF,
          lockDeviceInfoContainer, lockDeviceInfoToolbar);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
