/*
 * Binds the fragment_signup_collectphoto layout, whose root is a CoordinatorLayout, to typed
 * references for six text views and one image. The root is also exposed a second time through its
 * own public field. inflate builds the view tree and delegates to bind, which takes the root
 * directly and looks up each other child by ID in sequence. bind returns a complete binding, or it
 * throws a NullPointerException naming the first ID that was not found. No state is kept beyond
 * the final view fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * The private constructor means instances come only from bind, with every referenced view already
 * confirmed present.
 */
public final class FragmentSignupCollectphotoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This holds the same object as rootView, not a separate child. It is public so callers can
   * reach the root through a field as well as through getRoot().
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final TextView signupCollectphoto1;

  @NonNull
  public final TextView signupCollectphotoCamera;

  @NonNull
  public final TextView signupCollectphotoEncourage;

  @NonNull
  public final TextView signupCollectphotoGallery;

  @NonNull
  public final TextView signupCollectphotoNext;

  @NonNull
  public final TextView signupCollectphotoSkip;

  /**
   * This is the only ImageView in the binding; the other six references are all TextViews.
   */
  @NonNull
  public final ImageView signupCollectphotoUserImg;

  /**
   * rootView and coordinatorLayoutA receive the same object from bind.
   */
  private FragmentSignupCollectphotoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull TextView signupCollectphoto1,
      @NonNull TextView signupCollectphotoCamera, @NonNull TextView signupCollectphotoEncourage,
      @NonNull TextView signupCollectphotoGallery, @NonNull TextView signupCollectphotoNext,
      @NonNull TextView signupCollectphotoSkip, @NonNull ImageView signupCollectphotoUserImg) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.signupCollectphoto1 = signupCollectphoto1;
    this.signupCollectphotoCamera = signupCollectphotoCamera;
    this.signupCollectphotoEncourage = signupCollectphotoEncourage;
    this.signupCollectphotoGallery = signupCollectphotoGallery;
    this.signupCollectphotoNext = signupCollectphotoNext;
    this.signupCollectphotoSkip = signupCollectphotoSkip;
    this.signupCollectphotoUserImg = signupCollectphotoUserImg;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupCollectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must place getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupCollectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the CoordinatorLayout root itself, and bind relies on that for
    // both the root field and coordinatorLayoutA.
    View root = inflater.inflate(R.layout.fragment_signup_collectphoto, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupCollectphotoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A break from this block means a lookup failed, and control skips straight to the throw after
    // it.
    missingId: {
      // The root is cast, not looked up, so it can never be reported as missing. The cast itself
      // throws ClassCastException if the layout root is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;
      // From here on, each lookup searches below the root, in field order.
      id = R.id.signup_collectphoto1;
      TextView signupCollectphoto1 = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphoto1 == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_camera;
      TextView signupCollectphotoCamera = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoCamera == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_encourage;
      TextView signupCollectphotoEncourage = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoEncourage == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_gallery;
      TextView signupCollectphotoGallery = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoGallery == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_next;
      TextView signupCollectphotoNext = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoNext == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_skip;
      TextView signupCollectphotoSkip = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoSkip == null) {
        break missingId;
      }

      id = R.id.signup_collectphoto_user_img;
      ImageView signupCollectphotoUserImg = ViewBindings.findChildViewById(rootView, id);
      if (signupCollectphotoUserImg == null) {
        break missingId;
      }

      // rootView is cast again here for the root field, so the same CoordinatorLayout fills both
      // the first and second constructor arguments.
      return new FragmentSignupCollectphotoBinding((CoordinatorLayout) rootView,
          coordinatorLayoutA, signupCollectphoto1, signupCollectphotoCamera,
          signupCollectphotoEncourage, signupCollectphotoGallery, signupCollectphotoNext,
          signupCollectphotoSkip, signupCollectphotoUserImg);
    }
    // id never refers to the root, because the root involves no ID lookup; for example, a layout
    // missing only signup_collectphoto_skip passes five lookups and reports that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
