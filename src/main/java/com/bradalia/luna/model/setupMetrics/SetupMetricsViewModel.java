/*
 * Times the steps of a device setup, publishes each finished step as an EventDetail through
 * LiveData, and builds a JSON log around the latest one. A caller names the device with init and
 * starts with startSetup. For each step it then calls setCurrentEvent and later logNextSetupEvent,
 * which measures the time since the step began, and endSetup closes with a SetupCompleted step.
 * startTime and currentEvent are shared across these calls, and getJson combines the device fields
 * with the latest published step.
 */
package com.bradalia.luna.model.setupMetrics;

import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.viewmodel.BaseViewModel;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import unnamed.GsonProvider;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.JsonTreeWriter;

public class SetupMetricsViewModel extends BaseViewModel {

    @SetupConstants.DeviceModel
    private String deviceModel;

    private String deviceSerialNumber;
    private String firmwareVersion;
    private int setupID;
    private long startTime;

    @SetupConstants.MetricEvent
    private String currentEvent;

    MutableLiveData<EventDetail> eventDetail = new MutableLiveData<>();

    /**
     * Resets per-setup state, with -1 marking no setup; deviceModel and the last published step
     * are kept.
     */
    public void cleanup() {
        setupID = -1;
        deviceSerialNumber = null;
        firmwareVersion = null;
        startTime = 0;
        currentEvent = null;
    }

    /**
     * On a non-Success result the pending step, if any, is logged with that result first; on
     * Success a pending step is replaced without being logged, so the SetupCompleted split runs
     * from that step's start.
     */
    public void endSetup(@SetupConstants.MetricResult String result) {
        if (!result.equals("Success")) {
            logNextSetupEvent(result);
        }
        currentEvent = "SetupCompleted";
        logNextSetupEvent(result);
    }

    public LiveData<EventDetail> getEventDetail() {
        return eventDetail;
    }

    /**
     * The step fields are written as siblings of device, setupID, deviceSN and version, because
     * the EventDetail adapter opens no object of its own; if writing throws, null is returned.
     */
    public JsonObject getInnerLog() {
        JsonObject gsonObject = null;
        try (JsonTreeWriter writer = new JsonTreeWriter()) {
            writer.beginObject();
            writer.name("device").value(deviceModel);
            writer.name("setupID").value(setupID);
            writer.name("deviceSN").value(deviceSerialNumber);
            writer.name("version").value(firmwareVersion);
            TypeAdapter<EventDetail> adapter = GsonProvider.getGson().getAdapter(EventDetail.class);
            adapter.write(writer, eventDetail.getValue());
            writer.endObject();
            gsonObject = writer.get().getAsJsonObject();
        } catch (IOException e) {
            Log.d("EventDetail", "Error : {}" + e);
        }
        return gsonObject;
    }

    public JsonObject getJson() {
        JsonObject outerLayerJson = new JsonObject();
        outerLayerJson.addProperty("event", "DeviceSetup");
        outerLayerJson.add("setupDetails", getInnerLog());
        return outerLayerJson;
    }

    @VisibleForTesting
    public int getSetupID() {
        return setupID;
    }

    public void init(@SetupConstants.DeviceModel String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Does nothing unless setCurrentEvent has set a step. The split is truncated to whole seconds,
     * so 2,999 ms gives 2. startTime is then reset, which makes the next split start here, and
     * currentEvent is cleared, so a repeated call is ignored.
     */
    public void logNextSetupEvent(@SetupConstants.MetricResult String result) {
        if (currentEvent == null) {
            return;
        }
        long endTime = System.currentTimeMillis();
        long timeTaken = (endTime - startTime) / 1000;
        startTime = System.currentTimeMillis();
        setValue(eventDetail, new EventDetail(currentEvent, result, timeTaken));
        currentEvent = null;
    }

    public void setCurrentEvent(@SetupConstants.MetricEvent String currentEvent) {
        startTime = System.currentTimeMillis();
        this.currentEvent = currentEvent;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void startSetup(int setupID) {
        this.setupID = setupID;
        startTime = System.currentTimeMillis();
    }
}
