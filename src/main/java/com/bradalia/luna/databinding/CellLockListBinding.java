/*
 * Binds the cell_lock_list layout to typed fields: a RelativeLayout root and one TextView found
 * below it. Both inflate overloads end in bind, which either builds the binding or throws naming
 * the absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellLockListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cellLockListName;

  private CellLockListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cellLockListName) {
    this.rootView = rootView;
    this.cellLockListName = cellLockListName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLockListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take layout params that fit the
    // parent, while still returning the root itself for bind; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cell_lock_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockListBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    missingId: {
      id = R.id.cell_lock_list_name;
      TextView cellLockListName = ViewBindings.findChildViewById(rootView, id);
      if (cellLockListName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails with
      // ClassCastException.
      return new CellLockListBinding((RelativeLayout) rootView, cellLockListName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
