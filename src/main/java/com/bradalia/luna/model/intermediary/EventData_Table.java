package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import unnamed.ColumnDef;
import unnamed.ColumnProperty;
import unnamed.ConditionGroup;
import unnamed.DataConverter;
import unnamed.DataManager;
import unnamed.DatabaseConfig;
import unnamed.DatabaseConnection;
import unnamed.Cursor2;
import unnamed.EntityInfo;
import com.google.gson.JsonObject;
import unnamed.QueryBuilder;
import unnamed.SqlStatement;
import unnamed.StringJsonConverter;
import unnamed.TypeConvertedProperty;

/**
 * Maps EventData to the `EventData` table. The column order in ALL_COLUMN_PROPERTIES, the insert
 * and update statements and the bind methods must stay the same, since parameters are bound by
 * position.
 */
public final class EventData_Table extends EntityInfo<EventData> {

	public static final ColumnProperty<String> identifier =
		new ColumnProperty<>(EventData.class, "identifier");

	public static final TypeConvertedProperty<String, JsonObject> rawJson =
			new TypeConvertedProperty<>(EventData.class, "rawJson", true,
					new TypeConvertedProperty.ConverterProvider() {
						@Override
						public DataConverter getTypeConverter(Class<?> modelClass) {
							// The converter is looked up from the table instance registered for
							// the model class, so this property shares that table's
							// StringJsonConverter instead of creating its own.
							return EventData_Table.getStringJsonConverter((EventData_Table)
							FlowManager.g(modelClass));
						}
					});

	public static final ColumnProperty<String> houseID =
		new ColumnProperty<>(EventData.class, "houseID");

	public static final ColumnProperty<Long> timestamp =
		new ColumnProperty<>(EventData.class, "timestamp");

	public static final ColumnDef[] ALL_COLUMN_PROPERTIES = new ColumnDef[]{identifier, rawJson, houseID,
			timestamp};

	private final StringJsonConverter typeConverterStringJsonConverter;

	public EventData_Table(DatabaseConfig databaseConfig) {
		super(databaseConfig);

		this.typeConverterStringJsonConverter = new StringJsonConverter();
	}

	@Override
	public final ColumnDef[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final String getCompiledStatementQuery() {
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
	public final ColumnProperty getProperty(String columnName) {
		// Names are quoted before matching, so "rawJson" and "`rawJson`" both resolve. Any other
		// name, including a column of another table, throws.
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
		// identifier appears in both SET and WHERE. Because both take the same value, an update
		// rewrites the row with the model's current key and cannot move it to a new key.
		return "UPDATE `EventData` SET `identifier`=?,`rawJson`=?,`houseID`=?,`timestamp`=? WHERE `identifier`=?";
	}

	@Override
	public final void bindToDeleteStatement(SqlStatement sqlStatement, EventData eventData) {
		sqlStatement.bindStringOrNull(1, eventData.identifier);
	}

	@Override
	public final void bindToInsertStatement(SqlStatement sqlStatement, EventData eventData, int start) {
		// start shifts every index so these values can follow earlier parameters. With start 0,
		// identifier goes to 1 and timestamp to 4; with start 4, they go to 5 and 8.
		sqlStatement.bindStringOrNull(1 + start, eventData.identifier);
		// A null rawJson is bound as SQL NULL and never reaches the converter.
		if (eventData.rawJson != null) {
			sqlStatement.bindStringOrNull(2 + start, typeConverterStringJsonConverter.getDBValue(eventData.rawJson));
		} else {
			sqlStatement.bindStringOrNull(2 + start, null);
		}
		sqlStatement.bindStringOrNull(3 + start, eventData.houseID);
		// timestamp is bound with bindLong with no null check, unlike the string columns.
		sqlStatement.bindLong(4 + start, eventData.timestamp);
	}

	@Override
	public final void bindToInsertValues(ContentValues values, EventData eventData) {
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
	public final void bindToUpdateStatement(SqlStatement sqlStatement, EventData eventData) {
		sqlStatement.bindStringOrNull(1, eventData.identifier);
		if (eventData.rawJson != null) {
			sqlStatement.bindStringOrNull(2, typeConverterStringJsonConverter.getDBValue(eventData.rawJson));
		} else {
			sqlStatement.bindStringOrNull(2, null);
		}
		sqlStatement.bindStringOrNull(3, eventData.houseID);
		sqlStatement.bindLong(4, eventData.timestamp);
		// Parameter 5 fills the WHERE clause. It must be the same identifier as parameter 1.
		sqlStatement.bindStringOrNull(5, eventData.identifier);
	}

	@Override
	public final boolean exists(EventData eventData, DatabaseConnection connection) {
		// The existence check matches on identifier alone, the table's primary key.
		return DataManager.selectCountOf()
            .from(EventData.class).where(getPrimaryConditionClause(eventData)).hasData(connection);
	}

	@Override
	public final ConditionGroup getPrimaryConditionClause(EventData eventData) {
		ConditionGroup clause = ConditionGroup.clause();
		clause.and(identifier.eq(eventData.identifier));
		return clause;
	}

	@Override
	public final void loadFromCursor(Cursor2 cursor, EventData eventData) {
		eventData.identifier = cursor.getStringOrDefault("identifier");
		int index_rawJson = cursor.getColumnIndex("rawJson");
		// A missing column (-1) and a SQL NULL are handled alike. Both set rawJson to whatever the
		// converter returns for null, so any earlier value on the model is overwritten.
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
		return table.typeConverterStringJsonConverter;
	}
}
