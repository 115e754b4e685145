/*
 * Binds the cell_lock_pair_row layout: an icon, a name TextView and a Switch are looked up by id
 * inside a RelativeLayout root. inflate passes the new root to bind, which checks the three
 * children in order and stops at the first one not found, reporting its resource name in a
 * NullPointerException.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellLockPairRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cellLockPairIcon;

  @NonNull
  public final TextView cellLockPairName;

  @NonNull
  public final Switch cellLockPairSwitch;

  @NonNull
  public final RelativeLayout lockPairingGeneral;

  private CellLockPairRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cellLockPairIcon, @NonNull TextView cellLockPairName,
      @NonNull Switch cellLockPairSwitch, @NonNull RelativeLayout lockPairingGeneral) {
    this.rootView = rootView;
    this.cellLockPairIcon = cellLockPairIcon;
    this.cellLockPairName = cellLockPairName;
    this.cellLockPairSwitch = cellLockPairSwitch;
    this.lockPairingGeneral = lockPairingGeneral;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLockPairRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockPairRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_lock_pair_row, parent, false);
    // The root is added only after inflating, so bind receives the inflated root rather than the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockPairRowBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // Each id is stored before its lookup, so a break leaves id pointing at the view that failed;
    // for example, if the icon is found but the name is not, the message names cell_lock_pair_name
    // and the switch is never searched.
    missingId: {
      id = R.id.cell_lock_pair_icon;
      ImageView cellLockPairIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellLockPairIcon == null) {
        break missingId;
      }

      id = R.id.cell_lock_pair_name;
      TextView cellLockPairName = ViewBindings.findChildViewById(rootView, id);
      if (cellLockPairName == null) {
        break missingId;
      }

      id = R.id.cell_lock_pair_switch;
      Switch cellLockPairSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cellLockPairSwitch == null) {
        break missingId;
      }

      // lockPairingGeneral is the root itself, not a child, so it needs no lookup and shares its
      // object with rootView.
      RelativeLayout lockPairingGeneral = (RelativeLayout) rootView;

      return new CellLockPairRowBinding((RelativeLayout) rootView, cellLockPairIcon,
          cellLockPairName, cellLockPairSwitch, lockPairingGeneral);
    }
    // Reached only through a break; getResourceName yields the package:type/entry form of the id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
