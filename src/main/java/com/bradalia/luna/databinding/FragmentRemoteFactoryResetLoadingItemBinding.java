/*
 * Binds the fragment_remote_factory_reset_loading_item layout, a ConstraintLayout holding a single
 * ProgressBar. inflate hands the inflated root to bind, which requires that one child and throws,
 * naming its id, when it is absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentRemoteFactoryResetLoadingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingIcon;

  private FragmentRemoteFactoryResetLoadingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingIcon) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteFactoryResetLoadingItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteFactoryResetLoadingItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, if given, only shapes the layout params, and
    // attaching is done below.
    View root = inflater.inflate(R.layout.fragment_remote_factory_reset_loading_item, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteFactoryResetLoadingItemBinding bind(@NonNull View rootView) {
    // The id is recorded so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.loading_icon;
      ProgressBar loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentRemoteFactoryResetLoadingItemBinding((ConstraintLayout) rootView,
          loadingIcon);
    }
    // With one lookup, the only possible id here is R.id.loading_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
