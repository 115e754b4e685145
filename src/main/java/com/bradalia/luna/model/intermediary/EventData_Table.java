/*
 * Maps EventData objects to rows of the EventData table for DBFlow. It supplies the table's SQL
 * text, binds model fields to statement placeholders for insert, update and delete, and fills a
 * model back from a cursor row. The rawJson column holds a JsonObject as TEXT, converted by one
 * StringJsonConverter owned by each adapter instance. The static rawJson property reaches that
 * converter by looking the adapter up through FlowManager. Column order is repeated in
 * ALL_COLUMN_PROPERTIES, the INSERT and UPDATE text and the numeric bind indices, so a column
 * change must touch all of them together.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.google.gson.JsonObject;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import unnamed.StringJsonConverter;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

public final class EventData_Table extends ModelAdapter<EventData> {

	/**
	 * Typed column properties for building queries such as where(identifier.eq(id)); identifier is
	 * the primary key per getCreationQuery.
	 */
	public static final Property<String> identifier =
		new Property<>(EventData.class, "identifier");

	/**
	 * The true flag and this getter make query values pass through the adapter's converter rather
	 * than a static one; the cast assumes FlowManager returns an EventData_Table for EventData.
	 */
	public static final TypeConvertedProperty<String, JsonObject> rawJson =
			new TypeConvertedProperty<>(EventData.class, "rawJson", true,
					new TypeConvertedProperty.TypeConverterGetter() {
						@Override
						public TypeConverter getTypeConverter(Class<?> modelClass) {
							return EventData_Table.getStringJsonConverter((EventData_Table)
							FlowManager.getInstanceAdapter(modelClass));
						}
					});

	public static final Property<String> houseID =
		new Property<>(EventData.class, "houseID");

	public static final Property<Long> timestamp =
		new Property<>(EventData.class, "timestamp");

	/**
	 * Order matches the column lists in the INSERT and UPDATE text, so each entry's index plus one
	 * is its bind position in bindToUpdateStatement.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{identifier, rawJson, houseID,
			timestamp};

	private final StringJsonConverter typeConverterStringJsonConverter;

	public EventData_Table(DatabaseDefinition databaseConfig) {
		super(databaseConfig);

		this.typeConverterStringJsonConverter = new StringJsonConverter();
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Placeholders 1 to 4 follow column order and are filled by bindToInsertStatement, shifted
		// by its start argument.
		return "INSERT INTO `EventData`(`identifier`,`rawJson`,`houseID`,`timestamp`) VALUES (?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `EventData`(`identifier` TEXT, `rawJson` TEXT, `houseID` TEXT, `timestamp` INTEGER, PRIMARY KEY(`identifier`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `EventData` WHERE `identifier`=?";
	}

	@Override
	public final Class<EventData> getModelClass() {
		return EventData.class;
	}

	@Override
	public final Property getProperty(String columnName) {
		// Cases compare only against backtick-quoted names, so the name passes through
		// quoteIfNeeded first; a name from another table reaches the default and throws
		// IllegalArgumentException.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`identifier`": {
				return identifier;
			}
			case "`rawJson`": {
				return rawJson;
			}
			case "`houseID`": {
				return houseID;
			}
			case "`timestamp`": {
				return timestamp;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final String getTableName() {
		return "`EventData`";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// Five placeholders: four SET values plus the WHERE key at position 5, all filled by
		// bindToUpdateStatement.
		return "UPDATE `EventData` SET `identifier`=?,`rawJson`=?,`houseID`=?,`timestamp`=? WHERE `identifier`=?";
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement sqlStatement, EventData eventData) {
		sqlStatement.bindStringOrNull(1, eventData.identifier);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement sqlStatement, EventData eventData, int start) {
		// start shifts every position; with start 0, identifier binds to 1, rawJson to 2, houseID
		// to 3 and timestamp to 4.
		sqlStatement.bindStringOrNull(1 + start, eventData.identifier);
		// A null JsonObject binds SQL NULL directly, so the converter is never called with null
		// when writing.
		if (eventData.rawJson != null) {
			sqlStatement.bindStringOrNull(2 + start, typeConverterStringJsonConverter.getDBValue(eventData.rawJson));
		} else {
			sqlStatement.bindStringOrNull(2 + start, null);
		}
		sqlStatement.bindStringOrNull(3 + start, eventData.houseID);
		sqlStatement.bindLong(4 + start, eventData.timestamp);
	}

	@Override
	public final void bindToInsertValues(ContentValues values, EventData eventData) {
		// Keys keep the backticks used by the quoted column names elsewhere in this adapter.
		values.put("`identifier`", eventData.identifier);
		if (eventData.rawJson != null) {
			values.put("`rawJson`", typeConverterStringJsonConverter.getDBValue(eventData.rawJson));
		} else {
			values.putNull("`rawJson`");
		}
		values.put("`houseID`", eventData.houseID);
		values.put("`timestamp`", eventData.timestamp);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement sqlStatement, EventData eventData) {
		sqlStatement.bindStringOrNull(1, eventData.identifier);
		if (eventData.rawJson != null) {
			sqlStatement.bindStringOrNull(2, typeConverterStringJsonConverter.getDBValue(eventData.rawJson));
		} else {
			sqlStatement.bindStringOrNull(2, null);
		}
		sqlStatement.bindStringOrNull(3, eventData.houseID);
		sqlStatement.bindLong(4, eventData.timestamp);
		// The WHERE key reuses the model's current identifier, so the row updated is the one whose
		// key equals that value now.
		sqlStatement.bindStringOrNull(5, eventData.identifier);
	}

	@Override
	public final boolean exists(EventData eventData, DatabaseWrapper connection) {
		// Runs a COUNT over rows matching the primary key clause; true when a row with this
		// identifier is stored.
		return SQLite.selectCountOf()
            .from(EventData.class).where(getPrimaryConditionClause(eventData)).hasData(connection);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(EventData eventData) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(identifier.eq(eventData.identifier));
		return clause;
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, EventData eventData) {
		// getStringOrDefault tolerates a missing or NULL column instead of throwing.
		eventData.identifier = cursor.getStringOrDefault("identifier");
		// Index -1 means the cursor lacks the column; that case and a NULL value both call
		// getModelValue(null), so the converter decides what an absent rawJson becomes.
		int index_rawJson = cursor.getColumnIndex("rawJson");
		if (index_rawJson != -1 && !cursor.isNull(index_rawJson)) {
			eventData.rawJson = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_rawJson));
		} else {
			eventData.rawJson = typeConverterStringJsonConverter.getModelValue(null);
		}
		eventData.houseID = cursor.getStringOrDefault("houseID");
		eventData.timestamp = cursor.getLongOrDefault("timestamp");
	}

	@Override
	public final EventData newInstance() {
		return new EventData();
	}

	/**
	 * Returns the converter of the given table for the rawJson column.
	 */
	public static StringJsonConverter getStringJsonConverter(EventData_Table table) {
		// Called by the rawJson property's getter with the adapter FlowManager holds for
		// EventData.
		return table.typeConverterStringJsonConverter;
	}
}
