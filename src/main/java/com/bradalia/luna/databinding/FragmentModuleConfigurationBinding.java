/*
 * Binds the module configuration layout to typed fields. The two-argument inflate builds the tree
 * from R.layout.fragment_module_configuration and passes its root to bind. bind finds an image, a
 * description text and two buttons by id, and builds an instance only when all four exist. Callers
 * then use the widgets through the public final fields and reach the whole tree through getRoot.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentModuleConfigurationBinding implements ViewBinding {

  /**
   * Holds the top view of the layout. bind casts the view it receives to ConstraintLayout, so a
   * layout with any other root type fails with a ClassCastException.
   */
  private final @NonNull ConstraintLayout rootView;

  public final @NonNull ImageView imageHolder;

  public final @NonNull TextView moduleConfigDesc;

  /**
   * Filled once in the constructor, like every widget field, so it keeps pointing at the same view
   * for the life of the binding.
   */
  public final @NonNull Button moduleConfigPositiveBtn;

  public final @NonNull Button moduleConfigSecondaryBtn;

  private FragmentModuleConfigurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageHolder, @NonNull TextView moduleConfigDesc,
      @NonNull Button moduleConfigPositiveBtn, @NonNull Button moduleConfigSecondaryBtn) {
    this.rootView = rootView;
    this.imageHolder = imageHolder;
    this.moduleConfigDesc = moduleConfigDesc;
    this.moduleConfigPositiveBtn = moduleConfigPositiveBtn;
    this.moduleConfigSecondaryBtn = moduleConfigSecondaryBtn;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  public static @NonNull FragmentModuleConfigurationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new tree is attached to nothing and inflate gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  public static @NonNull FragmentModuleConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, and bind
    // needs that root. Parent is still passed so the root gets layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_module_configuration, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull FragmentModuleConfigurationBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its id for the error message.
    int id;
    // Each step sets id before it searches, so a break leaves id naming the first missing view in
    // this order. Reusing missingId below as a String is legal because labels have a namespace of
    // their own.
    missingId: {
      id = R.id.imageHolder;
      ImageView imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.moduleConfigDesc;
      TextView moduleConfigDesc = ViewBindings.findChildViewById(rootView, id);
      if (moduleConfigDesc == null) {
        break missingId;
      }

      id = R.id.moduleConfigPositiveBtn;
      Button moduleConfigPositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (moduleConfigPositiveBtn == null) {
        break missingId;
      }

      id = R.id.moduleConfigSecondaryBtn;
      Button moduleConfigSecondaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (moduleConfigSecondaryBtn == null) {
        break missingId;
      }

      return new FragmentModuleConfigurationBinding((ConstraintLayout) rootView, imageHolder,
          moduleConfigDesc, moduleConfigPositiveBtn, moduleConfigSecondaryBtn);
    }
    // getResourceName returns the full package:type/entry name. For example, if only
    // moduleConfigDesc is absent, the message ends in id/moduleConfigDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
