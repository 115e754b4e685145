/*
 * Exposes lock usage metrics to observers through one LiveData. init replaces its value with
 * metrics built from the given lock, or with null when no lock is given.
 */
package com.bradalia.luna.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import unnamed.LockUsageMetrics;

public class LockUsageMetricViewModel extends ViewModel {
    private MutableLiveData<LockUsageMetrics> usageMetricsLiveData;

    public LockUsageMetricViewModel() {
        MutableLiveData<LockUsageMetrics> mutableLiveData = new MutableLiveData<>();
        this.usageMetricsLiveData = mutableLiveData;
    }

    public MutableLiveData<LockUsageMetrics> getUsageMetricsLiveData() {
        return this.usageMetricsLiveData;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void init(Lock lock) {
        if (lock != null) {
            this.usageMetricsLiveData.setValue(new LockUsageMetrics(lock));
        } else {
            this.usageMetricsLiveData.setValue(null);
        }
    }
}
