/*
 * Binds the view_setting_status layout, a LinearLayout holding a status icon View and a status
 * TextView, to typed fields. The inflate overloads build the tree and call bind. bind looks up
 * each child by id and throws if either is missing, so any binding it returns holds both children.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewSettingStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View statusIcon;

  @NonNull
  public final TextView statusText;

  private ViewSettingStatusBinding(@NonNull LinearLayout rootView, @NonNull View statusIcon,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent gives the root no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves the view unattached; the following addView needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingStatusBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The icon is checked before the text, so if both are missing the exception names
      // status_icon.
      id = R.id.status_icon;
      View statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_text;
      // A view found under status_text that is not a TextView throws ClassCastException on this
      // assignment.
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after both lookups succeed, so a wrong root type is
      // reported as ClassCastException, not as a missing view.
      return new ViewSettingStatusBinding((LinearLayout) rootView, statusIcon, statusText);
    }
    // Converts whichever id was being looked up when the break happened into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
