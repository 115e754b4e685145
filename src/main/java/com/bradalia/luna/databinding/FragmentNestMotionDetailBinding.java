/*
 * Binds the motion-detail layout, whose root is a LinearLayout, to an image view, two text views
 * and a progress bar. inflate creates R.layout.fragment_nest_motion_detail and delegates to bind.
 * bind resolves each child by ID in a fixed order and throws a NullPointerException naming the
 * first one that is absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentNestMotionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView motionGif;

  @NonNull
  public final TextView motionInfobar;

  @NonNull
  public final TextView motionViewInNest;

  @NonNull
  public final ProgressBar progress;

  private FragmentNestMotionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView motionGif, @NonNull TextView motionInfobar,
      @NonNull TextView motionViewInNest, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.motionGif = motionGif;
    this.motionInfobar = motionInfobar;
    this.motionViewInNest = motionViewInNest;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNestMotionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNestMotionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the inflated root. Attaching is done by addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nest_motion_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNestMotionDetailBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the error path after the block can name whichever view was
    // missing.
    missingId: {
      id = R.id.motion_gif;
      ImageView motionGif = ViewBindings.findChildViewById(rootView, id);
      if (motionGif == null) {
        break missingId;
      }

      id = R.id.motion_infobar;
      TextView motionInfobar = ViewBindings.findChildViewById(rootView, id);
      if (motionInfobar == null) {
        break missingId;
      }

      id = R.id.motion_view_in_nest;
      TextView motionViewInNest = ViewBindings.findChildViewById(rootView, id);
      if (motionViewInNest == null) {
        break missingId;
      }

      // Unlike the others, this ID comes from the platform's android.R rather than the app's R.
      // The layout must therefore use the framework progress ID, and a missing view is reported
      // under the android package's resource name.
      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Throws ClassCastException when the supplied root is not a LinearLayout.
      return new FragmentNestMotionDetailBinding((LinearLayout) rootView, motionGif, motionInfobar,
          motionViewInNest, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
