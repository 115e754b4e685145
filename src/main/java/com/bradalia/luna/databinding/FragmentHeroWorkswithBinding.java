/*
 * Binds the fragment_hero_workswith layout, rooted in a FrameLayout, to an image view and a text
 * view found by id. inflate hands the root to bind, which fails with an exception naming the first
 * view it cannot find and otherwise returns the binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentHeroWorkswithBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView workswithFragmentHeroImage;

  @NonNull
  public final TextView workswithFragmentHeroText;

  /**
   * Only bind calls this, after both lookups returned a view.
   */
  private FragmentHeroWorkswithBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView workswithFragmentHeroImage, @NonNull TextView workswithFragmentHeroText) {
    this.rootView = rootView;
    this.workswithFragmentHeroImage = workswithFragmentHeroImage;
    this.workswithFragmentHeroText = workswithFragmentHeroText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeroWorkswithBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeroWorkswithBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. With attachToParent true it must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_hero_workswith, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeroWorkswithBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out past the return, so the throw below sees the failed id.
    missingId: {
      id = R.id.workswith_fragment_hero_image;
      ImageView workswithFragmentHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (workswithFragmentHeroImage == null) {
        break missingId;
      }

      id = R.id.workswith_fragment_hero_text;
      TextView workswithFragmentHeroText = ViewBindings.findChildViewById(rootView, id);
      if (workswithFragmentHeroText == null) {
        break missingId;
      }

      // The cast to FrameLayout runs after both lookups succeed and throws ClassCastException for
      // any other root type.
      return new FragmentHeroWorkswithBinding((FrameLayout) rootView, workswithFragmentHeroImage,
          workswithFragmentHeroText);
    }
    // Example: if the text view is missing, the image lookup succeeds, id holds
    // R.id.workswith_fragment_hero_text, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
