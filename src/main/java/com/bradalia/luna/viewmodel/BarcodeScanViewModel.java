/*
 * Checks scanned codes during device setup. publishCode and publishCodeAsync look up codes with
 * the bridge prefix through the repository on an io thread and post a (code, hasMultipleDevices)
 * pair to resultLiveData. Any other code is reported as (code, false) straight away, and a failed
 * lookup or an error is reported as (code, false) as well. Serial checks delegate to
 * SerialNumberValidator, isCompatible decides which code may follow currentCode, and resolveFlow
 * picks the setup flow from the prefix and a feature toggle. Pending lookups are held in
 * disposables and dropped in onCleared.
 */
package com.bradalia.luna.viewmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.setup.reskin.SerialNumberValidator;
import com.bradalia.luna.utils.Result;

import unnamed.BridgeCapabilitiesEntity;
import unnamed.BridgeCapabilitiesRepository;
import unnamed.DeviceType2;
import unnamed.SetupFlow;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * This is a view model for barcode reader
 */
public class BarcodeScanViewModel extends BaseViewModel {

    public String currentCode;
    public boolean scanning;
    public final BridgeCapabilitiesRepository scanner;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final MutableLiveData<SetupFlow> flowLiveData = new MutableLiveData<>();
    public MutableLiveData<Pair<String, Boolean>> resultLiveData = new MutableLiveData<>();
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    public BarcodeScanViewModel(BridgeCapabilitiesRepository scanner) {
        this.scanner = scanner;
    }

    public static boolean isKeypadCode(String code) {
        return SerialNumberValidator.INSTANCE.isSensorSerial(code);
    }

    public static boolean isBridgeType(String code) {
        return SerialNumberValidator.INSTANCE.isLockSerial(code);
    }

    public MutableLiveData<Pair<String, Boolean>> getResultLiveData() {
        return resultLiveData;
    }

    public boolean isValidCode(String code) {
        return SerialNumberValidator.INSTANCE.isValidSerial(code);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Runs on the io thread, so results go out with postValue. Only a Result.Success whose value,
     * cast to BridgeCapabilitiesEntity, reports multiple devices yields true. Every other outcome
     * yields false, so observers cannot tell a single-device bridge from a failed lookup.
     */
    public final void handleResult(String code, Result result) throws Exception {

        if (result instanceof Result.Success) {
            BridgeCapabilitiesEntity capabilities = (BridgeCapabilitiesEntity) ((Result.Success) result).getValue();

            if (capabilities.getHasMultipleDevices()) {
                resultLiveData.postValue(new Pair<>(code, true));
            } else {
                resultLiveData.postValue(new Pair<>(code, false));
            }
        } else {
            resultLiveData.postValue(new Pair<>(code, false));
        }

    }

    /**
     * The error is folded into the same (code, false) result, and the throwable itself is not
     * passed on.
     */
    public final void handleError(String code, Throwable throwable) throws Exception {
        resultLiveData.postValue(new Pair<>(code, false));
    }

    public void postMessage(String message) {
        messageLiveData.postValue(message);
    }

    /**
     * There is no observeOn, so handleResult and handleError run on the io scheduler. The
     * subscription goes into disposables so onCleared can cancel a lookup still in flight.
     */
    public final void scanCode(@NonNull String code) {
        disposables.add(scanner.getBridgeCapabilitiesRx(code)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> handleResult(code, result),
                        throwable -> handleError(code, throwable)));
    }

    /**
     * Handles a scanned code. Only bridge codes are looked up.
     *
     * @param code scanned unsafe code
     */
    @UiThread
    public void publishCode(@NonNull String code) {
        // For bridge codes this returns before any result exists; the pair arrives later through
        // postValue from handleResult or handleError.
        if (code.startsWith(DeviceType2.BRIDGE.getValue())) {
            scanCode(code);
        } else {
            resultLiveData.setValue(new Pair<>(code, false));
        }
    }

    /**
     * Works the same as {@link #publishCode(String code)} but can be called from a background thread
     * @param code scanned unsafe code
     */
    @WorkerThread
    public void publishCodeAsync(@NonNull String code) {
        if (code.startsWith(DeviceType2.BRIDGE.getValue())) {
            scanCode(code);
        } else {
            resultLiveData.postValue(new Pair<>(code, false));
        }
    }


    /**
     * @param code code that is being added
     * @return true if code is compatible with the stack or if stack is empty
     * false if code is not compatible with stack
     */
    public boolean isCompatible(String code) {
        if (currentCode == null) {
            return true;
        }
        // When currentCode is a lock serial, codes with the bridge or door-position-sensor prefix
        // are compatible and a chime code is not. When currentCode starts with the doorbell
        // prefix, only chime codes are compatible. Any other currentCode accepts nothing.
        if (isBridgeType(currentCode)) {
            return (code.startsWith(DeviceType2.BRIDGE.getValue()))
                    || (code.startsWith(DeviceType2.DOOR_POSITION_SENSOR.getValue()));
        } else if (currentCode.startsWith(DeviceType2.DOORBELL.getValue())) {
            return code.startsWith(DeviceType2.CHIME.getValue());
        }
        return false;
    }

    @Override
    public void onCleared() {
        // Disposing cancels pending repository lookups, so they stop posting into this view
        // model's LiveData.
        disposables.dispose();
        super.onCleared();
    }

    /**
     * @param code unsafe code
     * @return the serial number extracted from the code
     */
    public String normalizeCode(String code) {
        return SerialNumberValidator.INSTANCE.extractSerialNumber(code);
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public LiveData<String> getMessages() {
        return messageLiveData;
    }

    /**
     * setValue restricts this to the main thread. Every call returns the same flowLiveData,
     * updated in place. A matrix-module code with the toggle off falls through to the smart-lock
     * flow, as does any other code.
     */
    public LiveData<SetupFlow> resolveFlow(String code) {
        // Check for the toggle AND the code prefix.
        if (code.startsWith(DeviceType2.MATRIX_MODULE.getValue()) && AppFeaturesModel.isSupportsExternalModules()) {
            flowLiveData.setValue(SetupFlow.MATRIX_MODULE_FLOW);
        } else {
            flowLiveData.setValue(SetupFlow.SMART_LOCK_FLOW);
        }
        return flowLiveData;
    }
}
