/*
 * Binds the fragment_send_wifi_credential layout to typed fields: three ImageViews, two TextViews
 * and a ProgressBar under a ConstraintLayout root. inflate builds the view tree and passes its
 * root to bind. bind resolves the six children by id one after another and constructs the binding
 * only if all of them are found. A missing child ends the search at once and bind throws a
 * NullPointerException naming it, so callers never receive a binding with an unset field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class FragmentSendWifiCredentialBinding implements ViewBinding {
  // Exposed only through getRoot; no public field points at the root.
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView descriptionSendingCredential;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ImageView placeholderImage;

  // Held as a plain ProgressBar; bind sets neither its progress nor its visibility.
  @NonNull
  public final ProgressBar progressSendingCredential;

  @NonNull
  public final TextView progressTextSendingCredential;

  // Private constructor fed only by bind, which has already rejected null for each of the six
  // views.
  private FragmentSendWifiCredentialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull TextView descriptionSendingCredential,
      @NonNull ImageView deviceImage, @NonNull ImageView placeholderImage,
      @NonNull ProgressBar progressSendingCredential,
      @NonNull TextView progressTextSendingCredential) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.descriptionSendingCredential = descriptionSendingCredential;
    this.deviceImage = deviceImage;
    this.placeholderImage = placeholderImage;
    this.progressSendingCredential = progressSendingCredential;
    this.progressTextSendingCredential = progressTextSendingCredential;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendWifiCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // The layout is inflated with attachToRoot false, so parent only shapes the root's layout
  // parameters. When attachToParent is true, the root is added separately and needs a non-null
  // parent.
  @NonNull
  public static FragmentSendWifiCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_send_wifi_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendWifiCredentialBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that returned
    // null.
    int id;
    missingId: {
      // Order matters for error reporting: if both background_image and device_image are absent,
      // the exception names background_image, because the search stops at the first null.
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, R.id.background_image);
      if (backgroundImage == null) {
        break missingId;
      }
      id = R.id.description_sending_credential;
      TextView descriptionSendingCredential = ViewBindings.findChildViewById(rootView, R.id.description_sending_credential);
      if (descriptionSendingCredential == null) {
        break missingId;
      }
      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, R.id.device_image);
      if (deviceImage == null) {
        break missingId;
      }
      id = R.id.placeholder_image;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, R.id.placeholder_image);
      if (placeholderImage == null) {
        break missingId;
      }
      id = R.id.progress_sending_credential;
      ProgressBar progressSendingCredential = ViewBindings.findChildViewById(rootView, R.id.progress_sending_credential);
      if (progressSendingCredential == null) {
        break missingId;
      }
      id = R.id.progress_text_sending_credential;
      TextView progressTextSendingCredential = ViewBindings.findChildViewById(rootView, R.id.progress_text_sending_credential);
      if (progressTextSendingCredential == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout only here, so a root of another type is detected only
      // after all six lookups succeed, as a ClassCastException.
      return new FragmentSendWifiCredentialBinding((ConstraintLayout) rootView, backgroundImage, descriptionSendingCredential, deviceImage, placeholderImage, progressSendingCredential, progressTextSendingCredential);
    }
    // Reached only through a break. The message names the id, e.g.
    // "com.bradalia.luna:id/device_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
