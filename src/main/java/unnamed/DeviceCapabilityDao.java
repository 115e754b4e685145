package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.capability.LockCapability;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Dao for storing {@link com.bradalia.luna.model.capability.DeviceCapability} for Doorbells and Locks.
 * <p>
 * Stored capabilities are also kept in a small in-memory cache keyed by device serial for quick lookup.
 */
@Dao
public abstract class DeviceCapabilityDao {
    public final static Logger4 LOG = LoggerProvider.forClass(DeviceCapabilityDao.class);


    public final static Map<String, DeviceCapability> capabilityCache = new ArrayMap<>(3);

    /**
     * @param newCapabilities capabilities to store.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<DeviceCapability> newCapabilities);

    public void removeCapabilities(@NonNull Collection<? extends AugDevice> removedDevices) {
        List<String> removedSerial = new ArrayList<>(removedDevices.size());
        for (AugDevice removedDevice : removedDevices) {
            removedSerial.add(removedDevice.getSerial());
        }
        deleteBySerials(removedSerial);
    }

    @Query("DELETE FROM DeviceCapability WHERE deviceSerial IN (:serialNumbers) ")
    public abstract void deleteBySerials(@NonNull List<String> serialNumbers);

    /**
     * Remove all the capabilities currently stored.
     */
    @Query("DELETE FROM DeviceCapability")
    public abstract void deleteAll();

    // RxJava 2 (the decompiler's BleConnection): empty when no row has this serial. Room needs
    // room-rxjava2 for this return type.
    @Query("SELECT * FROM DeviceCapability WHERE deviceSerial == :serialNumber")
    public abstract Maybe<DeviceCapability> findBySerial(@NonNull String serialNumber);

    @Query("SELECT * FROM DeviceCapability")
    public abstract LiveData<List<DeviceCapability>> observeAll();

    @NonNull
    public DeviceCapability getCapability(AugDevice device) {
        if (device.isLock()) {
            LOG.log("Use the lock.getCapabilities or lockCapabilitiesRepository to get LockCapabilities");
        }
        DeviceCapability capability = capabilityCache.get(device.getSerial());

        if (capability == null) {
            LOG.log("Error - no cache entry for {}", AugustUtils.asIdentity(device.getSerial()));

            // Blocks until the query answers; an empty result gives the default capability.
            capability = findBySerial(device.getSerial()).blockingGet(new DeviceCapability(new LockCapability(), new DoorbellCapability()));
            capabilityCache.put(device.getSerial(), capability);
        }

        return capability;
    }


    @UiThread
    public void observeCache() {
        LiveData<List<DeviceCapability>> allCapabilities = observeAll();
        allCapabilities.observeForever(capabilities -> {
            if (capabilities != null && !capabilities.isEmpty()) {
                capabilityCache.clear();
                for (DeviceCapability capability : capabilities) {
                    capabilityCache.put(capability.getDeviceSerial(), capability);
                }
            }
        });
    }
}
