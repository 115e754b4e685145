package com.bradalia.luna.ui.settings.doorbell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Attached to each upload progress animation of the speed test. The upload is the test's last
 * phase: once the bar has reached its end, the result is shown, slow when either measured speed is
 * under the 1 Mbps that Doorbell Cam video needs (the slow-connection message), else fast.
 */
public class UploadProgressListener extends AnimatorListenerAdapter {
    public final DoorbellSpeedTestFragment fragment;

    public UploadProgressListener(DoorbellSpeedTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.progressBar.getProgress() < fragment.progressBar.getMax()) {
            return;
        }
        if (fragment.uploadMbps < DownloadProgressListener.MINIMUM_MBPS
                || fragment.downloadMbps < DownloadProgressListener.MINIMUM_MBPS) {
            DoorbellSpeedTestFragment.notifySlowConnection(fragment);
        } else {
            DoorbellSpeedTestFragment.notifyFastConnection(fragment);
        }
    }
}
