/*
 * Gives typed references to the views of the activity_master_code_settings layout, and all six of
 * them are required. inflate produces the view tree and passes its root to bind, and bind may also
 * be called on a tree inflated elsewhere. Lookups run in a fixed order and stop at the first ID
 * that finds nothing. That ID goes into a NullPointerException, so a returned binding never holds
 * a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityMasterCodeSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar headerActionBar;

  @NonNull
  public final ProgressBar loadingMasterCodeView;

  @NonNull
  public final TextView manageMasterCodeSave;

  @NonNull
  public final TextView managePinTitle;

  @NonNull
  public final EditText masterCodeEditText;

  @NonNull
  public final AppBarLayout masterCodeHeaderToolbar;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityMasterCodeSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar headerActionBar, @NonNull ProgressBar loadingMasterCodeView,
      @NonNull TextView manageMasterCodeSave, @NonNull TextView managePinTitle,
      @NonNull EditText masterCodeEditText, @NonNull AppBarLayout masterCodeHeaderToolbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.loadingMasterCodeView = loadingMasterCodeView;
    this.manageMasterCodeSave = manageMasterCodeSave;
    this.managePinTitle = managePinTitle;
    this.masterCodeEditText = masterCodeEditText;
    this.masterCodeHeaderToolbar = masterCodeHeaderToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMasterCodeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root is inflated without parent-derived layout parameters and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMasterCodeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself; when
    // attachToParent is true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_master_code_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMasterCodeSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id still set to the failed lookup; for instance, a missing
    // manage_pin_title leaves id at R.id.manage_pin_title for the message below.
    missingId: {
      id = R.id.header_action_bar;
      Toolbar headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }

      id = R.id.loadingMasterCodeView;
      ProgressBar loadingMasterCodeView = ViewBindings.findChildViewById(rootView, id);
      if (loadingMasterCodeView == null) {
        break missingId;
      }

      id = R.id.manage_master_code_save;
      TextView manageMasterCodeSave = ViewBindings.findChildViewById(rootView, id);
      if (manageMasterCodeSave == null) {
        break missingId;
      }

      id = R.id.manage_pin_title;
      TextView managePinTitle = ViewBindings.findChildViewById(rootView, id);
      if (managePinTitle == null) {
        break missingId;
      }

      id = R.id.master_code_edit_text;
      EditText masterCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeEditText == null) {
        break missingId;
      }

      id = R.id.master_code_header_toolbar;
      AppBarLayout masterCodeHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeHeaderToolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityMasterCodeSettingsBinding((CoordinatorLayout) rootView, headerActionBar,
          loadingMasterCodeView, manageMasterCodeSave, managePinTitle, masterCodeEditText,
          masterCodeHeaderToolbar);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception text
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
