/*
 * Inflates or wraps the activity_fullscreen_video layout and holds typed references to its
 * FrameLayout root, an ImageView, a FrameLayout and a VideoView. Both inflate overloads end in
 * bind, which looks up the three children by ID and throws if any is absent. Every field of a
 * returned binding is therefore non-null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityFullscreenVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView fullscreenImage;

  @NonNull
  public final FrameLayout fullscreenMinimize;

  @NonNull
  public final VideoView fullscreenVideoview;

  private ActivityFullscreenVideoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView fullscreenImage, @NonNull FrameLayout fullscreenMinimize,
      @NonNull VideoView fullscreenVideoview) {
    this.rootView = rootView;
    this.fullscreenImage = fullscreenImage;
    this.fullscreenMinimize = fullscreenMinimize;
    this.fullscreenVideoview = fullscreenVideoview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is left to the addView call below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fullscreen_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenVideoBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the ID that was missing.
    int id;
    missingId: {
      id = R.id.fullscreen_image;
      ImageView fullscreenImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImage == null) {
        break missingId;
      }

      id = R.id.fullscreen_minimize;
      FrameLayout fullscreenMinimize = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenMinimize == null) {
        break missingId;
      }

      id = R.id.fullscreen_videoview;
      VideoView fullscreenVideoview = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoview == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new ActivityFullscreenVideoBinding((FrameLayout) rootView, fullscreenImage,
          fullscreenMinimize, fullscreenVideoview);
    }
    // If fullscreen_minimize is missing, fullscreen_videoview is never looked up and the message
    // names fullscreen_minimize's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
