/*
 * Round-trips one capabilities record through the local store backed by the DBFlow model database:
 * it is saved under lock-1, read back field by field, looked up under an id never saved, and read
 * again after the whole table is deleted. FlowManager is initialised first, because the store
 * reads and writes through it.
 */
package com.bradalia.luna.model.intermediary.capabilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradalia.luna.model.capability.AutoLockCapability;
import com.bradalia.luna.model.capability.HostLockOpModes;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.LockCapabilitiesRepository;
import unnamed.ModelDatabaseMigrations;

/** A lock's capabilities are kept in the model database per lock, read back as saved, and cleared as logout clears them. */
@RunWith(RobolectricTestRunner.class)
public class LockCapabilitiesStoreTest {
    @Test
    public void capabilitiesAreStoredPerLockAndClearedAtLogout() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseConfig(DatabaseConfig.builder(ModelDatabaseMigrations.class).build()).build());
        LockCapabilitiesRepository.LocalCapabilitiesSource store = new LockCapabilitiesRepository().local();
        LockCapabilities.Builder b = new LockCapabilities.Builder();
        b.setUniversalDeviceID("UD-1");
        b.setType(17);
        b.setPinLength(6);
        // Taking the first constant by position keeps the check free of the enum's names; the set
        // holds exactly one value.
        b.setAutoLock(new HashSet<>(Collections.singletonList(AutoLockCapability.values()[0])));
        b.setLanguages(new java.util.ArrayList<>(Arrays.asList("en", "fr")));
        // Two modes in a set order, so the read-back list has to match both order and count.
        b.setOperatingModes(new java.util.ArrayList<>(Arrays.asList(HostLockOpModes.NORMAL, HostLockOpModes.VACATION)));
        store.put("lock-1", b.build());

        LockCapabilities back = store.get("lock-1");
        assertEquals("UD-1", back.getUniversalDeviceID());
        assertEquals(17, back.getType());
        assertEquals(Integer.valueOf(6), back.getPinLength());
        // Set equality compares content only, so a HashSet equals Collections.singleton with the
        // same element.
        assertEquals(Collections.singleton(AutoLockCapability.values()[0]), back.getAutoLock());
        // Lists compare in order, so en has to come back before fr.
        assertEquals(Arrays.asList("en", "fr"), back.getLanguages());
        // each stored operating mode is read back once
        assertEquals(Arrays.asList(HostLockOpModes.NORMAL, HostLockOpModes.VACATION), back.getOperatingModes());
        // An id that was never saved reads as null, not as an empty record.
        assertNull(store.get("lock-2"));

        // Deletes every row of the capabilities table, not only the rows for lock-1, so the next
        // read has to miss.
        Delete.tables(LockCapabilitiesData.class);
        assertNull(store.get("lock-1"));
    }
}
