/*
 * Binds the module image layout to typed fields. inflate builds R.layout.fragment_module_image and
 * hands its root to bind. bind finds four image views by id and keeps them in final fields. All
 * four must be present, or bind throws and names the first missing one in lookup order.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentModuleImageBinding implements ViewBinding {

  private final @NonNull ConstraintLayout rootView;

  /**
   * One of four ImageViews that are all found the same way. The names tell them apart, and this
   * class sets no drawable on any of them.
   */
  public final @NonNull ImageView backgroundImage;

  public final @NonNull ImageView deviceImage;

  public final @NonNull ImageView placeholderImage;

  public final @NonNull ImageView successCheckImage;

  private FragmentModuleImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull ImageView placeholderImage, @NonNull ImageView successCheckImage) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.placeholderImage = placeholderImage;
    this.successCheckImage = successCheckImage;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  public static @NonNull FragmentModuleImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller adds the root wherever it is needed.
    return inflate(inflater, null, false);
  }

  public static @NonNull FragmentModuleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns this layout's root, not parent. The parent's layout
    // params, if a parent is given, still apply.
    View root = inflater.inflate(R.layout.fragment_module_image, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull FragmentModuleImageBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its id for the error message.
    int id;
    // Because the four views share a type, a mix-up could not be caught by type. Each field is
    // tied to its own id here.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.successCheckImage;
      ImageView successCheckImage = ViewBindings.findChildViewById(rootView, id);
      if (successCheckImage == null) {
        break missingId;
      }

      // Reached only when all four images were found, so the NonNull fields really hold non-null
      // views.
      return new FragmentModuleImageBinding((ConstraintLayout) rootView, backgroundImage,
          deviceImage, placeholderImage, successCheckImage);
    }
    // For example, if only successCheckImage is missing, the three earlier lookups pass, id ends
    // at R.id.successCheckImage, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
