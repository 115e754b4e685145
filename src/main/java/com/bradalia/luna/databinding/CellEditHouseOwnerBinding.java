/*
 * Binds a FrameLayout cell holding a CheckBox, a name TextView and an ImageView. The inflate
 * overloads inflate the layout and call bind, which looks up the three children in the order check
 * box, name, picture, throws naming the first one missing, and stores the root twice, as rootView
 * and as cellEditHouseContainer.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellEditHouseOwnerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cellEditHouseCheck;

  /**
   * Not a child: bind assigns the root view itself here.
   */
  @NonNull
  public final FrameLayout cellEditHouseContainer;

  @NonNull
  public final TextView cellEditHouseUserName;

  @NonNull
  public final ImageView cellEditHouseUserPic;

  private CellEditHouseOwnerBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox cellEditHouseCheck, @NonNull FrameLayout cellEditHouseContainer,
      @NonNull TextView cellEditHouseUserName, @NonNull ImageView cellEditHouseUserPic) {
    this.rootView = rootView;
    this.cellEditHouseCheck = cellEditHouseCheck;
    this.cellEditHouseContainer = cellEditHouseContainer;
    this.cellEditHouseUserName = cellEditHouseUserName;
    this.cellEditHouseUserPic = cellEditHouseUserPic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellEditHouseOwnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellEditHouseOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the LayoutParams; the addView below does the attaching when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.cell_edit_house_owner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellEditHouseOwnerBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // If the check box is missing, the method throws before the root cast, so a wrong-typed root
      // without a check box reports the missing id rather than a ClassCastException.
      id = R.id.cell_edit_house_check;
      CheckBox cellEditHouseCheck = ViewBindings.findChildViewById(rootView, id);
      if (cellEditHouseCheck == null) {
        break missingId;
      }

      // The cast sits between lookups: when the check box exists but the root is not a
      // FrameLayout, ClassCastException is thrown before the name or picture is looked up.
      FrameLayout cellEditHouseContainer = (FrameLayout) rootView;

      id = R.id.cell_edit_house_user_name;
      TextView cellEditHouseUserName = ViewBindings.findChildViewById(rootView, id);
      if (cellEditHouseUserName == null) {
        break missingId;
      }

      id = R.id.cell_edit_house_user_pic;
      ImageView cellEditHouseUserPic = ViewBindings.findChildViewById(rootView, id);
      if (cellEditHouseUserPic == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; this second cast of rootView is to
      // the same type as the first, so it cannot fail here.
      return new CellEditHouseOwnerBinding((FrameLayout) rootView, cellEditHouseCheck,
          cellEditHouseContainer, cellEditHouseUserName, cellEditHouseUserPic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
