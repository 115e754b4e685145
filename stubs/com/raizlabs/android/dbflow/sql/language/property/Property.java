// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A column of a table, and the conditions on it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName.startsWith("`") ? columnName : "`" + columnName + "`";
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    @Override
    public String toString() {
        return columnName;
    }

    /** The value as it is stored: a converted property turns it into its column value. */
    protected Object toColumnValue(T value) {
        return value;
    }

    public Operator<T> eq(T value) {
        if (value == null) return isNull();
        Object stored = toColumnValue(value);
        return new Operator<>(columnName, "=?", stored instanceof Boolean ? ((Boolean) stored ? 1 : 0) : stored);
    }

    public Operator<T> notEq(T value) {
        if (value == null) return isNotNull();
        Object stored = toColumnValue(value);
        return new Operator<>(columnName, "!=?", stored instanceof Boolean ? ((Boolean) stored ? 1 : 0) : stored);
    }

    public Operator<T> lessThan(T value) {
        return new Operator<>(columnName, "<?", toColumnValue(value));
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> isNull() {
        return new Operator<>(columnName, " IS NULL", null);
    }

    public Operator<T> isNotNull() {
        return new Operator<>(columnName, " IS NOT NULL", null);
    }

    public Operator<T> in(Collection<T> values) {
        List<Object> stored = new ArrayList<>();
        for (T value : values) stored.add(toColumnValue(value));
        return new Operator<>(columnName, " IN", stored);
    }

    public Operator<T> notIn(Collection<T> values) {
        List<Object> stored = new ArrayList<>();
        for (T value : values) stored.add(toColumnValue(value));
        return new Operator<>(columnName, " NOT IN", stored);
    }
}
