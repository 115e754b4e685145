/*
 * Binds a ConstraintLayout popup with a description text and two text views named cancel and
 * continueRegistration. Both inflate methods end in bind, which finds the three children in that
 * order and builds the binding only when all of them exist. The first child not found is reported
 * through a NullPointerException carrying its resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuestInviteScheduledAccessPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView continueRegistration;

  @NonNull
  public final TextView description;

  private GuestInviteScheduledAccessPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancel, @NonNull TextView continueRegistration,
      @NonNull TextView description) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.continueRegistration = continueRegistration;
    this.description = description;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuestInviteScheduledAccessPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, and the view is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuestInviteScheduledAccessPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the popup root itself, which bind then casts to
    // ConstraintLayout.
    View root = inflater.inflate(2131624295, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuestInviteScheduledAccessPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131427995;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = 2131428217;
      TextView continueRegistration = ViewBindings.findChildViewById(rootView, id);
      if (continueRegistration == null) {
        break missingId;
      }

      // The same id value is used for the description in Gmv2SettingHeaderBinding, so both
      // bindings find their description through one shared id.
      id = 2131428323;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed, and the cast requires a ConstraintLayout root.
      return new GuestInviteScheduledAccessPopupBinding((ConstraintLayout) rootView, cancel,
          continueRegistration, description);
    }
    // id still holds the id that failed, so the message names the exact missing child, for example
    // cancel if it was the first absent one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
