/*
 * Holds direct references to the views of the dialog_door_ajar_notification layout, so callers
 * need no repeated id lookups. Both inflate overloads create the layout and hand its root to bind.
 * bind finds each required child by id, wraps the header child in its own binding, and passes
 * everything to the private constructor. It fails fast with a NullPointerException naming the
 * first id it cannot find, so a returned instance has every field set. The root is stored twice:
 * as rootView for getRoot and as coordinatorLayoutA.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogDoorAjarNotificationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final HeaderActivityBinding doorAjarHeader;

  @NonNull
  public final SeekBar doorAjarSeekbar;

  @NonNull
  public final TextView doorAjarT2;

  @NonNull
  public final TextView doorAjarTimingBody;

  @NonNull
  public final TextView doorAjarValue;

  @NonNull
  public final FrameLayout openSmartAlerts;

  private DialogDoorAjarNotificationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull HeaderActivityBinding doorAjarHeader,
      @NonNull SeekBar doorAjarSeekbar, @NonNull TextView doorAjarT2,
      @NonNull TextView doorAjarTimingBody, @NonNull TextView doorAjarValue,
      @NonNull FrameLayout openSmartAlerts) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.doorAjarHeader = doorAjarHeader;
    this.doorAjarSeekbar = doorAjarSeekbar;
    this.doorAjarT2 = doorAjarT2;
    this.doorAjarTimingBody = doorAjarTimingBody;
    this.doorAjarValue = doorAjarValue;
    this.openSmartAlerts = openSmartAlerts;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDoorAjarNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached;
    // the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDoorAjarNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root and not the
    // parent, and the parent only supplies layout params. Attaching is done below by addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_door_ajar_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDoorAjarNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root must itself be a CoordinatorLayout; the cast throws ClassCastException before any
      // child lookup if it is not.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.door_ajar_header;
      View doorAjarHeader = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarHeader == null) {
        break missingId;
      }
      HeaderActivityBinding binding_doorAjarHeader = HeaderActivityBinding.bind(doorAjarHeader);

      id = R.id.door_ajar_seekbar;
      SeekBar doorAjarSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarSeekbar == null) {
        break missingId;
      }

      id = R.id.door_ajar_t2;
      TextView doorAjarT2 = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarT2 == null) {
        break missingId;
      }

      id = R.id.door_ajar_timing_body;
      TextView doorAjarTimingBody = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarTimingBody == null) {
        break missingId;
      }

      id = R.id.door_ajar_value;
      TextView doorAjarValue = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarValue == null) {
        break missingId;
      }

      id = R.id.open_smart_alerts;
      FrameLayout openSmartAlerts = ViewBindings.findChildViewById(rootView, id);
      if (openSmartAlerts == null) {
        break missingId;
      }

      return new DialogDoorAjarNotificationBinding((CoordinatorLayout) rootView,
          coordinatorLayoutA, binding_doorAjarHeader, doorAjarSeekbar, doorAjarT2,
          doorAjarTimingBody, doorAjarValue, openSmartAlerts);
    }
    // Reached only through a break, while id still holds the lookup that failed. For example, if
    // door_ajar_value is absent, the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
