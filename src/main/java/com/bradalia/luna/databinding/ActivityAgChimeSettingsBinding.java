package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAgChimeSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chimeSettingRecyclerview;

  @NonNull
  public final LayoutNoInternetConnectionBinding noInternet;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ActionbarLightBinding settingsToolbar;

  private ActivityAgChimeSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView chimeSettingRecyclerview,
      @NonNull LayoutNoInternetConnectionBinding noInternet, @NonNull ProgressBar progressBar,
      @NonNull ActionbarLightBinding settingsToolbar) {
    this.rootView = rootView;
    this.chimeSettingRecyclerview = chimeSettingRecyclerview;
    this.noInternet = noInternet;
    this.progressBar = progressBar;
    this.settingsToolbar = settingsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgChimeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgChimeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ag_chime_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgChimeSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chime_setting_recyclerview;
      RecyclerView chimeSettingRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (chimeSettingRecyclerview == null) {
        break missingId;
      }

      id = R.id.no_internet;
      View noInternet = ViewBindings.findChildViewById(rootView, id);
      if (noInternet == null) {
        break missingId;
      }
      // Runs before progress_bar is looked up, so an exception from this nested bind wins over a
      // missing progress_bar.
      LayoutNoInternetConnectionBinding binding_noInternet = LayoutNoInternetConnectionBinding.bind(noInternet);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      View settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }
      // ActionbarLightBinding.bind casts this view to AppBarLayout and checks header_right_close,
      // header_right_close_container and header_toolbar under it. A missing one of those is
      // reported by its own id, not by settings_toolbar.
      ActionbarLightBinding binding_settingsToolbar = ActionbarLightBinding.bind(settingsToolbar);

      // The settingsToolbar field holds the nested binding, not the raw view; that view is reached
      // through settingsToolbar.getRoot().
      return new ActivityAgChimeSettingsBinding((ConstraintLayout) rootView,
          chimeSettingRecyclerview, binding_noInternet, progressBar, binding_settingsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
