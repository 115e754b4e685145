package unnamed;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

/**
 * Column properties of the LocationAlert table that LocationAlert's queries filter and order on:
 * the device, the creation time and the alert (stored through AlertKindConverter).
 */
public final class LocationAlertTable {
    public static final Property<String> deviceId = new Property<>(LocationAlert.class, "deviceId");

    public static final Property<Long> timestamp = new Property<>(LocationAlert.class, "timestamp");

    public static final TypeConvertedProperty<String, LocationAlert.Alert> alert =
            new TypeConvertedProperty<>(LocationAlert.class, "alert", true, modelClass -> new LocationAlert.AlertKindConverter());

    private LocationAlertTable() {
    }
}
