/*
 * Schema migrations for the model database, built on DBFlow's migration types. Most classes
 * subclass AlterTableMigration: each onPreMigrate() queues one or more ADD COLUMN changes for one
 * model table, and rows already in the table hold NULL in the new columns. Two
 * UpdateTableMigration subclasses backfill a pub/sub protocol value once their columns exist. The
 * BaseMigration subclasses run statements directly: raw ALTER and DROP TABLE, deletes of LockData
 * rows, and a rebuild of CredentialData that moves PINs into an encrypted column. The static
 * helpers at the bottom run one ALTER TABLE and log, rather than throw, when it fails, and the
 * credential rebuild depends on that.
 */
package unnamed;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.sql.migration.UpdateTableMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.model.intermediary.RuleData;
import com.bradalia.luna.model.intermediary.StoryData;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.bradalia.luna.system.DatabaseEncryptionHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Schema migrations for the model database. AlterTableMigration subclasses list the columns to add
 * in onPreMigrate(). BaseMigration subclasses run their own SQL or deletes on the connection
 * passed to migrate().
 */
public class ModelDatabaseMigrations {
    /**
     * Shared by the static helpers at the bottom. The static addColumn writes its skip warning
     * here, so a column that was not added leaves a trace in this log and nowhere else.
     */
    public static final Logger logger = LunaLoggerFactory.getLogger("ModelDatabase");

	/**
	 * Each AlterTableMigration subclass calls super.onPreMigrate() before adding its own columns.
	 * Columns added with ADD COLUMN have no default here, so rows already in the table read NULL
	 * until they are written again.
	 */
	public static class HouseWaSystemIdsColumn extends AlterTableMigration<HouseData> {
		/**
		 * Each constructor in this file passes its model class to the base migration, which uses
		 * it to find the table to alter. Passing a different model class would send the queued
		 * columns to that class's table instead.
		 */
		public HouseWaSystemIdsColumn(Class<HouseData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			// Inside these subclasses, addColumn resolves to the inherited two-argument method. An
			// inherited member with that name hides the outer class's static four-argument
			// addColumn, so this call only queues the column, and the ALTER runs later, when the
			// migration itself runs.
			addColumn(SQLiteType.TEXT, "waSystemIds");
		}
	}
	/**
	 * Adds one TEXT column, alarmIDs, to the HouseData table. Any list of ids must fit into that
	 * single string.
	 */
	public static class HouseAlarmIdsColumn extends AlterTableMigration<HouseData> {
		public HouseAlarmIdsColumn(Class<HouseData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "alarmIDs");
		}
	}
	/**
	 * LockData gains a TEXT timezone column. RuleData receives its own column of the same name
	 * further down; the two live on separate tables and do not affect each other.
	 */
	public static class LockDataTimezoneColumn extends AlterTableMigration<LockData> {
		public LockDataTimezoneColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "timezone");
		}
	}

	/**
	 * Adds one TEXT column to DoorbellData, holding the string the model writes there.
	 */
	public static class DoorbellKinesisChannelArnColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellKinesisChannelArnColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "kinesisChannelARN");
		}
	}

	/**
	 * Both INTEGER flags are queued by one migration, so they appear together when it runs.
	 * Existing capability rows read NULL for both, not 0.
	 */
	public static class LockCapabilitiesFaceCredentialColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesFaceCredentialColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsFaceCredential");
			addColumn(SQLiteType.INTEGER, "supportsFaceOnlyAccess");
		}
	}

	/**
	 * Adds a TEXT moduleSerialNumber column to LockData.
	 */
	public static class LockDataModuleSerialNumberColumn extends AlterTableMigration<LockData> {
		public LockDataModuleSerialNumberColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "moduleSerialNumber");
		}
	}

	/**
	 * Adds a single INTEGER column to LockCapabilitiesData, the table that most migrations in this
	 * file extend.
	 */
	public static class LockCapabilitiesNoEntryCodeScheduleColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesNoEntryCodeScheduleColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "noEntryCodeSchedule");
		}
	}

	/**
	 * Adds a min/max INTEGER pair. LockCapabilitiesSchedulePerUserAndPinLengthColumns later adds a
	 * separate pinLength column to the same table, so all three columns coexist.
	 */
	public static class LockCapabilitiesPinLengthRangeColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesPinLengthRangeColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "pinLengthMin");
			addColumn(SQLiteType.INTEGER, "pinLengthMax");
		}
	}

	/**
	 * Adds the pin slot range as two INTEGER columns, the same shape as the pin length range
	 * above.
	 */
	public static class LockCapabilitiesPinSlotRangeColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesPinSlotRangeColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "pinSlotMin");
			addColumn(SQLiteType.INTEGER, "pinSlotMax");
		}
	}

	/**
	 * supportedModules is TEXT, so it holds whatever string form the model serializes. SQLite does
	 * not check what that text contains.
	 */
	public static class LockCapabilitiesSupportedModulesColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportedModulesColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "supportedModules");
		}
	}

	/**
	 * Adds one INTEGER and one TEXT column to LockData in a single step. If the migration is
	 * applied, both are present.
	 */
	public static class LockDataAccessScheduleAndModuleEnrollmentColumns extends AlterTableMigration<LockData> {
		public LockDataAccessScheduleAndModuleEnrollmentColumns(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "accessScheduleAllowed");
			addColumn(SQLiteType.TEXT, "moduleEnrollmentStatus");
		}
	}

	/**
	 * Adds one INTEGER column, masterPinSlot, to LockCapabilitiesData.
	 */
	public static class LockCapabilitiesMasterPinSlotColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesMasterPinSlotColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "masterPinSlot");
		}
	}

	/**
	 * Adds a TEXT column that stores a set of supported sensors as one string on each capabilities
	 * row.
	 */
	public static class LockCapabilitiesSupportedDoorPositionSensorsColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportedDoorPositionSensorsColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "supportedDoorPositionSensors");
		}
	}
    
    public static class LockCapabilitiesDoorAjarTimingColumn extends AlterTableMigration<LockCapabilitiesData> {
        /**
         * Adds one TEXT column, doorAjarTiming, to LockCapabilitiesData.
         */
        public LockCapabilitiesDoorAjarTimingColumn(Class<LockCapabilitiesData> table) { super(table); }

        @Override
        public void onPreMigrate() {
        super.onPreMigrate();

        addColumn(SQLiteType.TEXT, "doorAjarTiming");
        }
    }

    public static class LockCapabilitiesUdIdColumn extends AlterTableMigration<LockCapabilitiesData> {
        /**
         * Adds one TEXT column, udID, to LockCapabilitiesData.
         */
        public LockCapabilitiesUdIdColumn(Class<LockCapabilitiesData> table) { super(table); }

        @Override
        public void onPreMigrate() {
        super.onPreMigrate();

        addColumn(SQLiteType.TEXT, "udID");
        }
    }

    public static class LockCapabilitiesSerialIdColumn extends AlterTableMigration<LockCapabilitiesData> {
        /**
         * Adds one TEXT column, serialID, to LockCapabilitiesData.
         */
        public LockCapabilitiesSerialIdColumn(Class<LockCapabilitiesData> table) { super(table); }

        @Override
        public void onPreMigrate() {
        super.onPreMigrate();

        addColumn(SQLiteType.TEXT, "serialID");
        }
    }

    /**
     * Runs seven ALTER TABLE statements directly, with no existence check. If
     * DoorPositionSensorData is missing, or already has one of these columns, execSQL throws out
     * of migrate(). Nothing here catches it, unlike the static addColumn at the bottom, which logs
     * and continues.
     */
    public static class DoorPositionSensorColumnsMigration extends BaseMigration {
        @Override
        public void migrate(@NonNull DatabaseWrapper database) {
            database.execSQL("ALTER TABLE DoorPositionSensorData ADD COLUMN doorPositionSensorID TEXT");
            database.execSQL("ALTER TABLE DoorPositionSensorData ADD COLUMN serialNumber TEXT");
            database.execSQL("ALTER TABLE DoorPositionSensorData ADD COLUMN lockID TEXT");
            database.execSQL("ALTER TABLE DoorPositionSensorData ADD COLUMN houseID TEXT");
            database.execSQL("ALTER TABLE DoorPositionSensorData ADD COLUMN location TEXT");
            database.execSQL("ALTER TABLE DoorPositionSensorData ADD COLUMN currentFirmwareVersion TEXT");
            // batteryLevel is TEXT here, the same type KeypadSerialMacBatteryColumns gives
            // KeypadData's batteryLevel.
            database.execSQL("ALTER TABLE DoorPositionSensorData ADD COLUMN batteryLevel TEXT");
        }
    }

    /**
     * Removes DoorPositionSensorData together with any columns the previous migration added. IF
     * EXISTS lets this run on a database where the table was never created, without throwing.
     */
    public static class DropDoorPositionSensorTableMigration extends BaseMigration {
        @Override
        public void migrate(@NonNull DatabaseWrapper database) {
            // Drop the DoorPositionSensorData table
            database.execSQL("DROP TABLE IF EXISTS DoorPositionSensorData");
        }
    }

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsHandlePositionSensorColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsHandlePositionSensorColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsHandlePositionSensor");
		}
	}

    /**
     * Adds a TEXT deviceModel column to BridgeData.
     */
    public static class BridgeDeviceModelColumn extends AlterTableMigration<BridgeData> {
		public BridgeDeviceModelColumn(Class<BridgeData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "deviceModel");
		}
	}

    /**
     * Adds one INTEGER column, hyperbridge, to BridgeData; existing bridges read NULL.
     */
    public static class BridgeHyperbridgeColumn extends AlterTableMigration<BridgeData> {
		public BridgeHyperbridgeColumn(Class<BridgeData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "hyperbridge");
		}
	}

	/**
	 * telemetryRaw, settingsRaw and userSettingsRaw each get their own migration, so each TEXT
	 * column is added in a separate step on DoorbellData.
	 */
	public static class DoorbellTelemetryRawColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellTelemetryRawColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "telemetryRaw");
		}
	}
	
	/**
	 * Adds the second of the three raw TEXT columns on DoorbellData.
	 */
	public static class DoorbellSettingsRawColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellSettingsRawColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "settingsRaw");
		}
	}

	/**
	 * Adds the third raw TEXT column on DoorbellData.
	 */
	public static class DoorbellUserSettingsRawColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellUserSettingsRawColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "userSettingsRaw");
		}
	}

	/**
	 * Adds houseID as TEXT on DoorbellData, so doorbell rows can carry a house id without a join
	 * table.
	 */
	public static class DoorbellHouseIdColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellHouseIdColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "houseID");
		}
	}

	/**
	 * Adds three TEXT columns at once. users is a single string per doorbell, not a separate
	 * table.
	 */
	public static class DoorbellBridgePubsubUsersColumns extends AlterTableMigration<DoorbellData> {
		public DoorbellBridgePubsubUsersColumns(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "bridgeID");
			addColumn(SQLiteType.TEXT, "pubsubChannel");
			addColumn(SQLiteType.TEXT, "users");
		}
	}

	/**
	 * Adds one INTEGER column, webrtc, to DoorbellData.
	 */
	public static class DoorbellWebrtcColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellWebrtcColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "webrtc");
		}
	}

	/**
	 * Creates pubsubProtocol and pubsubURL. These must exist before
	 * DoorbellPubsubDefaultsMigration runs, because its UPDATE names both columns and would fail
	 * without them.
	 */
	public static class DoorbellPubsubColumns extends AlterTableMigration<DoorbellData> {
		public DoorbellPubsubColumns(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "pubsubProtocol");
			addColumn(SQLiteType.TEXT, "pubsubURL");
		}
	}
	/**
	 * Backfills rather than alters. Every DoorbellData row whose pubsubURL is NULL gets
	 * pubsubProtocol set, and rows with a URL keep their protocol. Right after
	 * DoorbellPubsubColumns runs, every existing row has a NULL URL, so every one of them receives
	 * the value.
	 */
	public static class DoorbellPubsubDefaultsMigration extends UpdateTableMigration<DoorbellData> {
		public DoorbellPubsubDefaultsMigration(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			// The value written is the lower-cased toString() of the enum constant, so the stored
			// text follows however ChannelConfig.Protocol renders that constant.
			super.onPreMigrate();
			set(
               //协议是pubnub
               DoorbellData_Table.pubsubProtocol.eq(ChannelConfig.Protocol.PUBNUB.toString().toLowerCase())).where(
               DoorbellData_Table.pubsubURL.isNull()
           );
		}
	}

	/**
	 * Adds serial number, MAC address and battery level to KeypadData, all three as TEXT.
	 */
	public static class KeypadSerialMacBatteryColumns extends AlterTableMigration<KeypadData> {
		public KeypadSerialMacBatteryColumns(Class<KeypadData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "serialNumber");
			addColumn(SQLiteType.TEXT, "macAddress");
			addColumn(SQLiteType.TEXT, "batteryLevel");
		}
	}

	/**
	 * Mirrors DoorbellPubsubColumns on LockData. LockPubsubDefaultsMigration depends on both
	 * columns existing first.
	 */
	public static class LockPubsubColumns extends AlterTableMigration<LockData> {
		public LockPubsubColumns(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "pubsubProtocol");
			addColumn(SQLiteType.TEXT, "pubsubURL");
		}
	}
	/**
	 * Runs the same backfill as the doorbell version, against LockData. Rows with a NULL pubsubURL
	 * get the lower-cased protocol string, and rows that already have a URL are left alone.
	 */
	public static class LockPubsubDefaultsMigration extends UpdateTableMigration<LockData> {
		public LockPubsubDefaultsMigration(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			set(
               LockData_Table.pubsubProtocol.eq(ChannelConfig.Protocol.PUBNUB.toString().toLowerCase())).where(
               LockData_Table.pubsubURL.isNull()
           );
		}
	}

	/**
	 * Adds one INTEGER column, usedAutoUnlock, to UserData.
	 */
	public static class UserDataUsedAutoUnlockColumn extends AlterTableMigration<UserData> {
		public UserDataUsedAutoUnlockColumn(Class<UserData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "usedAutoUnlock");
		}
	}

	/**
	 * Alters the CachedRecord table, not UserData. Its useAutoUnlock differs by one letter from
	 * UserData's usedAutoUnlock and is a separate column on a separate table.
	 */
	public static class UserIdAndAutoUnlockColumns extends AlterTableMigration<CachedRecord> {
		public UserIdAndAutoUnlockColumns(Class<CachedRecord> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "userID");
			addColumn(SQLiteType.INTEGER, "useAutoUnlock");
		}
	}

    /**
     * createdAt is TEXT on BridgeData and KeypadData but INTEGER on LockData. Code that reads this
     * field across the three tables gets different stored types.
     */
    public static class BridgeCreatedAtColumn extends AlterTableMigration<BridgeData> {
        public BridgeCreatedAtColumn(Class<BridgeData> table) { super(table); }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.TEXT, "createdAt");
        }
    }

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesHasDoorPositionSensorColumn extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesHasDoorPositionSensorColumn(Class<LockCapabilitiesData> table) { super(table); }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.INTEGER, "hasDoorPositionSensor");
        }
    }

    /**
     * Adds doorPositionSensorID to LockData as TEXT. Nothing here links it to the
     * DoorPositionSensorData table, which another migration drops.
     */
    public static class LockDataDoorPositionSensorIdColumn extends AlterTableMigration<LockData> {
        public LockDataDoorPositionSensorIdColumn(Class<LockData> table) { super(table); }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.TEXT, "doorPositionSensorID");
        }
    }

    /**
     * Adds one INTEGER flag, supportsBluetoothMTUExchange, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsBluetoothMtuExchangeColumn extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesSupportsBluetoothMtuExchangeColumn(Class<LockCapabilitiesData> table) { super(table); }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.INTEGER, "supportsBluetoothMTUExchange");
        }
    }

    /**
     * Adds KeypadData's createdAt as TEXT, matching BridgeData's rather than LockData's INTEGER.
     */
    public static class KeypadCreatedAtColumn extends AlterTableMigration<KeypadData> {
        public KeypadCreatedAtColumn(Class<KeypadData> table) {
            super(table);
        }
        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, "createdAt");
        }
    }

    // User
	public static class UserDataOrchestraEnrollmentColumn extends AlterTableMigration<UserData> {
		/**
		 * Adds one INTEGER column to UserData; existing users read NULL.
		 */
		public UserDataOrchestraEnrollmentColumn(Class<UserData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "isEnrolledInOrchestraServices");
		}
	}
	/**
	 * Adds lockRules to UserData as a single TEXT value per user.
	 */
	public static class UserDataLockRulesColumn extends AlterTableMigration<UserData> {
		public UserDataLockRulesColumn(Class<UserData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "lockRules");
		}
	}
	/**
	 * Adds ruleIDs to UserData as TEXT. LockDataBridgeSkuHouseTypeRuleColumns adds a column with
	 * the same name to LockData, independently.
	 */
	public static class UserDataRuleIdsColumn extends AlterTableMigration<UserData> {
		public UserDataRuleIdsColumn(Class<UserData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "ruleIDs");
		}
	}

	/**
	 * Queues createdAt as INTEGER on LockData, the one table here that stores createdAt as a
	 * number.
	 */
	public static class LockDataCreatedAtColumn extends AlterTableMigration<LockData> {
		public LockDataCreatedAtColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			addColumn(SQLiteType.INTEGER, "createdAt");
		}
	}

    // Rule
	public static class RuleTimezoneAndEndDateColumns extends AlterTableMigration<RuleData> {
		/**
		 * Adds two TEXT columns to RuleData, so endDate is stored as a string, not a number.
		 */
		public RuleTimezoneAndEndDateColumns(Class<RuleData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "timezone");
			addColumn(SQLiteType.TEXT, "endDate");
		}
	}

	// Story
	public static class StoryEventColumns extends AlterTableMigration<StoryData> {
		/**
		 * Adds four INTEGER columns plus a TEXT userID to StoryData in one step.
		 */
		public StoryEventColumns(Class<StoryData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "hasDoorbellCallEvent");
			addColumn(SQLiteType.INTEGER, "hasDoorbellMotionEvent");
			addColumn(SQLiteType.INTEGER, "hasLockEvent");
			addColumn(SQLiteType.INTEGER, "isDateBreak");
			addColumn(SQLiteType.TEXT, "userID");
		}
	}

     // Doorbell
	public static class DoorbellInvitesColumn extends AlterTableMigration<DoorbellData> {
		/**
		 * Adds invites to DoorbellData as a single TEXT value.
		 */
		public DoorbellInvitesColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "invites");
		}
	}
	/**
	 * Adds one TEXT column, status, to DoorbellData.
	 */
	public static class DoorbellStatusColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellStatusColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "status");
		}
	}

	/**
	 * Both columns are TEXT, so recentImageTimestamp is kept as a string. Sorting on it compares
	 * text, not numbers.
	 */
	public static class DoorbellRecentImageColumns extends AlterTableMigration<DoorbellData> {
		public DoorbellRecentImageColumns(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "recentImageURL");
			addColumn(SQLiteType.TEXT, "recentImageTimestamp");
		}
	}
	/**
	 * Adds one TEXT column, features, to DoorbellData.
	 */
	public static class DoorbellMessageFeaturesColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellMessageFeaturesColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "features");
		}
	}

	/**
	 * Adds houseName to DoorbellData. LockData gets its own houseName column in a later class.
	 */
	public static class DoorbellHouseNameColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellHouseNameColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "houseName");
		}
	}
	/**
	 * Adds one TEXT column, locationName, to DoorbellData.
	 */
	public static class DoorbellLocationNameColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellLocationNameColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "locationName");
		}
	}

	/**
	 * Queues userNotifications while the object is constructed, and has no onPreMigrate()
	 * override, so the column is already listed when the migration is created.
	 */
	public static class LockDataUserNotificationsColumn extends AlterTableMigration<LockData> {
		public LockDataUserNotificationsColumn(Class<LockData> table) {
			super(table);
			addColumn(SQLiteType.TEXT, "userNotifications");
		}
	}

	/**
	 * Adds five LockData columns. type is INTEGER, and it is the column both LockData delete
	 * migrations filter on with type = 0.
	 */
	public static class LockDataBridgeSkuHouseTypeRuleColumns extends AlterTableMigration<LockData> {
		public LockDataBridgeSkuHouseTypeRuleColumns(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "bridgeID");
			addColumn(SQLiteType.TEXT, "sku");
			addColumn(SQLiteType.TEXT, "houseName");
			addColumn(SQLiteType.INTEGER, "type");
			addColumn(SQLiteType.TEXT, "ruleIDs");
		}
	}

	/**
	 * Adds pinIDs to LockData as a single TEXT value per lock.
	 */
	public static class LockDataPinIdsColumn extends AlterTableMigration<LockData> {
		public LockDataPinIdsColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "pinIDs");
		}
	}

	/**
	 * Adds one TEXT column, invitedIDs, to LockData.
	 */
	public static class LockDataInvitedIdsColumn extends AlterTableMigration<LockData> {
		public LockDataInvitedIdsColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "invitedIDs");
		}
	}

	/**
	 * Adds invitedGuestIDs as a separate TEXT column next to invitedIDs.
	 */
	public static class LockDataInvitedGuestIdsColumn extends AlterTableMigration<LockData> {
		public LockDataInvitedGuestIdsColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "invitedGuestIDs");
		}
	}

	/**
	 * Adds one TEXT column, parametersToSet, to LockData.
	 */
	public static class LockDataParametersToSetColumn extends AlterTableMigration<LockData> {
		public LockDataParametersToSetColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "parametersToSet");
		}
	}

	/**
	 * Adds a TEXT macAddress column to LockData, as KeypadData has one too.
	 */
	public static class LockDataMacAddressColumn extends AlterTableMigration<LockData> {
		public LockDataMacAddressColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "macAddress");
		}
	}
	/**
	 * Adds one INTEGER flag to LockData.
	 */
	public static class LockDataIsGalileoBundleColumn extends AlterTableMigration<LockData> {
		public LockDataIsGalileoBundleColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "isGalileoBundle");
		}
	}

    /**
     * This flag is queued as TEXT, unlike the other is-prefixed flags in this file, which are
     * INTEGER. Readers of the column see whatever string the model stores.
     */
    public static class LockDataIsHomeKitEnabledColumn extends AlterTableMigration<LockData> {
		public LockDataIsHomeKitEnabledColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "isHomeKitEnabled");
		}
	}

    /**
     * Adds one INTEGER flag to LockData.
     */
    public static class LockDataZwaveEnabledColumn extends AlterTableMigration<LockData> {
		public LockDataZwaveEnabledColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "zwaveEnabled");
		}
	}
	/**
	 * Adds one TEXT column to LockData, holding the string the model writes.
	 */
	public static class LockDataZwaveDskColumn extends AlterTableMigration<LockData> {
		public LockDataZwaveDskColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "zwaveDSK");
		}
	}

    /**
     * Adds one TEXT device id column to DoorbellData.
     */
    public static class DoorbellIntellivisionDeviceIdColumn extends AlterTableMigration<DoorbellData> {
		public DoorbellIntellivisionDeviceIdColumn(Class<DoorbellData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "intellivisionDeviceID");
		}
	}

    /**
     * Deletes every LockData row whose type is 0, whatever its other columns hold. Rows with a
     * NULL type survive, because NULL = 0 is not true in SQL. For example, with rows of type 0, 1
     * and NULL, only the first is removed.
     */
    public static class LockTypeIndexMigration extends BaseMigration {
        @Override
        public void migrate(@NonNull DatabaseWrapper database) {
            SQLite.delete(LockData.class)
                    .where(LockData_Table.type.eq(0))
                    .execute(database);
        }
    }

    /**
     * A narrower delete: a row goes only when type is 0 and SerialNumber is NULL, so a type-0 row
     * with a serial number stays. If LockTypeIndexMigration has already run, no type-0 rows remain
     * and this deletes nothing.
     */
    public static class LockTypeAndSerialNumberCleanupMigration extends BaseMigration {
        @Override
        public void migrate(@NonNull DatabaseWrapper database) {
            SQLite.delete(LockData.class)
                    .where(LockData_Table.type.eq(0))
                    .and(LockData_Table.SerialNumber.isNull())
                    .execute(database);
        }
    }

    /**
     * Adds one INTEGER column, integrationMode, to LockData.
     */
    public static class LockDataIntegrationModeColumn extends AlterTableMigration<LockData> {
		public LockDataIntegrationModeColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "integrationMode");
		}
	}

    /**
     * Adds remoteOperateSecret to LockData as an ordinary TEXT column.
     */
    public static class LockDataRemoteOperateSecretColumn extends AlterTableMigration<LockData> {
		public LockDataRemoteOperateSecretColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "remoteOperateSecret");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsMasterCodeOperatingModeColumn extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesSupportsMasterCodeOperatingModeColumn(Class<LockCapabilitiesData> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.INTEGER, "supportsMasterCodeOperatingMode");
        }
    }

    /**
     * Queues three INTEGER capability flags together; existing rows read NULL for each.
     */
    public static class LockCapabilitiesMasterCodeAndAutoHandingColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesMasterCodeAndAutoHandingColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsAutoHandingLock");
			addColumn(SQLiteType.INTEGER, "supportsMasterCodeSetup");
			addColumn(SQLiteType.INTEGER, "supportsMasterCodeLockSetting");
		}
	}

    /**
     * Adds a primary and a secondary INTEGER flag in one step.
     */
    public static class LockCapabilitiesDualLockColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesDualLockColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsDualLockPrimary");
			addColumn(SQLiteType.INTEGER, "supportsDualLockSecondary");
		}
	}

    /**
     * Adds supportedPartners as one TEXT value per capabilities row.
     */
    public static class LockCapabilitiesSupportedPartnersColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportedPartnersColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "supportedPartners");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesIsFirstAugustLockColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesIsFirstAugustLockColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "isFirstAugustLock");
		}
	}

    /**
     * Adds thirteen columns at once: nine INTEGER, and manufacturer, languages, volume and
     * operatingModes as TEXT. languages is separate from the supportedLockLanguages column added
     * later.
     */
    public static class LockCapabilitiesHardwareFeatureColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesHardwareFeatureColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "hasMagnetometer");
			addColumn(SQLiteType.TEXT, "manufacturer");
			addColumn(SQLiteType.INTEGER, "insideLED");
			addColumn(SQLiteType.INTEGER, "wrongCode");
			addColumn(SQLiteType.INTEGER, "shutdownTime");
			addColumn(SQLiteType.INTEGER, "oneTouch");
			addColumn(SQLiteType.INTEGER, "hasModelNumber");
			addColumn(SQLiteType.INTEGER, "hasSerialNumber");
			addColumn(SQLiteType.INTEGER, "integratedKeypad");
			addColumn(SQLiteType.INTEGER, "entryCodeSlots");
			addColumn(SQLiteType.TEXT, "languages");
			addColumn(SQLiteType.TEXT, "volume");
			addColumn(SQLiteType.TEXT, "operatingModes");
		}
	}

    /**
     * Adds one TEXT column, unityHostInfo, to LockData.
     */
    public static class LockDataUnityHostInfoColumn extends AlterTableMigration<LockData> {
		public LockDataUnityHostInfoColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "unityHostInfo");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsInsideDoorPinCredentialColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsInsideDoorPinCredentialColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsInsideDoorPinCredential");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsExternalFingerprintCredentialColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsExternalFingerprintCredentialColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsExternalFingerprintCredential");
		}
	}

    /**
     * Adds one TEXT column, hostHardwareID, to LockData.
     */
    public static class LockDataHostHardwareIdColumn extends AlterTableMigration<LockData> {
		public LockDataHostHardwareIdColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "hostHardwareID");
		}
	}

    /**
     * Adds one INTEGER flag, showGetHelpButton, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesShowGetHelpButtonColumn extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesShowGetHelpButtonColumn(Class<LockCapabilitiesData> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.INTEGER, "showGetHelpButton");
        }
    }

    /**
     * matter is TEXT, so any structured value is kept as a string. The INTEGER flag next to it is
     * independent.
     */
    public static class LockCapabilitiesMatterAndEntryCodeColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesMatterAndEntryCodeColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "matter");
			addColumn(SQLiteType.INTEGER, "supportsEntryCodeDuringSetup");
		}
	}

    /**
     * Adds one TEXT column, matterDeviceInfo, to LockData.
     */
    public static class LockDataMatterDeviceInfoColumn extends AlterTableMigration<LockData> {
		public LockDataMatterDeviceInfoColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "matterDeviceInfo");
		}
	}

    /**
     * Adds matterEnrollmentInfo as a second TEXT column, next to matterDeviceInfo.
     */
    public static class LockDataMatterEnrollmentInfoColumn extends AlterTableMigration<LockData> {
		public LockDataMatterEnrollmentInfoColumn(Class<LockData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "matterEnrollmentInfo");
		}
	}

    /**
     * Moves credential PINs from pin to encryptedPin, then rebuilds CredentialData without a pin
     * column. Order matters: the column is added first, rows are encrypted in place, and only then
     * is the table copied, dropped and renamed. After the rebuild, any row that was not encrypted
     * has no PIN at all.
     */
    public static class CredentialPinEncryptionMigration extends BaseMigration {
        /**
         * Uses its own logger name, so its messages can be told apart from the shared
         * ModelDatabase logger.
         */
        public final Logger migrationLogger = LunaLoggerFactory.getLogger("ModelDatabase_Migration112");
        /**
         * Creates one helper per migration instance. Its encrypt() output is exactly the string
         * written to encryptedPin.
         */
        public final DatabaseEncryptionHelper encryptionHelper = new DatabaseEncryptionHelper();

        @Override 
        public void migrate(@NonNull DatabaseWrapper database) {
            // Use column management system to safely add encryptedPin column
            migrationLogger.debug("CredentialData encryption migration");
            // Drop the old temp table if it exists
            database.execSQL("DROP TABLE IF EXISTS `CredentialData_temp`");
            // Goes through the static helper, so an existing encryptedPin column is logged and
            // skipped rather than aborting the migration. The DROP just above clears a temp table
            // left by an earlier attempt, so the later CREATE IF NOT EXISTS starts empty and does
            // not reuse old rows.
            addTextColumn(database, "CredentialData", "encryptedPin");
                
            // Fetch all credentials with pins and encrypt them directly
            try (Cursor cursor = database.rawQuery("SELECT id, pin FROM CredentialData WHERE pin IS NOT NULL AND pin != ''", null)) {
                // One ContentValues is reused for every row. pin is set to an empty string once
                // and stays set, so each update both writes encryptedPin and blanks pin.
                // encryptedPin is overwritten on each successful row.
                ContentValues values = new ContentValues(2);
                values.put("pin", "");
                // With no PINs, moveToFirst() returns false and the loop body never runs; the
                // rebuild still follows.
                if (cursor.moveToFirst()) {
                    do {
                        // Looked up per row; getColumnIndex returns -1 when the cursor lacks the
                        // column.
                        int idIndex = cursor.getColumnIndex("id");
                        int pinIndex = cursor.getColumnIndex("pin");
                        
                        if (idIndex == -1 || pinIndex == -1) {
                            migrationLogger.warn("Column not found in cursor");
                            // In a do-while, continue jumps to the moveToNext() condition, so the
                            // row is skipped and the loop still advances.
                            continue;
                        }
                        
                        String id = cursor.getString(idIndex);
                        String pin = cursor.getString(pinIndex);
                        
                        // Repeats the SQL filter, so a value that reads back empty causes no
                        // update.
                        if (pin != null && !pin.isEmpty()) {
                            try {
                                // If encrypt() throws, no update runs. pin keeps its value and
                                // encryptedPin stays NULL, and because the rebuild does not copy
                                // pin, that row ends with no PIN stored.
                                values.put("encryptedPin", encryptionHelper.encrypt(pin));
                                // Matches on id through a bound argument. CONFLICT_REPLACE makes a
                                // constraint conflict replace the clashing row instead of aborting
                                // the update.
                                database.updateWithOnConflict("CredentialData", values, "id = ?", new String[]{id}, SQLiteDatabase.CONFLICT_REPLACE);
                            } catch (Exception e) {
                                // A failure is logged with the credential id, and the loop moves
                                // on to the next row.
                                migrationLogger.infoWithThrowable(e, "Failed to encrypt PIN for credential " + id);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                
                // Reached only when the loop finishes without an exception escaping to the outer
                // catch.
                migrationLogger.debug("Credential encryption migration complete");
            } catch (Exception e) {
                // Errors outside the per-row try, such as the query failing, are logged, and the
                // rebuild below still runs. Rows not yet encrypted then lose their PIN when pin is
                // dropped.
                migrationLogger.infoWithThrowable(e, "Migration error");
            }
            // Defines the new layout: it has encryptedPin and no pin, with id as the primary key.
            // Copying and renaming removes pin without ALTER TABLE DROP COLUMN, which older SQLite
            // builds lack.
            database.execSQL("CREATE TABLE IF NOT EXISTS `CredentialData_temp`(`id` TEXT, `userID` TEXT, `type` TEXT, `encryptedPin` TEXT, `slot` INTEGER, `lockID` TEXT, `state` TEXT, `phone` TEXT, `firstName` TEXT, `lastName` TEXT, `accessType` TEXT, `start` INTEGER, `end` INTEGER, `accessRecurrence` TEXT, `hasRFID2FACode` INTEGER, `unverified` INTEGER, `callingUserID` TEXT, PRIMARY KEY(`id`))");
            // INSERT ... SELECT matches columns by position, so this list must stay in the same
            // order as the CREATE above. Each listed column must exist in CredentialData, and a
            // duplicate id would violate the primary key; either case makes execSQL throw before
            // the drop.
            database.execSQL("INSERT INTO CredentialData_temp SELECT `id`,`userID`,`type`,`encryptedPin`,`slot`,`lockID`,`state`,`phone`,`firstName`,`lastName`,`accessType`,`start`,`end`,`accessRecurrence`,`hasRFID2FACode`,`unverified`,`callingUserID` FROM CredentialData");
            // Reached only if the copy succeeded, because a failing execSQL throws first. Dropping
            // the table also drops its indexes and triggers.
            database.execSQL("DROP TABLE CredentialData");
            // After the rename the table has its old name again, so the CredentialData model reads
            // it unchanged.
            database.execSQL("ALTER TABLE CredentialData_temp RENAME TO CredentialData");
        }
    }

    /**
     * Removes PinData_Table if present; IF EXISTS makes this a no-op on databases without it.
     */
    public static class DropPinDataTableMigration extends BaseMigration {
        @Override
        public void migrate(@NonNull DatabaseWrapper database) {
            database.execSQL("DROP TABLE IF EXISTS PinData_Table");
        }
    }

    /**
     * Adds dominantColor, stored as an INTEGER.
     */
    public static class HouseDominantColorColumn extends AlterTableMigration<HouseData> {
		public HouseDominantColorColumn(Class<HouseData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "dominantColor");
		}
	}

	/**
	 * Adds darkVibrantColor as INTEGER, matching dominantColor's type.
	 */
	public static class HouseDarkVibrantColorColumn extends AlterTableMigration<HouseData> {
		public HouseDarkVibrantColorColumn(Class<HouseData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "darkVibrantColor");
		}
	}

    /**
     * Adds eleven columns: ten INTEGER flags and supportedProtocols as TEXT.
     */
    public static class LockCapabilitiesSecureModeAndProtocolColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSecureModeAndProtocolColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "factoryResetRequiresBLEConnection");
			addColumn(SQLiteType.INTEGER, "supportsFingerprintCredential");
			addColumn(SQLiteType.INTEGER, "supportsIntegrationMode");
			addColumn(SQLiteType.INTEGER, "supportsRFIDCredential");
			addColumn(SQLiteType.INTEGER, "supportsRFIDLegacy");
			addColumn(SQLiteType.INTEGER, "supportsRFIDOnlyAccess");
			addColumn(SQLiteType.INTEGER, "supportsRFIDWithCode");
			addColumn(SQLiteType.INTEGER, "supportsSecureMode");
			addColumn(SQLiteType.INTEGER, "supportsSecureModeCodeDisable");
			addColumn(SQLiteType.INTEGER, "supportsSecureModeMobileControl");
			addColumn(SQLiteType.TEXT, "supportedProtocols");
		}
	}

    /**
     * Adds supportsSchedulePerUser and pinLength. pinLength is a single value stored beside the
     * pinLengthMin and pinLengthMax range columns.
     */
    public static class LockCapabilitiesSchedulePerUserAndPinLengthColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSchedulePerUserAndPinLengthColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsSchedulePerUser");
			addColumn(SQLiteType.INTEGER, "pinLength");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsFingerprintOnlyAccessColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsFingerprintOnlyAccessColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsFingerprintOnlyAccess");
		}
	}

    /**
     * Adds tokens to UserData as a single TEXT value per user.
     */
    public static class UserDataTokensColumn extends AlterTableMigration<UserData> {
		public UserDataTokensColumn(Class<UserData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "tokens");
		}
	}

    /**
     * Adds resetCode to KeypadData as TEXT.
     */
    public static class KeypadResetCodeColumn extends AlterTableMigration<KeypadData> {
		public KeypadResetCodeColumn(Class<KeypadData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "resetCode");
		}
	}

    /**
     * Adds three TEXT chip columns in one step, so they appear together.
     */
    public static class LockCapabilitiesChipColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesChipColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "chipPrimary");
			addColumn(SQLiteType.TEXT, "chipSecondary");
			addColumn(SQLiteType.TEXT, "chipTertiary");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesHostLockAuthorizationColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesHostLockAuthorizationColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "hostLockRequiresAuthorization");
		}
	}

    /**
     * Adds one TEXT column, hostHardwareLockInfo, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesHostHardwareLockInfoColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesHostHardwareLockInfoColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "hostHardwareLockInfo");
		}
	}

    /**
     * Adds one INTEGER column, autoUnlock, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesAutoUnlockColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesAutoUnlockColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "autoUnlock");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsLowBatteryAutoUnlockColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsLowBatteryAutoUnlockColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsLowBatteryAutoUnlock");
		}
	}

    /**
     * autoClose is TEXT and autoOpen is INTEGER, so the paired settings are stored differently.
     */
    public static class LockCapabilitiesAutoCloseAndOpenColumns extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesAutoCloseAndOpenColumns(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "autoClose");
			addColumn(SQLiteType.INTEGER, "autoOpen");
		}
	}

    /**
     * Adds batteryVersion as an INTEGER.
     */
    public static class LockCapabilitiesBatteryVersionColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesBatteryVersionColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "batteryVersion");
		}
	}

    /**
     * Adds one INTEGER flag, isKeyFree, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesIsKeyFreeColumn extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesIsKeyFreeColumn(Class<LockCapabilitiesData> table) {
            super(table);
        }
        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.INTEGER, "isKeyFree");
        }
    }

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsShabbatModeColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsShabbatModeColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsShabbatMode");
		}
	}

    /**
     * Adds one INTEGER flag to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsWiFiDuringSetupColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsWiFiDuringSetupColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsWiFiDuringSetup");
		}
	}

    /**
     * Drops HostLockCapabilitiesData_Table; IF EXISTS lets this run when it is absent.
     */
    public static class DropHostLockCapabilitiesTableMigration extends BaseMigration {
        @Override
        public void migrate(@NonNull DatabaseWrapper database) {
            database.execSQL("DROP TABLE IF EXISTS HostLockCapabilitiesData_Table");
        }
    }

	/**
	 * Drops HostHardwareLockCapabilitiesData_Table the same way, as a no-op if it is missing.
	 */
	public static class DropHostHardwareLockCapabilitiesTableMigration extends BaseMigration {
        @Override
        public void migrate(@NonNull DatabaseWrapper database) {
            database.execSQL("DROP TABLE IF EXISTS HostHardwareLockCapabilitiesData_Table");
        }
    }
    /**
     * Adds supportedLockLanguages as TEXT, separate from the earlier languages column.
     */
    public static class LockCapabilitiesSupportedLockLanguagesColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportedLockLanguagesColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "supportedLockLanguages");
		}
	}

    /**
     * Adds one TEXT column, supportedDots, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportedDotsColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportedDotsColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "supportedDots");
		}
	}

    /**
     * Adds one INTEGER flag, supportsRotation, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsRotationColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsRotationColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsRotation");
		}
	}

    /**
     * Adds one INTEGER flag, supportsAtomicPins, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsAtomicPinsColumn extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesSupportsAtomicPinsColumn(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.INTEGER, "supportsAtomicPins");
		}
	}
    /**
     * Adds one INTEGER flag, supportsDeliveryMode, to LockCapabilitiesData.
     */
    public static class LockCapabilitiesSupportsDeliveryModeColumn extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesSupportsDeliveryModeColumn(Class<LockCapabilitiesData> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.INTEGER, "supportsDeliveryMode");
        }
    }
    /**
     * Adds accessControlV2 as TEXT on LockCapabilitiesData.
     */
    public static class LockCapabilitiesAccessControlV2Column extends AlterTableMigration<LockCapabilitiesData> {
		public LockCapabilitiesAccessControlV2Column(Class<LockCapabilitiesData> table) {
			super(table);
		}
		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			addColumn(SQLiteType.TEXT, "accessControlV2");
		}
	}

	/**
	 * Runs the ALTER at once, unlike the queued subclass calls. Names are concatenated into the
	 * SQL rather than bound, so callers must pass fixed identifiers; a backtick inside a name
	 * breaks the statement. Any SQLException, including a missing table, is logged as an existing
	 * column and swallowed, so the caller gets no signal.
	 */
	public static void addColumn(@NonNull DatabaseWrapper database, @NonNull String tableName, @NonNull String columnName, @NonNull String columnType) {
        try {
            // columnType follows the name verbatim. For example, (db, "CredentialData",
            // "encryptedPin", "TEXT") runs ALTER TABLE `CredentialData` ADD COLUMN `encryptedPin`
            // TEXT.
            database.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN `" + columnName + "` " + columnType);
        } catch (SQLException ignored) {
            logger.warn("Column `" + columnName + "` already exists in `" + tableName + "`, skipping");
        }
    }

    /**
     * Adds a text column to the given database table if it hasn't already been added.
     *
     * @param database The database.
     * @param tableName The name of the table to add the column to.
     * @param columnName The name of the column to add to the table.
     */
    public static void addTextColumnOrSkip(@NonNull DatabaseWrapper database, @NonNull String tableName, @NonNull String columnName) {
        // Fixes the type to TEXT and inherits addColumn's log-and-continue handling of failures.
        addColumn(database, tableName, columnName, "TEXT");
    }

	public static void addTextColumn(DatabaseWrapper database, String table, String column) {
        addTextColumnOrSkip(database, table, column);
    }

}
