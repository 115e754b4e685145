package com.bradalia.luna.model.intermediary.credential;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the CredentialData table that CredentialRepository's queries filter on
 * (the columns of ModelDatabaseMigrations' CredentialData schema).
 */
public final class CredentialData_Table {
  public static final Property<String> lockID = new Property<>(CredentialData.class, "lockID");

  public static final Property<String> userID = new Property<>(CredentialData.class, "userID");

  public static final Property<String> type = new Property<>(CredentialData.class, "type");

  private CredentialData_Table() {
  }
}
