/*
 * Holds a doorbell settings screen's state as LiveData. Each value is filled through the inherited
 * setValue helper and read back through a LiveData getter. setDoorbell spreads one Doorbell over
 * three values: the doorbell, its settings and its user settings. The name and capability are set
 * on their own.
 */
package com.bradalia.luna.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.settings.IDoorbellSettings;

public class DoorbellSettingsViewModel extends BaseViewModel {
    public MutableLiveData<Doorbell> doorbell = new MutableLiveData<>();
    /**
     * The ? super bound lets this hold an IDoorbellSettings or a value of any supertype. Readers,
     * including observers of getDoorbellSettings, receive values typed only as Object and must
     * cast them.
     */
    public MutableLiveData<? super IDoorbellSettings> doorbellSettings = new MutableLiveData<>();
    public MutableLiveData<DoorbellUserSettings> userSettings = new MutableLiveData<>();
    public MutableLiveData<DoorbellCapability> capability = new MutableLiveData<>();
    public MutableLiveData<String> name = new MutableLiveData<>();

    public void setDoorbell(Doorbell doorbell) {
        // A null doorbell fails on the next line, after this first value has already been set.
        setValue(this.doorbell, doorbell);
        setValue(doorbellSettings, doorbell.getDoorbellSettings());
        setValue(userSettings, doorbell.getDoorbellUserSettings());
    }

    public void setCapability(DoorbellCapability capability) {
        setValue(this.capability, capability);
    }

    public void setDoorbellSettings(IDoorbellSettings doorbellSettings) {
        setValue(this.doorbellSettings, doorbellSettings);
    }

    public void setUserSettings(DoorbellUserSettings userSettings) {
        setValue(this.userSettings, userSettings);
    }

    public void setName(String name) {
        setValue(this.name, name);
    }

    public LiveData<Doorbell> getDoorbell() {
        return doorbell;
    }

    public LiveData<DoorbellCapability> getCapability() {
        return capability;
    }

    public LiveData<? super IDoorbellSettings> getDoorbellSettings() {
        return doorbellSettings;
    }

    public LiveData<DoorbellUserSettings> getUserSettings() {
        return userSettings;
    }

    public LiveData<String> getName() {
        return name;
    }
}
