package com.bradalia.luna.ui.settings.doorbell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Attached to each download progress animation of the speed test. Once the bar has reached its
 * end, a download under the 1 Mbps that Doorbell Cam video needs shows the slow-connection warning
 * at once; the upload phase then gives the final result.
 */
public class DownloadProgressListener extends AnimatorListenerAdapter {
    /** The speed the slow-connection message names as required. */
    public static final float MINIMUM_MBPS = 1f;

    public final DoorbellSpeedTestFragment fragment;

    public DownloadProgressListener(DoorbellSpeedTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.progressBar.getProgress() >= fragment.progressBar.getMax()
                && fragment.downloadMbps < MINIMUM_MBPS) {
            DoorbellSpeedTestFragment.notifySlowConnection(fragment);
        }
    }
}
