/*
 * Binds the Venus setup screen to typed fields: a Compose host, text and view switchers, custom
 * widgets, action texts and a nested header binding. inflate loads the layout, optionally attaches
 * it, and then calls bind. bind resolves each child by id in order and builds the binding only
 * when every required child exists. The button dock is optional and may be null in the result, so
 * code that uses it must check first. A missing required view ends in a NullPointerException that
 * names the first one not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public final class ActivitySetupVenusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView automaticUpdatesView;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * The only Nullable field. bind stores whatever the lookup returns without a check, so it is
   * null when the inflated layout has no venus_setup_button_dock view.
   */
  @Nullable
  public final LinearLayout venusSetupButtonDock;

  @NonNull
  public final TextView venusSetupButtonPositive;

  @NonNull
  public final TextView venusSetupButtonSkip;

  @NonNull
  public final ChooseFlagshipDeviceView venusSetupChooseLock;

  @NonNull
  public final TextSwitcher venusSetupContent;

  @NonNull
  public final FrameLayout venusSetupFrame;

  @NonNull
  public final HeaderActivityDarkStatusbarBinding venusSetupHeader;

  @NonNull
  public final ViewSwitcher venusSetupHero;

  @NonNull
  public final ProgressBubbleView venusSetupProgressBubble;

  @NonNull
  public final LinearLayout venusSetupProgressContainer;

  @NonNull
  public final TextView venusSetupProgressText;

  /**
   * Private; bind is the only caller, and it has null-checked every argument except
   * venusSetupButtonDock.
   */
  private ActivitySetupVenusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView automaticUpdatesView, @NonNull ConstraintLayout constraintLayout,
      @Nullable LinearLayout venusSetupButtonDock, @NonNull TextView venusSetupButtonPositive,
      @NonNull TextView venusSetupButtonSkip,
      @NonNull ChooseFlagshipDeviceView venusSetupChooseLock,
      @NonNull TextSwitcher venusSetupContent, @NonNull FrameLayout venusSetupFrame,
      @NonNull HeaderActivityDarkStatusbarBinding venusSetupHeader,
      @NonNull ViewSwitcher venusSetupHero, @NonNull ProgressBubbleView venusSetupProgressBubble,
      @NonNull LinearLayout venusSetupProgressContainer, @NonNull TextView venusSetupProgressText) {
    this.rootView = rootView;
    this.automaticUpdatesView = automaticUpdatesView;
    this.constraintLayout = constraintLayout;
    this.venusSetupButtonDock = venusSetupButtonDock;
    this.venusSetupButtonPositive = venusSetupButtonPositive;
    this.venusSetupButtonSkip = venusSetupButtonSkip;
    this.venusSetupChooseLock = venusSetupChooseLock;
    this.venusSetupContent = venusSetupContent;
    this.venusSetupFrame = venusSetupFrame;
    this.venusSetupHeader = venusSetupHeader;
    this.venusSetupHero = venusSetupHero;
    this.venusSetupProgressBubble = venusSetupProgressBubble;
    this.venusSetupProgressContainer = venusSetupProgressContainer;
    this.venusSetupProgressText = venusSetupProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupVenusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root's XML layout params then have no parent
    // to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupVenusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that bind gets the layout root and not the parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_setup_venus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupVenusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // First required check. If the Compose host is missing, the error names
      // automatic_updates_view whatever else is absent.
      id = R.id.automatic_updates_view;
      ComposeView automaticUpdatesView = ViewBindings.findChildViewById(rootView, id);
      if (automaticUpdatesView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, before any later
      // lookup runs.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // The id is assigned but nothing breaks on null, so a missing dock neither stops binding nor
      // reaches the error message; the next step overwrites id before any later break.
      id = R.id.venus_setup_button_dock;
      LinearLayout venusSetupButtonDock = ViewBindings.findChildViewById(rootView, id);

      id = R.id.venus_setup_button_positive;
      TextView venusSetupButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupButtonPositive == null) {
        break missingId;
      }

      id = R.id.venus_setup_button_skip;
      TextView venusSetupButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupButtonSkip == null) {
        break missingId;
      }

      id = R.id.venus_setup_choose_lock;
      ChooseFlagshipDeviceView venusSetupChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupChooseLock == null) {
        break missingId;
      }

      id = R.id.venus_setup_content;
      TextSwitcher venusSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupContent == null) {
        break missingId;
      }

      id = R.id.venus_setup_frame;
      FrameLayout venusSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupFrame == null) {
        break missingId;
      }

      id = R.id.venus_setup_header;
      // Fetched as a plain View because it is an included layout, and wrapped in its own binding
      // only after the null check.
      View venusSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupHeader == null) {
        break missingId;
      }
      HeaderActivityDarkStatusbarBinding binding_venusSetupHeader = HeaderActivityDarkStatusbarBinding.bind(venusSetupHeader);

      // For example, if every view up to the header is found but venus_setup_hero is not, id holds
      // R.id.venus_setup_hero at the throw.
      id = R.id.venus_setup_hero;
      ViewSwitcher venusSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupHero == null) {
        break missingId;
      }

      id = R.id.venus_setup_progress_bubble;
      ProgressBubbleView venusSetupProgressBubble = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupProgressBubble == null) {
        break missingId;
      }

      id = R.id.venus_setup_progress_container;
      LinearLayout venusSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.venus_setup_progress_text;
      TextView venusSetupProgressText = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupProgressText == null) {
        break missingId;
      }

      // Reached only after all eleven required lookups succeeded. The dock is passed as found,
      // possibly null, and the root is passed twice, once as rootView and once as
      // constraintLayout.
      return new ActivitySetupVenusBinding((ConstraintLayout) rootView, automaticUpdatesView,
          constraintLayout, venusSetupButtonDock, venusSetupButtonPositive, venusSetupButtonSkip,
          venusSetupChooseLock, venusSetupContent, venusSetupFrame, binding_venusSetupHeader,
          venusSetupHero, venusSetupProgressBubble, venusSetupProgressContainer,
          venusSetupProgressText);
    }
    // id holds the last id assigned before the break, which is never the dock's, since a missing
    // dock causes no break. getResourceName turns it into a package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
