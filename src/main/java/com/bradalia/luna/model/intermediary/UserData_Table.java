/*
 * Maps UserData objects to and from the `UserData` SQLite table for DBFlow. The static properties
 * name the ten columns for query building, the bind methods copy model fields into insert, update
 * and delete statements or ContentValues, and loadFromCursor copies a row back into a model.
 * Column order is fixed by ALL_COLUMN_PROPERTIES, the CREATE TABLE text and the insert and update
 * SQL, and every bind method follows that same order. The two Map fields, lockRules and tokens,
 * pass through one MapTypeConverter held by the adapter and are stored as TEXT, while booleans are
 * stored as INTEGER 1 or 0; rows are keyed by userID alone.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Map;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import unnamed.MapTypeConverter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class UserData_Table extends ModelAdapter<com.bradalia.luna.model.intermediary.UserData> {
    public static final Property<String> userID;
    public static final Property<String> firstName;
    public static final Property<String> lastName;
    public static final Property<String> phone;
    public static final Property<String> email;
    public static final Property<String> pictureUrl;
    public static final TypeConvertedProperty<String, Map> lockRules;
    public static final TypeConvertedProperty<String, Map> tokens;
    public static final Property<Boolean> usedAutoUnlock;
    public static final Property<Boolean> isEnrolledInOrchestraServices;
    public static final IProperty[] ALL_COLUMN_PROPERTIES;
    /**
     * One converter per adapter instance, shared by lockRules and tokens in every bind and load
     * path and handed to query code through getTypeConverterMapping.
     */
    private final MapTypeConverter typeConverterMappingStringToStringList = new MapTypeConverter();

    static {
        userID = new Property<>(UserData.class, "userID");
        firstName = new Property<>(UserData.class, "firstName");
        lastName = new Property<>(UserData.class, "lastName");
        phone = new Property<>(UserData.class, "phone");
        email = new Property<>(UserData.class, "email");
        pictureUrl = new Property<>(UserData.class, "pictureUrl");

        // The value from FlowManager.getInstanceAdapter(type) is cast to UserData_Table, so the converter the
        // property hands out is the same instance field the bind and load methods use.
        lockRules = new TypeConvertedProperty<>(UserData.class, "lockRules", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> type) {
                UserData_Table tableInstance = (UserData_Table) FlowManager.getInstanceAdapter(type);
                return UserData_Table.getTypeConverterMapping(tableInstance);
            }
        });

        // tokens resolves its converter the same way as lockRules, so both Map columns use the one
        // converter of the adapter FlowManager returns.
        tokens = new TypeConvertedProperty<>(UserData.class, "tokens", true, new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> type) {
                UserData_Table tableInstance2 = (UserData_Table) FlowManager.getInstanceAdapter(type);
                return UserData_Table.getTypeConverterMapping(tableInstance2);
            }
        });
        usedAutoUnlock = new Property<>(UserData.class, "usedAutoUnlock");
        isEnrolledInOrchestraServices = new Property<>(UserData.class, "isEnrolledInOrchestraServices");

        // The order here matches the CREATE TABLE, INSERT and UPDATE column lists;
        // getAllColumnProperties returns this same array, so adding a column means changing it
        // together with every query string and bind method.
        ALL_COLUMN_PROPERTIES = new IProperty[]{userID, firstName, lastName, phone, email, pictureUrl, lockRules, tokens, usedAutoUnlock, isEnrolledInOrchestraServices};
    }

    public UserData_Table(DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    @Override
    public final Class<com.bradalia.luna.model.intermediary.UserData> getModelClass() {
        return com.bradalia.luna.model.intermediary.UserData.class;
    }

    @Override
    public final String getTableName() {
        // Returned backtick-quoted, the same form used in every SQL string below.
        return "`UserData`";
    }

    @Override
    public final UserData newInstance() {
        return new UserData();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The switch labels are backtick-quoted, so lookup depends on quoteIfNeeded yielding that
        // form; any name that matches none of the ten labels throws IllegalArgumentException.
        String columnName2 = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName2) {
            case "`userID`":
                return userID;
            case "`firstName`":
                return firstName;
            case "`lastName`":
                return lastName;
            case "`phone`":
                return phone;
            case "`email`":
                return email;
            case "`pictureUrl`":
                return pictureUrl;
            case "`lockRules`":
                return lockRules;
            case "`tokens`":
                return tokens;
            case "`usedAutoUnlock`":
                return usedAutoUnlock;
            case "`isEnrolledInOrchestraServices`":
                return isEnrolledInOrchestraServices;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getCreationQuery() {
        // userID is TEXT and the primary key, the two Map fields hold the converter's TEXT form,
        // and the two booleans are INTEGER.
        return "CREATE TABLE IF NOT EXISTS `UserData`(`userID` TEXT, `firstName` TEXT, `lastName` TEXT, `phone` TEXT, `email` TEXT, `pictureUrl` TEXT, `lockRules` TEXT, `tokens` TEXT, `usedAutoUnlock` INTEGER, `isEnrolledInOrchestraServices` INTEGER, PRIMARY KEY(`userID`))";
    }

    /**
     * Binds the ten columns in the order of getCompiledStatementQuery, shifted by offset i: with i
     * = 0, userID goes to placeholder 1 and isEnrolledInOrchestraServices to placeholder 10. The
     * first four strings use bindString, while email, pictureUrl and the converted maps use
     * bindStringOrNull, so a null there binds SQL NULL.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement sqlStatement, com.bradalia.luna.model.intermediary.UserData userData, int i) {
        sqlStatement.bindString(i + 1, userData.userID);
        sqlStatement.bindString(i + 2, userData.firstName);
        sqlStatement.bindString(i + 3, userData.lastName);
        sqlStatement.bindString(i + 4, userData.phone);
        sqlStatement.bindStringOrNull(i + 5, userData.email);
        sqlStatement.bindStringOrNull(i + 6, userData.pictureUrl);
        // A null map skips the converter and binds NULL; a non-null map is bound as its converted
        // TEXT value.
        sqlStatement.bindStringOrNull(i + 7, userData.lockRules != null ? this.typeConverterMappingStringToStringList.getDBValue(userData.lockRules) : null);
        sqlStatement.bindStringOrNull(i + 8, userData.tokens != null ? this.typeConverterMappingStringToStringList.getDBValue(userData.tokens) : null);
        // Booleans become 1 or 0 to fit the INTEGER columns, and loadFromCursor reads them back
        // with getBoolean.
        sqlStatement.bindLong(i + 9, userData.usedAutoUnlock ? 1L : 0L);
        sqlStatement.bindLong(i + 10, userData.isEnrolledInOrchestraServices ? 1L : 0L);
    }

    /**
     * Placeholders 1 to 10 fill the SET list of getUpdateStatementQuery and placeholder 11 fills
     * its WHERE clause, so the count and order must stay in step with that SQL.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqlStatement, com.bradalia.luna.model.intermediary.UserData userData) {
        sqlStatement.bindString(1, userData.userID);
        sqlStatement.bindString(2, userData.firstName);
        sqlStatement.bindString(3, userData.lastName);
        sqlStatement.bindString(4, userData.phone);
        sqlStatement.bindStringOrNull(5, userData.email);
        sqlStatement.bindStringOrNull(6, userData.pictureUrl);
        sqlStatement.bindStringOrNull(7, userData.lockRules != null ? this.typeConverterMappingStringToStringList.getDBValue(userData.lockRules) : null);
        sqlStatement.bindStringOrNull(8, userData.tokens != null ? this.typeConverterMappingStringToStringList.getDBValue(userData.tokens) : null);
        sqlStatement.bindLong(9, userData.usedAutoUnlock ? 1L : 0L);
        sqlStatement.bindLong(10, userData.isEnrolledInOrchestraServices ? 1L : 0L);
        // The WHERE key is the model's current userID, and SET writes that same value, so this
        // statement updates the matching row without changing its key.
        sqlStatement.bindString(11, userData.userID);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqlStatement, com.bradalia.luna.model.intermediary.UserData userData) {
        // The delete SQL has a single placeholder, the primary key.
        sqlStatement.bindString(1, userData.userID);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, com.bradalia.luna.model.intermediary.UserData userData) {
        // Same columns and conversions as the insert bindings, with backtick-quoted keys to match
        // the quoted column names.
        contentValues.put("`userID`", userData.userID);
        contentValues.put("`firstName`", userData.firstName);
        contentValues.put("`lastName`", userData.lastName);
        contentValues.put("`phone`", userData.phone);
        contentValues.put("`email`", userData.email);
        contentValues.put("`pictureUrl`", userData.pictureUrl);
        contentValues.put("`lockRules`", userData.lockRules != null ? this.typeConverterMappingStringToStringList.getDBValue(userData.lockRules) : null);
        contentValues.put("`tokens`", userData.tokens != null ? this.typeConverterMappingStringToStringList.getDBValue(userData.tokens) : null);
        // Booleans are put as Integer 1 or 0, matching the INTEGER columns.
        contentValues.put("`usedAutoUnlock`", Integer.valueOf(userData.usedAutoUnlock ? 1 : 0));
        contentValues.put("`isEnrolledInOrchestraServices`", Integer.valueOf(userData.isEnrolledInOrchestraServices ? 1 : 0));
    }

    @Override
    public final boolean exists(com.bradalia.luna.model.intermediary.UserData userData, DatabaseWrapper databaseConnection) {
        // Counts rows whose userID equals the model's and reports whether that query returned
        // data.
        return SQLite.selectCountOf().from(com.bradalia.luna.model.intermediary.UserData.class).where(getPrimaryConditionClause(userData)).hasData(databaseConnection);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(com.bradalia.luna.model.intermediary.UserData userData) {
        // One condition is enough because userID is the only primary key column; exists builds its
        // WHERE clause from this.
        OperatorGroup conditionGroup = OperatorGroup.clause();
        conditionGroup.and(userID.eq(userData.userID));
        return conditionGroup;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `UserData`(`userID`,`firstName`,`lastName`,`phone`,`email`,`pictureUrl`,`lockRules`,`tokens`,`usedAutoUnlock`,`isEnrolledInOrchestraServices`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `UserData` SET `userID`=?,`firstName`=?,`lastName`=?,`phone`=?,`email`=?,`pictureUrl`=?,`lockRules`=?,`tokens`=?,`usedAutoUnlock`=?,`isEnrolledInOrchestraServices`=? WHERE `userID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserData` WHERE `userID`=?";
    }

    /**
     * Reads by column name rather than by position, so a cursor that selected only some columns
     * still loads, with absent columns falling back to defaults.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, com.bradalia.luna.model.intermediary.UserData userData) {
        userData.userID = cursor.getStringOrDefault("userID");
        userData.firstName = cursor.getStringOrDefault("firstName");
        userData.lastName = cursor.getStringOrDefault("lastName");
        userData.phone = cursor.getStringOrDefault("phone");
        userData.email = cursor.getStringOrDefault("email");
        userData.pictureUrl = cursor.getStringOrDefault("pictureUrl");
        // A missing (-1) or NULL lockRules column still goes through the converter, with null, so
        // the converter rather than this method decides the model value in that case.
        int columnIndex = cursor.getColumnIndex("lockRules");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            userData.lockRules = this.typeConverterMappingStringToStringList.getModelValue(cursor.getString(columnIndex));
        } else {
            userData.lockRules = this.typeConverterMappingStringToStringList.getModelValue(null);
        }
        // tokens follows the same rule with the same converter instance.
        int columnIndex2 = cursor.getColumnIndex("tokens");
        if (columnIndex2 != -1 && !cursor.isNull(columnIndex2)) {
            userData.tokens = this.typeConverterMappingStringToStringList.getModelValue(cursor.getString(columnIndex2));
        } else {
            userData.tokens = this.typeConverterMappingStringToStringList.getModelValue(null);
        }
        // An absent or NULL boolean column loads as false; for example, a row whose usedAutoUnlock
        // is NULL reads back as false.
        int columnIndex3 = cursor.getColumnIndex("usedAutoUnlock");
        if (columnIndex3 != -1 && !cursor.isNull(columnIndex3)) {
            userData.usedAutoUnlock = cursor.getBoolean(columnIndex3);
        } else {
            userData.usedAutoUnlock = false;
        }
        int columnIndex4 = cursor.getColumnIndex("isEnrolledInOrchestraServices");
        if (columnIndex4 != -1 && !cursor.isNull(columnIndex4)) {
            userData.isEnrolledInOrchestraServices = cursor.getBoolean(columnIndex4);
        } else {
            userData.isEnrolledInOrchestraServices = false;
        }
    }

    /**
     * Used by the property converter getters in the static block to reach the private converter of
     * whichever adapter FlowManager returns.
     */
    public static MapTypeConverter getTypeConverterMapping(UserData_Table table) {
        return table.typeConverterMappingStringToStringList;
    }
}
