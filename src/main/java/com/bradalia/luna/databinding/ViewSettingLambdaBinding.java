/*
 * Wraps the view_setting_lambda layout, whose root is a single TextView exposed as both the root
 * and agSettingLambda. inflate builds the layout and delegates to bind, which rejects null and
 * casts the root before creating the binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ViewSettingLambdaBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView agSettingLambda;

  private ViewSettingLambdaBinding(@NonNull TextView rootView, @NonNull TextView agSettingLambda) {
    this.rootView = rootView;
    this.agSettingLambda = agSettingLambda;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingLambdaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingLambdaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, with parent used only for layout parameters; parent must
    // be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_lambda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingLambdaBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView makes this cast throw ClassCastException; both fields end up
    // referring to the same object.
    TextView agSettingLambda = (TextView) rootView;

    return new ViewSettingLambdaBinding((TextView) rootView, agSettingLambda);
  }
}
