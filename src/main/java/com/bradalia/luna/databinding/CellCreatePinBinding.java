/*
 * Gives typed, non-null references to a LinearLayout cell holding a ComposeView, three
 * RippleTitleValueView children and a Switch. Both inflate overloads inflate the layout and pass
 * its root to bind; bind looks up the five children by id in field order, throws a
 * NullPointerException naming the first absent id, and otherwise hands them to the private
 * constructor. Unlike several other bindings in this package, no field aliases the root, so it is
 * reachable only through getRoot.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class CellCreatePinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Compose UI ComposeView found by id like any other child; bind sets no content on it.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final RippleTitleValueView createPinAccessScheduleContainer;

  @NonNull
  public final RippleTitleValueView createPinEntryCodeContainer;

  /**
   * The framework android.widget.Switch, so its listener and styling APIs are those of the
   * platform class.
   */
  @NonNull
  public final Switch createPinUserSendTextSwitch;

  /**
   * Looked up by R.id.lockname and typed as RippleTitleValueView, the same type as the two
   * container rows.
   */
  @NonNull
  public final RippleTitleValueView lockname;

  private CellCreatePinBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
      @NonNull RippleTitleValueView createPinAccessScheduleContainer,
      @NonNull RippleTitleValueView createPinEntryCodeContainer,
      @NonNull Switch createPinUserSendTextSwitch, @NonNull RippleTitleValueView lockname) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.createPinAccessScheduleContainer = createPinAccessScheduleContainer;
    this.createPinEntryCodeContainer = createPinEntryCodeContainer;
    this.createPinUserSendTextSwitch = createPinUserSendTextSwitch;
    this.lockname = lockname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCreatePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCreatePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind always runs on the bare root; when requested, the root is
    // attached afterwards with addView.
    View root = inflater.inflate(R.layout.cell_create_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCreatePinBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // First lookup; if compose_view and lockname are both missing, only compose_view appears in
      // the exception message.
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.create_pin_access_schedule_container;
      RippleTitleValueView createPinAccessScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPinAccessScheduleContainer == null) {
        break missingId;
      }

      id = R.id.create_pin_entry_code_container;
      RippleTitleValueView createPinEntryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPinEntryCodeContainer == null) {
        break missingId;
      }

      id = R.id.create_pin_user_send_text_switch;
      Switch createPinUserSendTextSwitch = ViewBindings.findChildViewById(rootView, id);
      if (createPinUserSendTextSwitch == null) {
        break missingId;
      }

      id = R.id.lockname;
      RippleTitleValueView lockname = ViewBindings.findChildViewById(rootView, id);
      if (lockname == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after all five lookups pass, so a wrong root
      // type shows up as ClassCastException only when every child exists.
      return new CellCreatePinBinding((LinearLayout) rootView, composeView,
          createPinAccessScheduleContainer, createPinEntryCodeContainer,
          createPinUserSendTextSwitch, lockname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
