/*
 * Binds the fragment_create_pin layout's ConstraintLayout root to four descendants: a
 * RecyclerView, two TextViews and an ImageView. The inflate methods create the layout and hand its
 * root to bind, which resolves the four ids in order. bind then returns a fully populated binding,
 * or throws with the resource name of the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentCreatePinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding only holds this reference; nothing here gives it an adapter or a layout manager.
   */
  @NonNull
  public final RecyclerView createPinRecycler;

  @NonNull
  public final TextView createPinSave;

  @NonNull
  public final TextView createPinUserNameContainer;

  @NonNull
  public final ImageView createPinUserPicture;

  private FragmentCreatePinBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView createPinRecycler, @NonNull TextView createPinSave,
      @NonNull TextView createPinUserNameContainer, @NonNull ImageView createPinUserPicture) {
    this.rootView = rootView;
    this.createPinRecycler = createPinRecycler;
    this.createPinSave = createPinSave;
    this.createPinUserNameContainer = createPinUserNameContainer;
    this.createPinUserPicture = createPinUserPicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; adding the view happens in the next step, and
    // only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePinBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The lookup searches the whole subtree under the root, and the result is cast on
      // assignment, so a view of the wrong class throws ClassCastException.
      id = R.id.create_pin_recycler;
      RecyclerView createPinRecycler = ViewBindings.findChildViewById(rootView, id);
      if (createPinRecycler == null) {
        break missingId;
      }

      id = R.id.create_pin_save;
      TextView createPinSave = ViewBindings.findChildViewById(rootView, id);
      if (createPinSave == null) {
        break missingId;
      }

      id = R.id.create_pin_user_name_container;
      TextView createPinUserNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPinUserNameContainer == null) {
        break missingId;
      }

      id = R.id.create_pin_user_picture;
      ImageView createPinUserPicture = ViewBindings.findChildViewById(rootView, id);
      if (createPinUserPicture == null) {
        break missingId;
      }

      // The ConstraintLayout cast of the root happens only after all four lookups succeed.
      return new FragmentCreatePinBinding((ConstraintLayout) rootView, createPinRecycler,
          createPinSave, createPinUserNameContainer, createPinUserPicture);
    }
    // If, for example, create_pin_user_picture is absent, the name ends in
    // id/create_pin_user_picture, and the exception below carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
