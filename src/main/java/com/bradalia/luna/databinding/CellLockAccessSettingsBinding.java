/*
 * Binds a LinearLayout-rooted lock access settings cell to typed references for its many children:
 * a lock name, a card title and a notification text, a doorbell access Switch, and paired
 * container, title and value views for access level, schedule, face, fingerprint, PIN code and
 * RFID entries. The inflate overloads create the tree and pass it to bind. bind looks up
 * twenty-one children by id in field order and takes one more field directly from the root. It
 * builds the binding only if every lookup succeeds; otherwise it throws, naming the first missing
 * id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellLockAccessSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellAccessControlAccessLevelLayout;

  @NonNull
  public final TextView cellAccessControlAccessLevelLevelTextview;

  @NonNull
  public final TextView cellAccessControlAccessLevelTitle;

  @NonNull
  public final LinearLayout cellAccessControlAccessScheduleLayout;

  @NonNull
  public final TextView cellAccessControlAccessScheduleTitle;

  @NonNull
  public final TextView cellAccessControlAccessScheduleValue;

  @NonNull
  public final TextView cellAccessControlCardTitle;

  /**
   * An android.widget.Switch, so the view found under cell_access_control_doorbell_access must be
   * that class or a subclass for bind to succeed.
   */
  @NonNull
  public final Switch cellAccessControlDoorbellAccess;

  @NonNull
  public final LinearLayout cellAccessControlFaceContainer;

  @NonNull
  public final TextView cellAccessControlFaceTitle;

  @NonNull
  public final TextView cellAccessControlFaceValue;

  @NonNull
  public final LinearLayout cellAccessControlFingerPrintContainer;

  @NonNull
  public final TextView cellAccessControlFingerPrintTitle;

  @NonNull
  public final TextView cellAccessControlFingerPrintValue;

  @NonNull
  public final TextView cellAccessControlLockName;

  @NonNull
  public final LinearLayout cellAccessControlPinCodeContainer;

  @NonNull
  public final TextView cellAccessControlPinCodeTitle;

  @NonNull
  public final TextView cellAccessControlPinCodeValue;

  @NonNull
  public final LinearLayout cellAccessControlRfidContainer;

  @NonNull
  public final TextView cellAccessControlRfidValue;

  /**
   * Holds the same LinearLayout object as rootView, so getRoot and this field return one instance.
   */
  @NonNull
  public final LinearLayout cellLockAccessSettings;

  @NonNull
  public final TextView notificationText;

  /**
   * Private, so bind is the only source of instances, and every field is non-null. Arguments match
   * the field order one to one, and rootView and cellLockAccessSettings receive the same object.
   */
  private CellLockAccessSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellAccessControlAccessLevelLayout,
      @NonNull TextView cellAccessControlAccessLevelLevelTextview,
      @NonNull TextView cellAccessControlAccessLevelTitle,
      @NonNull LinearLayout cellAccessControlAccessScheduleLayout,
      @NonNull TextView cellAccessControlAccessScheduleTitle,
      @NonNull TextView cellAccessControlAccessScheduleValue,
      @NonNull TextView cellAccessControlCardTitle,
      @NonNull Switch cellAccessControlDoorbellAccess,
      @NonNull LinearLayout cellAccessControlFaceContainer,
      @NonNull TextView cellAccessControlFaceTitle,
      @NonNull TextView cellAccessControlFaceValue,
      @NonNull LinearLayout cellAccessControlFingerPrintContainer,
      @NonNull TextView cellAccessControlFingerPrintTitle,
      @NonNull TextView cellAccessControlFingerPrintValue,
      @NonNull TextView cellAccessControlLockName,
      @NonNull LinearLayout cellAccessControlPinCodeContainer,
      @NonNull TextView cellAccessControlPinCodeTitle,
      @NonNull TextView cellAccessControlPinCodeValue,
      @NonNull LinearLayout cellAccessControlRfidContainer,
      @NonNull TextView cellAccessControlRfidValue,
      @NonNull LinearLayout cellLockAccessSettings, @NonNull TextView notificationText) {
    this.rootView = rootView;
    this.cellAccessControlAccessLevelLayout = cellAccessControlAccessLevelLayout;
    this.cellAccessControlAccessLevelLevelTextview = cellAccessControlAccessLevelLevelTextview;
    this.cellAccessControlAccessLevelTitle = cellAccessControlAccessLevelTitle;
    this.cellAccessControlAccessScheduleLayout = cellAccessControlAccessScheduleLayout;
    this.cellAccessControlAccessScheduleTitle = cellAccessControlAccessScheduleTitle;
    this.cellAccessControlAccessScheduleValue = cellAccessControlAccessScheduleValue;
    this.cellAccessControlCardTitle = cellAccessControlCardTitle;
    this.cellAccessControlDoorbellAccess = cellAccessControlDoorbellAccess;
    this.cellAccessControlFaceContainer = cellAccessControlFaceContainer;
    this.cellAccessControlFaceTitle = cellAccessControlFaceTitle;
    this.cellAccessControlFaceValue = cellAccessControlFaceValue;
    this.cellAccessControlFingerPrintContainer = cellAccessControlFingerPrintContainer;
    this.cellAccessControlFingerPrintTitle = cellAccessControlFingerPrintTitle;
    this.cellAccessControlFingerPrintValue = cellAccessControlFingerPrintValue;
    this.cellAccessControlLockName = cellAccessControlLockName;
    this.cellAccessControlPinCodeContainer = cellAccessControlPinCodeContainer;
    this.cellAccessControlPinCodeTitle = cellAccessControlPinCodeTitle;
    this.cellAccessControlPinCodeValue = cellAccessControlPinCodeValue;
    this.cellAccessControlRfidContainer = cellAccessControlRfidContainer;
    this.cellAccessControlRfidValue = cellAccessControlRfidValue;
    this.cellLockAccessSettings = cellLockAccessSettings;
    this.notificationText = notificationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from the view it was given.
    return rootView;
  }

  @NonNull
  public static CellLockAccessSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockAccessSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the settings root rather than the parent, which is what bind
    // expects. The parent is used afterwards only for addView, so it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cell_lock_access_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockAccessSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource id.
    int id;
    // Lookups follow field order. The first null result breaks out with id still naming that
    // child, and every later child is never searched.
    missingId: {
      id = R.id.cell_access_control_access_level_layout;
      // The declared type of each local is the class the found view must have. A view of another
      // class under this id throws ClassCastException instead of taking the break.
      LinearLayout cellAccessControlAccessLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelLayout == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_level_level_textview;
      TextView cellAccessControlAccessLevelLevelTextview = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelLevelTextview == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_level_title;
      TextView cellAccessControlAccessLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_layout;
      LinearLayout cellAccessControlAccessScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleLayout == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_title;
      TextView cellAccessControlAccessScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_value;
      TextView cellAccessControlAccessScheduleValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_card_title;
      TextView cellAccessControlCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlCardTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_doorbell_access;
      // A missing doorbell access view breaks out like the others, but a view of a class other
      // than Switch under this id throws ClassCastException instead.
      Switch cellAccessControlDoorbellAccess = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDoorbellAccess == null) {
        break missingId;
      }

      id = R.id.cell_access_control_face_container;
      LinearLayout cellAccessControlFaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFaceContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_face_title;
      TextView cellAccessControlFaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFaceTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_face_value;
      TextView cellAccessControlFaceValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFaceValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_finger_print_container;
      LinearLayout cellAccessControlFingerPrintContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFingerPrintContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_finger_print_title;
      TextView cellAccessControlFingerPrintTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFingerPrintTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_finger_print_value;
      TextView cellAccessControlFingerPrintValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFingerPrintValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_lock_name;
      TextView cellAccessControlLockName = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlLockName == null) {
        break missingId;
      }

      id = R.id.cell_access_control_pin_code_container;
      LinearLayout cellAccessControlPinCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlPinCodeContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_pin_code_title;
      TextView cellAccessControlPinCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlPinCodeTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_pin_code_value;
      TextView cellAccessControlPinCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlPinCodeValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_rfid_container;
      LinearLayout cellAccessControlRfidContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlRfidContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_rfid_value;
      TextView cellAccessControlRfidValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlRfidValue == null) {
        break missingId;
      }

      // This field is the root itself, so no lookup happens and id is left unchanged. A root that
      // is not a LinearLayout fails this cast before notification_text is searched, so the cast at
      // the return below cannot fail afterwards.
      LinearLayout cellLockAccessSettings = (LinearLayout) rootView;

      // The one lookup after the root step. id is reassigned first, so a missing notification_text
      // is reported under its own name rather than the RFID value id set earlier.
      id = R.id.notification_text;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups and the root cast succeed. The root is passed
      // twice, as rootView and as cellLockAccessSettings.
      return new CellLockAccessSettingsBinding((LinearLayout) rootView,
          cellAccessControlAccessLevelLayout, cellAccessControlAccessLevelLevelTextview,
          cellAccessControlAccessLevelTitle, cellAccessControlAccessScheduleLayout,
          cellAccessControlAccessScheduleTitle, cellAccessControlAccessScheduleValue,
          cellAccessControlCardTitle, cellAccessControlDoorbellAccess, cellAccessControlFaceContainer,
          cellAccessControlFaceTitle, cellAccessControlFaceValue,
          cellAccessControlFingerPrintContainer, cellAccessControlFingerPrintTitle,
          cellAccessControlFingerPrintValue, cellAccessControlLockName,
          cellAccessControlPinCodeContainer, cellAccessControlPinCodeTitle,
          cellAccessControlPinCodeValue, cellAccessControlRfidContainer, cellAccessControlRfidValue,
          cellLockAccessSettings, notificationText);
    }
    // For example, a tree lacking only cell_access_control_face_title breaks out at that step
    // after nine successful lookups. The exception reports that id, and the eleven later lookups
    // never run. The numeric id is turned into its full resource name here so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
