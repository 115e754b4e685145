/*
 * Single-method interface whose onEvent is handed a DBFlow DatabaseWrapper.
 */
package unnamed;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface Callback {
    void onEvent(DatabaseWrapper databaseConnection);
}
