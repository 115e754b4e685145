package com.bradalia.luna.ui.settings.doorbell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends VideoQualityFragment's fade-out of the HD video note: once the note is transparent it is
 * hidden, so that choosing an HD option again fades it back in (the fragment's check for a
 * visible note).
 */
public class HideWarningListener extends AnimatorListenerAdapter {
    public final VideoQualityFragment fragment;

    public HideWarningListener(VideoQualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // after a quick Back the fade ends with the screen's view gone (its bindings released): no note is left to hide
        if (fragment.warningText == null) return;
        fragment.warningText.setVisibility(View.GONE);
    }
}
