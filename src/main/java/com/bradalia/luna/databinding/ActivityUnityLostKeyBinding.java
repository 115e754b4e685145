/*
 * Wraps an inflated activity_unity_lost_key layout with typed handles to its two text buttons,
 * content switcher, hero switcher, progress bar and header sub-binding. inflate creates the tree
 * and passes its root to bind. bind checks the required ids in order and either returns a
 * populated binding or throws, naming the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ActivityUnityLostKeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself under a second name, equal to what getRoot returns. bind casts it rather
   * than searching for it.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Typed as TextView although named as a button. A view of an unrelated type carrying this id
   * fails with ClassCastException during bind.
   */
  @NonNull
  public final TextView unityLostKeyButtonNeutral;

  @NonNull
  public final TextView unityLostKeyButtonPositive;

  @NonNull
  public final TextSwitcher unityLostKeyContent;

  /**
   * A nested binding for the header sub-layout rather than a plain View.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding unityLostKeyHeader;

  @NonNull
  public final ViewSwitcher unityLostKeyHero;

  @NonNull
  public final MaterialProgressBar unityLostKeyProgress;

  private ActivityUnityLostKeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull TextView unityLostKeyButtonNeutral,
      @NonNull TextView unityLostKeyButtonPositive, @NonNull TextSwitcher unityLostKeyContent,
      @NonNull HeaderActivityDarkStatusbarBinding unityLostKeyHeader,
      @NonNull ViewSwitcher unityLostKeyHero,
      @NonNull MaterialProgressBar unityLostKeyProgress) {
    this.rootView = rootView;
    this.root = root;
    this.unityLostKeyButtonNeutral = unityLostKeyButtonNeutral;
    this.unityLostKeyButtonPositive = unityLostKeyButtonPositive;
    this.unityLostKeyContent = unityLostKeyContent;
    this.unityLostKeyHeader = unityLostKeyHeader;
    this.unityLostKeyHero = unityLostKeyHero;
    this.unityLostKeyProgress = unityLostKeyProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnityLostKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnityLostKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the root's layout params, and attaching is left to the next step. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_unity_lost_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnityLostKeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if every id is present.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.unity_lost_key_button_neutral;
      TextView unityLostKeyButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyButtonNeutral == null) {
        break missingId;
      }

      id = R.id.unity_lost_key_button_positive;
      TextView unityLostKeyButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyButtonPositive == null) {
        break missingId;
      }

      id = R.id.unity_lost_key_content;
      TextSwitcher unityLostKeyContent = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyContent == null) {
        break missingId;
      }

      id = R.id.unity_lost_key_header;
      // Only the header's own root is checked for null here. It is then wrapped by the header
      // binding before the hero lookup runs.
      View unityLostKeyHeader = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyHeader == null) {
        break missingId;
      }
      HeaderActivityDarkStatusbarBinding binding_unityLostKeyHeader = HeaderActivityDarkStatusbarBinding.bind(unityLostKeyHeader);

      id = R.id.unity_lost_key_hero;
      ViewSwitcher unityLostKeyHero = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyHero == null) {
        break missingId;
      }

      id = R.id.unity_lost_key_progress;
      // MaterialProgressBar comes from an external library, and the view with this id must be that
      // class or a subclass.
      MaterialProgressBar unityLostKeyProgress = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyProgress == null) {
        break missingId;
      }

      return new ActivityUnityLostKeyBinding((ConstraintLayout) rootView, root,
          unityLostKeyButtonNeutral, unityLostKeyButtonPositive, unityLostKeyContent,
          binding_unityLostKeyHeader, unityLostKeyHero, unityLostKeyProgress);
    }
    // id still holds the failed lookup. For example, if the hero is absent it is
    // R.id.unity_lost_key_hero, and that resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
