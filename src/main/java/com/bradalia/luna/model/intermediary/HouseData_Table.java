/*
 * Maps HouseData objects to rows of the HouseData table for DBFlow. It supplies the creation,
 * insert, update and delete SQL, binds each field to its placeholder, and rebuilds a HouseData
 * from a cursor row. The six ID lists are stored as TEXT through one StringListConverter, created
 * per adapter instance and shared by every list column; the static list properties reach it by
 * asking FlowManager for the HouseData adapter. houseID is the primary key and the only key used
 * by delete, update, exists and the primary condition clause. Column order is repeated in
 * ALL_COLUMN_PROPERTIES, the INSERT and UPDATE text and the numeric bind indices, so adding or
 * moving a column means changing all of them in step.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import unnamed.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import unnamed.StringListConverter;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

public final class HouseData_Table extends ModelAdapter<HouseData> {

	/**
	 * Plain String column properties for building typed queries; houseID is the primary key per
	 * getCreationQuery.
	 */
	public static final Property<String> houseID =
		new Property<>(HouseData.class, "houseID");

	public static final Property<String> name =
		new Property<>(HouseData.class, "name");

	public static final Property<String> pictureUrl =
		new Property<>(HouseData.class, "pictureUrl");

	/**
	 * Raw List type: the column holds a String in SQL and the converter turns it into a List on
	 * the model side. The true flag plus this getter make query values go through the adapter's
	 * converter rather than a static instance.
	 */
	public static final TypeConvertedProperty<String, List> lockIDs =
			new TypeConvertedProperty<>(HouseData.class, "lockIDs", true,
					new TypeConvertedProperty.TypeConverterGetter() {
						@Override
						public TypeConverter getTypeConverter(Class<?> modelClass) {
							// The cast assumes FlowManager returns a HouseData_Table for
							// HouseData; every list property repeats this lookup, so all six share
							// one converter.
							return HouseData_Table.getStringListConverter((HouseData_Table)
							FlowManager.getInstanceAdapter(modelClass));
						}
					});

	/**
	 * Same wiring as lockIDs; only the column name differs, and likewise for the four list
	 * properties below.
	 */
	public static final TypeConvertedProperty<String, List> waSystemIds =
			new TypeConvertedProperty<>(HouseData.class, "waSystemIds", true,
					new TypeConvertedProperty.TypeConverterGetter() {
						@Override
						public TypeConverter getTypeConverter(Class<?> modelClass) {
							return HouseData_Table.getStringListConverter((HouseData_Table)
							FlowManager.getInstanceAdapter(modelClass));
						}
					});

	public static final TypeConvertedProperty<String, List> userIDs =
			new TypeConvertedProperty<>(HouseData.class, "userIDs", true,
					new TypeConvertedProperty.TypeConverterGetter() {
						@Override
						public TypeConverter getTypeConverter(Class<?> modelClass) {
							return HouseData_Table.getStringListConverter((HouseData_Table)
							FlowManager.getInstanceAdapter(modelClass));
						}
					});

	public static final TypeConvertedProperty<String, List> superUserIDs =
			new TypeConvertedProperty<>(HouseData.class, "superUserIDs", true,
					new TypeConvertedProperty.TypeConverterGetter() {
						@Override
						public TypeConverter getTypeConverter(Class<?> modelClass) {
							return HouseData_Table.getStringListConverter((HouseData_Table)
							FlowManager.getInstanceAdapter(modelClass));
						}
					});

	public static final TypeConvertedProperty<String, List> doorbellIDs =
			new TypeConvertedProperty<>(HouseData.class, "doorbellIDs", true,
					new TypeConvertedProperty.TypeConverterGetter() {
						@Override
						public TypeConverter getTypeConverter(Class<?> modelClass) {
							return HouseData_Table.getStringListConverter((HouseData_Table)
							FlowManager.getInstanceAdapter(modelClass));
						}
					});

	public static final TypeConvertedProperty<String, List> alarmIDs =
			new TypeConvertedProperty<>(HouseData.class, "alarmIDs", true,
					new TypeConvertedProperty.TypeConverterGetter() {
						@Override
						public TypeConverter getTypeConverter(Class<?> modelClass) {
							return HouseData_Table.getStringListConverter((HouseData_Table)
							FlowManager.getInstanceAdapter(modelClass));
						}
					});

	public static final Property<String> nestStructureID =
		new Property<>(HouseData.class, "nestStructureID");

	public static final Property<String> nestStructureName =
		new Property<>(HouseData.class, "nestStructureName");

	/**
	 * Eleven entries in the same order as the INSERT and UPDATE column lists; each entry's index
	 * plus one equals its bind position in bindToUpdateStatement, e.g. houseID at 0 binds to 1 and
	 * nestStructureName at 10 binds to 11.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{houseID, name, pictureUrl,
			lockIDs, waSystemIds, userIDs, superUserIDs, doorbellIDs, alarmIDs, nestStructureID, nestStructureName};

	/**
	 * Created once per adapter and reused for every row and every list column;
	 * getStringListConverter exposes it to the static properties.
	 */
	private final StringListConverter typeConverterStringListConverter;

	public HouseData_Table(DatabaseDefinition databaseConfig) {
		super(databaseConfig);

		this.typeConverterStringListConverter = new StringListConverter();
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Eleven placeholders, filled by bindToInsertStatement at positions 1+start through
		// 11+start.
		return "INSERT INTO `HouseData`(`houseID`,`name`,`pictureUrl`,`lockIDs`,`waSystemIds`,`userIDs`,`superUserIDs`,`doorbellIDs`,`alarmIDs`,`nestStructureID`,`nestStructureName`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// List columns are TEXT, so each holds the converter's string form of its list; houseID is
		// the only key, and a plain INSERT with an existing houseID conflicts with it.
		return "CREATE TABLE IF NOT EXISTS `HouseData`(`houseID` TEXT, `name` TEXT, `pictureUrl` TEXT, `lockIDs` TEXT, `waSystemIds` TEXT, `userIDs` TEXT, `superUserIDs` TEXT, `doorbellIDs` TEXT, `alarmIDs` TEXT, `nestStructureID` TEXT, `nestStructureName` TEXT, PRIMARY KEY(`houseID`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		// The single placeholder is bound to houseID by bindToDeleteStatement.
		return "DELETE FROM `HouseData` WHERE `houseID`=?";
	}

	@Override
	public final Class<HouseData> getModelClass() {
		return HouseData.class;
	}

	@Override
	public final Property getProperty(String columnName) {
		// Cases compare against backtick-quoted names, so the argument passes through
		// quoteIfNeeded first; any name not in this table reaches the default and throws
		// IllegalArgumentException.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`houseID`": {
				return houseID;
			}
			case "`name`": {
				return name;
			}
			case "`pictureUrl`": {
				return pictureUrl;
			}
			case "`lockIDs`": {
				return lockIDs;
			}
			case "`waSystemIds`": {
				return waSystemIds;
			}
			case "`userIDs`": {
				return userIDs;
			}
			case "`superUserIDs`": {
				return superUserIDs;
			}
			case "`doorbellIDs`": {
				return doorbellIDs;
			}
			case "`alarmIDs`": {
				return alarmIDs;
			}
			case "`nestStructureID`": {
				return nestStructureID;
			}
			case "`nestStructureName`": {
				return nestStructureName;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final String getTableName() {
		return "`HouseData`";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// Twelve placeholders: eleven SET values and the WHERE key at 12, which
		// bindToUpdateStatement fills with the same houseID as position 1.
		return "UPDATE `HouseData` SET `houseID`=?,`name`=?,`pictureUrl`=?,`lockIDs`=?,`waSystemIds`=?,`userIDs`=?,`superUserIDs`=?,`doorbellIDs`=?,`alarmIDs`=?,`nestStructureID`=?,`nestStructureName`=? WHERE `houseID`=?";
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement sqlStatement, HouseData houseData) {
		// Binds the key to the one placeholder in the DELETE text.
		sqlStatement.bindStringOrNull(1, houseData.houseID);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement sqlStatement, HouseData houseData, int start) {
		// start offsets every position; with start 0, houseID lands on 1 and nestStructureName on
		// 11, matching the INSERT column list.
		sqlStatement.bindStringOrNull(1 + start, houseData.houseID);
		sqlStatement.bindStringOrNull(2 + start, houseData.name);
		sqlStatement.bindStringOrNull(3 + start, houseData.pictureUrl);
		// Each list column is converted only when non-null; a null list binds SQL NULL directly,
		// so the converter never sees null when writing. The same rule repeats for the five lists
		// below.
		if (houseData.lockIDs != null) {
			sqlStatement.bindStringOrNull(4 + start, typeConverterStringListConverter.getDBValue(houseData.lockIDs));
		} else {
			sqlStatement.bindStringOrNull(4 + start, null);
		}
		if (houseData.waSystemIds != null) {
			sqlStatement.bindStringOrNull(5 + start, typeConverterStringListConverter.getDBValue(houseData.waSystemIds));
		} else {
			sqlStatement.bindStringOrNull(5 + start, null);
		}
		if (houseData.userIDs != null) {
			sqlStatement.bindStringOrNull(6 + start, typeConverterStringListConverter.getDBValue(houseData.userIDs));
		} else {
			sqlStatement.bindStringOrNull(6 + start, null);
		}
		if (houseData.superUserIDs != null) {
			sqlStatement.bindStringOrNull(7 + start, typeConverterStringListConverter.getDBValue(houseData.superUserIDs));
		} else {
			sqlStatement.bindStringOrNull(7 + start, null);
		}
		if (houseData.doorbellIDs != null) {
			sqlStatement.bindStringOrNull(8 + start, typeConverterStringListConverter.getDBValue(houseData.doorbellIDs));
		} else {
			sqlStatement.bindStringOrNull(8 + start, null);
		}
		if (houseData.alarmIDs != null) {
			sqlStatement.bindStringOrNull(9 + start, typeConverterStringListConverter.getDBValue(houseData.alarmIDs));
		} else {
			sqlStatement.bindStringOrNull(9 + start, null);
		}
		// Nest fields may be null when the house had no Nest structure; bindStringOrNull then
		// writes NULL.
		sqlStatement.bindStringOrNull(10 + start, houseData.nestStructureID);
		sqlStatement.bindStringOrNull(11 + start, houseData.nestStructureName);
	}

	@Override
	public final void bindToInsertValues(ContentValues values, HouseData houseData) {
		// ContentValues keys keep the backticks of the quoted column names; list columns follow
		// the same null rule as the statement binding.
		values.put("`houseID`", houseData.houseID);
		values.put("`name`", houseData.name);
		values.put("`pictureUrl`", houseData.pictureUrl);
		if (houseData.lockIDs != null) {
			values.put("`lockIDs`", typeConverterStringListConverter.getDBValue(houseData.lockIDs));
		} else {
			values.putNull("`lockIDs`");
		}
		if (houseData.waSystemIds != null) {
			values.put("`waSystemIds`", typeConverterStringListConverter.getDBValue(houseData.waSystemIds));
		} else {
			values.putNull("`waSystemIds`");
		}
		if (houseData.userIDs != null) {
			values.put("`userIDs`", typeConverterStringListConverter.getDBValue(houseData.userIDs));
		} else {
			values.putNull("`userIDs`");
		}
		if (houseData.superUserIDs != null) {
			values.put("`superUserIDs`", typeConverterStringListConverter.getDBValue(houseData.superUserIDs));
		} else {
			values.putNull("`superUserIDs`");
		}
		if (houseData.doorbellIDs != null) {
			values.put("`doorbellIDs`", typeConverterStringListConverter.getDBValue(houseData.doorbellIDs));
		} else {
			values.putNull("`doorbellIDs`");
		}
		if (houseData.alarmIDs != null) {
			values.put("`alarmIDs`", typeConverterStringListConverter.getDBValue(houseData.alarmIDs));
		} else {
			values.putNull("`alarmIDs`");
		}
		values.put("`nestStructureID`", houseData.nestStructureID);
		values.put("`nestStructureName`", houseData.nestStructureName);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement sqlStatement, HouseData houseData) {
		// Positions 1 to 11 repeat the INSERT order without an offset.
		sqlStatement.bindStringOrNull(1, houseData.houseID);
		sqlStatement.bindStringOrNull(2, houseData.name);
		sqlStatement.bindStringOrNull(3, houseData.pictureUrl);
		if (houseData.lockIDs != null) {
			sqlStatement.bindStringOrNull(4, typeConverterStringListConverter.getDBValue(houseData.lockIDs));
		} else {
			sqlStatement.bindStringOrNull(4, null);
		}
		if (houseData.waSystemIds != null) {
			sqlStatement.bindStringOrNull(5, typeConverterStringListConverter.getDBValue(houseData.waSystemIds));
		} else {
			sqlStatement.bindStringOrNull(5, null);
		}
		if (houseData.userIDs != null) {
			sqlStatement.bindStringOrNull(6, typeConverterStringListConverter.getDBValue(houseData.userIDs));
		} else {
			sqlStatement.bindStringOrNull(6, null);
		}
		if (houseData.superUserIDs != null) {
			sqlStatement.bindStringOrNull(7, typeConverterStringListConverter.getDBValue(houseData.superUserIDs));
		} else {
			sqlStatement.bindStringOrNull(7, null);
		}
		if (houseData.doorbellIDs != null) {
			sqlStatement.bindStringOrNull(8, typeConverterStringListConverter.getDBValue(houseData.doorbellIDs));
		} else {
			sqlStatement.bindStringOrNull(8, null);
		}
		if (houseData.alarmIDs != null) {
			sqlStatement.bindStringOrNull(9, typeConverterStringListConverter.getDBValue(houseData.alarmIDs));
		} else {
			sqlStatement.bindStringOrNull(9, null);
		}
		sqlStatement.bindStringOrNull(10, houseData.nestStructureID);
		sqlStatement.bindStringOrNull(11, houseData.nestStructureName);
		// The WHERE key is the model's current houseID, so the row updated is the one keyed by
		// that value; a changed houseID points the update at a different row.
		sqlStatement.bindStringOrNull(12, houseData.houseID);
	}

	@Override
	public final boolean exists(HouseData houseData, DatabaseWrapper connection) {
		// Runs a COUNT over rows whose houseID equals the model's; true when such a row is stored.
		return SQLite.selectCountOf()
            .from(HouseData.class).where(getPrimaryConditionClause(houseData)).hasData(connection);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(HouseData houseData) {
		OperatorGroup clause = OperatorGroup.clause();
		// One equality on houseID, the same key the update and delete SQL use.
		clause.and(houseID.eq(houseData.houseID));
		return clause;
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, HouseData houseData) {
		// getStringOrDefault tolerates a missing or NULL column instead of throwing.
		houseData.houseID = cursor.getStringOrDefault("houseID");
		houseData.name = cursor.getStringOrDefault("name");
		houseData.pictureUrl = cursor.getStringOrDefault("pictureUrl");
		// Index -1 means the cursor lacks the column; that case and a NULL value both call
		// getModelValue(null), so the converter decides what an absent list becomes, while
		// HouseData's getters still replace a null result with an empty list.
		int index_lockIDs = cursor.getColumnIndex("lockIDs");
		if (index_lockIDs != -1 && !cursor.isNull(index_lockIDs)) {
			houseData.lockIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_lockIDs));
		} else {
			houseData.lockIDs = typeConverterStringListConverter.getModelValue(null);
		}
		// Same pattern for each remaining list column, each with its own index lookup.
		int index_waSystemIds = cursor.getColumnIndex("waSystemIds");
		if (index_waSystemIds != -1 && !cursor.isNull(index_waSystemIds)) {
			houseData.waSystemIds = typeConverterStringListConverter.getModelValue(cursor.getString(index_waSystemIds));
		} else {
			houseData.waSystemIds = typeConverterStringListConverter.getModelValue(null);
		}
		int index_userIDs = cursor.getColumnIndex("userIDs");
		if (index_userIDs != -1 && !cursor.isNull(index_userIDs)) {
			houseData.userIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_userIDs));
		} else {
			houseData.userIDs = typeConverterStringListConverter.getModelValue(null);
		}
		int index_superUserIDs = cursor.getColumnIndex("superUserIDs");
		if (index_superUserIDs != -1 && !cursor.isNull(index_superUserIDs)) {
			houseData.superUserIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_superUserIDs));
		} else {
			houseData.superUserIDs = typeConverterStringListConverter.getModelValue(null);
		}
		int index_doorbellIDs = cursor.getColumnIndex("doorbellIDs");
		if (index_doorbellIDs != -1 && !cursor.isNull(index_doorbellIDs)) {
			houseData.doorbellIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_doorbellIDs));
		} else {
			houseData.doorbellIDs = typeConverterStringListConverter.getModelValue(null);
		}
		int index_alarmIDs = cursor.getColumnIndex("alarmIDs");
		if (index_alarmIDs != -1 && !cursor.isNull(index_alarmIDs)) {
			houseData.alarmIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_alarmIDs));
		} else {
			houseData.alarmIDs = typeConverterStringListConverter.getModelValue(null);
		}
		houseData.nestStructureID = cursor.getStringOrDefault("nestStructureID");
		houseData.nestStructureName = cursor.getStringOrDefault("nestStructureName");
	}

	@Override
	public final HouseData newInstance() {
		// Empty instance that loadFromCursor then fills.
		return new HouseData();
	}

	/**
	 * Returns the converter of the given table for the list columns.
	 */
	public static StringListConverter getStringListConverter(HouseData_Table table) {
		// Called by every list property's getter with the adapter FlowManager holds for HouseData.
		return table.typeConverterStringListConverter;
	}
}
