/*
 * Holds typed references to the views of the lock and doorbell sync screen: body text, a device
 * chooser, a hero image, two frame-layout actions, a progress bar with its text, and a nested
 * header binding. Either inflate path inflates the layout and then calls bind. bind resolves each
 * required child by ID in a fixed order and constructs the object only after all are found;
 * otherwise it throws an exception naming the first absent ID. The root ConstraintLayout is
 * exposed both through getRoot and through the constraintLayout field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

public final class ActivitySyncLockDoorbellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind stores the root view here as well, so this field is the same object
   * getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView syncLockDoorbellBody;

  @NonNull
  public final ChooseFlagshipDeviceView syncLockDoorbellChooseLock;

  /**
   * A nested binding created from the view found at sync_lock_doorbell_header, through which the
   * header's inner views are reached.
   */
  @NonNull
  public final HeaderActivityBinding syncLockDoorbellHeader;

  @NonNull
  public final ImageView syncLockDoorbellHero;

  @NonNull
  public final FrameLayout syncLockDoorbellNeutral;

  @NonNull
  public final FrameLayout syncLockDoorbellPositive;

  @NonNull
  public final ProgressBar syncLockDoorbellProgress;

  @NonNull
  public final TextView syncLockDoorbellProgressText;

  private ActivitySyncLockDoorbellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView syncLockDoorbellBody,
      @NonNull ChooseFlagshipDeviceView syncLockDoorbellChooseLock,
      @NonNull HeaderActivityBinding syncLockDoorbellHeader,
      @NonNull ImageView syncLockDoorbellHero, @NonNull FrameLayout syncLockDoorbellNeutral,
      @NonNull FrameLayout syncLockDoorbellPositive,
      @NonNull ProgressBar syncLockDoorbellProgress,
      @NonNull TextView syncLockDoorbellProgressText) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.syncLockDoorbellBody = syncLockDoorbellBody;
    this.syncLockDoorbellChooseLock = syncLockDoorbellChooseLock;
    this.syncLockDoorbellHeader = syncLockDoorbellHeader;
    this.syncLockDoorbellHero = syncLockDoorbellHero;
    this.syncLockDoorbellNeutral = syncLockDoorbellNeutral;
    this.syncLockDoorbellPositive = syncLockDoorbellPositive;
    this.syncLockDoorbellProgress = syncLockDoorbellProgress;
    this.syncLockDoorbellProgressText = syncLockDoorbellProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncLockDoorbellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncLockDoorbellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so parent only shapes the root's layout params. addView below
    // attaches the view only when requested, and requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.activity_sync_lock_doorbell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncLockDoorbellBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out with id still set to that lookup's ID, and all later
    // checks are skipped.
    missingId: {
      // The cast happens before any lookup, so a root of another type fails with
      // ClassCastException rather than with the missing-view exception.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.sync_lock_doorbell_body;
      TextView syncLockDoorbellBody = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellBody == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_choose_lock;
      ChooseFlagshipDeviceView syncLockDoorbellChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellChooseLock == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_header;
      // Only the header's root is checked here; its inner views are resolved by
      // HeaderActivityBinding.bind.
      View syncLockDoorbellHeader = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellHeader == null) {
        break missingId;
      }
      HeaderActivityBinding binding_syncLockDoorbellHeader = HeaderActivityBinding.bind(syncLockDoorbellHeader);

      id = R.id.sync_lock_doorbell_hero;
      ImageView syncLockDoorbellHero = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellHero == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_neutral;
      FrameLayout syncLockDoorbellNeutral = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellNeutral == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_positive;
      FrameLayout syncLockDoorbellPositive = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellPositive == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_progress;
      ProgressBar syncLockDoorbellProgress = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellProgress == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_progress_text;
      TextView syncLockDoorbellProgressText = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellProgressText == null) {
        break missingId;
      }

      // Reaching this line means all eight lookups returned views.
      return new ActivitySyncLockDoorbellBinding((ConstraintLayout) rootView, constraintLayout,
          syncLockDoorbellBody, syncLockDoorbellChooseLock, binding_syncLockDoorbellHeader,
          syncLockDoorbellHero, syncLockDoorbellNeutral, syncLockDoorbellPositive,
          syncLockDoorbellProgress, syncLockDoorbellProgressText);
    }
    // Turns the failing integer ID into its resource name so the message identifies the view. For
    // example, a tree that lacks sync_lock_doorbell_hero but has every earlier view reports that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
