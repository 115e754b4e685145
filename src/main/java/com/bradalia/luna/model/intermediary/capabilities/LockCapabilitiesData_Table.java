package com.bradalia.luna.model.intermediary.capabilities;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column property of the LockCapabilitiesData table that the delete and select queries
 * (DatabaseSyncService, LockCapabilitiesRepository) filter on: the row's lock id, under the column
 * name those callers use (no file gives the table's schema).
 */
public final class LockCapabilitiesData_Table {
  public static final Property<String> LockID_LockID = new Property<>(LockCapabilitiesData.class, "LockID_LockID");

  private LockCapabilitiesData_Table() {
  }
}
