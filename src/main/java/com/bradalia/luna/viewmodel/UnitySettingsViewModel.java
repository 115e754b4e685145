/*
 * Shares the selected device and settings target, the capabilities and the current device set
 * between screens. Selections and capabilities are kept as LiveData. The device set goes through a
 * BehaviorSubject, which replays its latest set to each new subscriber of observeDevices.
 * onCleared completes that subject and drops it.
 */
package com.bradalia.luna.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bradalia.luna.framework.Capabilities;
import com.bradalia.luna.model.capability.DeviceCapability;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import unnamed.DeviceParameter;
import unnamed.UnitySettings;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class UnitySettingsViewModel extends BaseViewModel {
    public MutableLiveData<DeviceCapability> deviceCapability = new MutableLiveData<>();
    public MutableLiveData<SelectionHolder> selectionLiveData = new MutableLiveData<>();
    public MutableLiveData<Capabilities> capabilitiesLiveData = new MutableLiveData<>();
    public BehaviorSubject<Set<DeviceParameter>> deviceSubject = BehaviorSubject.create();

    public void setCapabilities(Capabilities capabilities) {
        setValue(capabilitiesLiveData, capabilities);
    }

    public void setSelection(@Nullable DeviceParameter deviceParameter, UnitySettings target) {
        // The holder pairs an optional device with its target, so observers receive both in one
        // update.
        SelectionHolder holder = new SelectionHolder(deviceParameter, target);
        setValue(selectionLiveData, holder);
    }

    public LiveData<Capabilities> getCapabilities() {
        return capabilitiesLiveData;
    }

    public LiveData<UnitySettings> getSelectedTarget() {
        // Each call builds a new mapped LiveData that reads target from the current
        // SelectionHolder. The mapped value updates only while it is observed, so a caller must
        // keep and observe the instance it got.
        return Transformations.map(selectionLiveData, (Function1<SelectionHolder, UnitySettings>) selectionHolder -> selectionHolder.target);
    }

    public LiveData<SelectionHolder> getSelection() {
        return selectionLiveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Completing first ends the stream of each observeDevices subscriber. Once the field is
        // nulled, pushDevices throws and observeDevices returns null, so neither may be called
        // after clearing.
        deviceSubject.onComplete();
        deviceSubject = null;
    }

    public Observable<Set<DeviceParameter>> observeDevices() {
        return deviceSubject;
    }

    public void pushDevices(Set<DeviceParameter> deviceParameterSet) {
        deviceSubject.onNext(deviceParameterSet);
    }

    /**
     * Class that'll hold a nullable {@link DeviceParameter} and non-null {@link UnitySettings}.
     */
    public static class SelectionHolder {
        @Nullable
        public DeviceParameter device;

        @NonNull
        public UnitySettings target;

        public SelectionHolder(DeviceParameter device, UnitySettings target) {
            this.device = device;
            this.target = target;
        }
    }
}
