// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// SELECT of the given columns, or of all of them.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final IProperty[] properties;
    private boolean count;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    Select count() {
        count = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        StringBuilder columns = new StringBuilder("SELECT ");
        if (count) {
            columns.append("COUNT(");
            for (int i = 0; i < properties.length; i++) columns.append(i == 0 ? "" : ",").append(properties[i].getQuery());
            columns.append(properties.length == 0 ? "*)" : ")");
        } else if (properties.length == 0) {
            columns.append('*');
        } else {
            for (int i = 0; i < properties.length; i++) columns.append(i == 0 ? "" : ",").append(properties[i].getQuery());
        }
        return new From<>(columns.append(' ').toString(), table);
    }
}
