/*
 * Binds a video-quality layout with a LinearLayout root. The root holds three
 * AppCompatRadioButtons, a RadioGroup and a warning TextView. inflate loads the layout and gives
 * the root to bind. bind finds the five children by id in a fixed order and either returns an
 * object keeping them as final fields or throws, naming the first id that was absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentVideoQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the three buttons is found by its own id under the root, not through
   * videoQualityRadios. The binding itself does not check that they sit inside that group.
   */
  @NonNull
  public final AppCompatRadioButton videoQualityRadio1;

  @NonNull
  public final AppCompatRadioButton videoQualityRadio2;

  @NonNull
  public final AppCompatRadioButton videoQualityRadio3;

  @NonNull
  public final RadioGroup videoQualityRadios;

  @NonNull
  public final TextView videoQualityWarning;

  private FragmentVideoQualityBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton videoQualityRadio1,
      @NonNull AppCompatRadioButton videoQualityRadio2,
      @NonNull AppCompatRadioButton videoQualityRadio3, @NonNull RadioGroup videoQualityRadios,
      @NonNull TextView videoQualityWarning) {
    this.rootView = rootView;
    this.videoQualityRadio1 = videoQualityRadio1;
    this.videoQualityRadio2 = videoQualityRadio2;
    this.videoQualityRadio3 = videoQualityRadio3;
    this.videoQualityRadios = videoQualityRadios;
    this.videoQualityWarning = videoQualityWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root itself. The parent only
    // supplies layout params, and attaching is left to the branch below.
    View root = inflater.inflate(R.layout.fragment_video_quality, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoQualityBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so at any break it names the first missing view. For
    // example, if radio_1 and radio_2 are found but radio_3 is not, the message names
    // video_quality_radio_3 and the group and warning are never searched.
    missingId: {
      id = R.id.video_quality_radio_1;
      AppCompatRadioButton videoQualityRadio1 = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadio1 == null) {
        break missingId;
      }

      id = R.id.video_quality_radio_2;
      AppCompatRadioButton videoQualityRadio2 = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadio2 == null) {
        break missingId;
      }

      id = R.id.video_quality_radio_3;
      AppCompatRadioButton videoQualityRadio3 = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadio3 == null) {
        break missingId;
      }

      id = R.id.video_quality_radios;
      RadioGroup videoQualityRadios = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadios == null) {
        break missingId;
      }

      id = R.id.video_quality_warning;
      TextView videoQualityWarning = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityWarning == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all five lookups succeed. A root of another type
      // therefore throws a ClassCastException at this point, not earlier.
      return new FragmentVideoQualityBinding((LinearLayout) rootView, videoQualityRadio1,
          videoQualityRadio2, videoQualityRadio3, videoQualityRadios, videoQualityWarning);
    }
    // Only a break reaches this line. The numeric id is turned into its resource name so the
    // NullPointerException message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
