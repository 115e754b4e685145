package unnamed;

import com.bradalia.luna.model.intermediary.BridgeData_Table;
import com.bradalia.luna.model.intermediary.ChimeData_Table;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.intermediary.EventData_Table;
import com.bradalia.luna.model.intermediary.HouseData_Table;
import com.bradalia.luna.model.intermediary.KeypadData_Table;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.model.intermediary.RuleData_Table;
import com.bradalia.luna.model.intermediary.StoryData_Table;
import com.bradalia.luna.model.intermediary.UserData_Table;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData_Table;
import com.bradalia.luna.model.intermediary.credential.CredentialData_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The app's model database (Luna's AppDatabase; its callers name it by ModelDatabaseMigrations), as
 * DBFlow's processor writes a database's definition (like AppSettingsDatabaseHolder): the tables
 * whose adapters the sources hold. The creation queries of those adapters hold every column, so a
 * new database needs no migration. The version each ModelDatabaseMigrations migration belongs to
 * is not in the sources, so none is registered and upgrades of an older database are not handled.
 */
public final class ModelDatabaseHolder extends DatabaseDefinition {

    public ModelDatabaseHolder(DatabaseHolder holder) {
        addModelAdapter(new LockData_Table(this), holder);
        addModelAdapter(new HouseData_Table(this), holder);
        addModelAdapter(new UserData_Table(this), holder);
        addModelAdapter(new RuleData_Table(this), holder);
        addModelAdapter(new BridgeData_Table(this), holder);
        addModelAdapter(new DoorbellData_Table(this), holder);
        addModelAdapter(new ChimeData_Table(this), holder);
        addModelAdapter(new KeypadData_Table(this), holder);
        addModelAdapter(new EventData_Table(this), holder);
        addModelAdapter(new StoryData_Table(this), holder);
        addModelAdapter(new CredentialData_Table(this), holder);
        addModelAdapter(new PersistentUserDataTable(this), holder);
        addModelAdapter(new DeviceLocationTable(this), holder);
        addModelAdapter(new DeviceNetworkTable(this), holder);
        addModelAdapter(new LocationAlertTable(this), holder);
        addModelAdapter(new LockCapabilitiesData_Table(this), holder);
    }

    @Override
    public Class<?> getDatabaseClass() {
        return ModelDatabaseMigrations.class;
    }

    @Override
    public String getDatabaseName() {
        return "AppDatabase";
    }

    /** No file gives the database's version: the first. */
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public boolean isForeignKeysEnabled() {
        return false;
    }
}
