/*
 * Binds the cell_guest_list_notowner layout, whose ConstraintLayout root is also exposed as
 * cellGuestList, to six child views: four ImageViews and two TextViews, including a guest-info
 * text. The inflate overloads inflate the layout, optionally attach it, then call bind. bind looks
 * the children up one at a time in a fixed order, keeping the current ID in a shared local so that
 * the first failure can be reported by name. All fields are final and set once in the private
 * constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListNotownerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cellGuestList;

  @NonNull
  public final ImageView cellGuestListFingerPrint;

  @NonNull
  public final TextView cellGuestListGuestInfo;

  @NonNull
  public final ImageView cellGuestListPinIcon;

  @NonNull
  public final ImageView cellGuestListRfid;

  @NonNull
  public final TextView cellGuestListUserName;

  @NonNull
  public final ImageView cellGuestListUserPic;

  private CellGuestListNotownerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellGuestList, @NonNull ImageView cellGuestListFingerPrint,
      @NonNull TextView cellGuestListGuestInfo, @NonNull ImageView cellGuestListPinIcon,
      @NonNull ImageView cellGuestListRfid, @NonNull TextView cellGuestListUserName,
      @NonNull ImageView cellGuestListUserPic) {
    this.rootView = rootView;
    this.cellGuestList = cellGuestList;
    this.cellGuestListFingerPrint = cellGuestListFingerPrint;
    this.cellGuestListGuestInfo = cellGuestListGuestInfo;
    this.cellGuestListPinIcon = cellGuestListPinIcon;
    this.cellGuestListRfid = cellGuestListRfid;
    this.cellGuestListUserName = cellGuestListUserName;
    this.cellGuestListUserPic = cellGuestListUserPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListNotownerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListNotownerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attach is false; addView runs afterwards when
    // requested, so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.cell_guest_list_notowner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListNotownerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root doubles as cellGuestList and is never looked up, so it cannot be reported
      // missing; a root that is not a ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout cellGuestList = (ConstraintLayout) rootView;

      // Lookups stop at the first null, so when several views are absent only the earliest in this
      // order is named. For example, a layout lacking both the pin icon and the RFID view reports
      // cell_guest_list_pin_icon, because id is set to it before the RFID lookup ever runs.
      id = R.id.cell_guest_list_finger_print;
      ImageView cellGuestListFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListFingerPrint == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_guest_info;
      TextView cellGuestListGuestInfo = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListGuestInfo == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_pin_icon;
      ImageView cellGuestListPinIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListPinIcon == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_rfid;
      ImageView cellGuestListRfid = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListRfid == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_user_name;
      TextView cellGuestListUserName = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListUserName == null) {
        break missingId;
      }

      id = R.id.cell_guest_list_user_pic;
      ImageView cellGuestListUserPic = ViewBindings.findChildViewById(rootView, id);
      if (cellGuestListUserPic == null) {
        break missingId;
      }

      // Reached only when all six lookups are non-null, so every @NonNull field is in fact
      // non-null.
      return new CellGuestListNotownerBinding((ConstraintLayout) rootView, cellGuestList,
          cellGuestListFingerPrint, cellGuestListGuestInfo, cellGuestListPinIcon,
          cellGuestListRfid, cellGuestListUserName, cellGuestListUserPic);
    }
    // getResourceName turns the numeric id left by the failing step into its readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
