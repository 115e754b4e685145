// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the holder that DBFlow's
// annotation processor writes for the app, which FlowManager.init loads by this name. It registers the app's
// two database definitions: the model database (unnamed.ModelDatabaseHolder) and the settings database
// (unnamed.AppSettingsDatabaseHolder, the first commit's). Luna's AccessDatabase and HistoryDatabase hold no
// table of the sources, so they have no definition.
package com.raizlabs.android.dbflow.config;

import unnamed.AppSettingsDatabaseHolder;
import unnamed.ModelDatabaseHolder;

public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new ModelDatabaseHolder(this);
        new AppSettingsDatabaseHolder(this);
    }
}
