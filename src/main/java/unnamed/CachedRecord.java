/*
 * Database model keyed by a string, with an enabled flag. findByKey loads the single row whose
 * user id column matches the key.
 */
package unnamed;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public class CachedRecord extends ModelBase {

    public String key;

    public boolean enabled;

    public CachedRecord() {
    }

    public CachedRecord(String key) {
        this.key = key;
    }

    public static CachedRecord findByKey(String key) {
        // querySingle yields null when no row matches.
        return SQLite.select()
                .from(CachedRecord.class)
                .where(PersistentUserDataTable.userIdProperty.eq(key))
                .querySingle();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
