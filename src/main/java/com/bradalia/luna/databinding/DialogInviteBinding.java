/*
 * Gives typed access to five MaterialButton children of the dialog_invite layout, whose root is a
 * LinearLayout. Both inflate overloads end in bind. bind looks up each button id in a fixed order
 * and builds the binding only if every lookup succeeds. The first missing id stops binding with a
 * NullPointerException carrying its resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.button.MaterialButton;

public final class DialogInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton alarmAccessMaterialButton;

  @NonNull
  public final MaterialButton entryCodeMaterialButton;

  @NonNull
  public final MaterialButton fingerprintMaterialButton;

  @NonNull
  public final MaterialButton fullAccessMaterialButton;

  @NonNull
  public final MaterialButton rfidMaterialButton;

  private DialogInviteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton alarmAccessMaterialButton,
      @NonNull MaterialButton entryCodeMaterialButton,
      @NonNull MaterialButton fingerprintMaterialButton,
      @NonNull MaterialButton fullAccessMaterialButton,
      @NonNull MaterialButton rfidMaterialButton) {
    this.rootView = rootView;
    this.alarmAccessMaterialButton = alarmAccessMaterialButton;
    this.entryCodeMaterialButton = entryCodeMaterialButton;
    this.fingerprintMaterialButton = fingerprintMaterialButton;
    this.fullAccessMaterialButton = fullAccessMaterialButton;
    this.rfidMaterialButton = rfidMaterialButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: with no parent there are no parent-derived layout params and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching is done separately by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before every lookup keeps it pointing at the id under test, which the code
      // after the block relies on to name a missing view.
      id = R.id.alarm_access_material_button;
      MaterialButton alarmAccessMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmAccessMaterialButton == null) {
        break missingId;
      }

      id = R.id.entry_code_material_button;
      MaterialButton entryCodeMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (entryCodeMaterialButton == null) {
        break missingId;
      }

      id = R.id.fingerprint_material_button;
      MaterialButton fingerprintMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintMaterialButton == null) {
        break missingId;
      }

      id = R.id.full_access_material_button;
      MaterialButton fullAccessMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (fullAccessMaterialButton == null) {
        break missingId;
      }

      id = R.id.rfid_material_button;
      MaterialButton rfidMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (rfidMaterialButton == null) {
        break missingId;
      }

      // The root cast comes last here, so a root that is not a LinearLayout throws
      // ClassCastException only after all five buttons are found.
      return new DialogInviteBinding((LinearLayout) rootView, alarmAccessMaterialButton,
          entryCodeMaterialButton, fingerprintMaterialButton, fullAccessMaterialButton,
          rfidMaterialButton);
    }
    // For example, if rfid_material_button is absent, the first four lookups pass and id keeps
    // R.id.rfid_material_button. Its full resource name is then appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
