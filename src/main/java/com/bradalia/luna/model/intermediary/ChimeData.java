/*
 * DBFlow model for a chime's id, name, type, serial and doorbell id, filled from a Chime or by
 * ChimeData_Table. The nested converter stores the type as its enum ordinal.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.Chime;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class ChimeData extends BaseModel {
    public static final class ChimeTypeConverter extends TypeConverter<Integer, Chime.ChimeType> {

        @Override
        public Integer getDBValue(Chime.ChimeType model) {
            // Example: the first ChimeType constant stores 0, so reordering the constants changes
            // what stored rows mean.
            return model.ordinal();
        }

        @Override
        public Chime.ChimeType getModelValue(Integer data) {
            // a NULL column has no chime type
            if (data == null) {
                return null;
            }
            // A value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
            return Chime.ChimeType.values()[data];
        }
    }

    public ChimeData() {
    }

    public ChimeData(Chime chime) {
        chimeID = chime.getID();
        name = chime.getName();
        chimeType = chime.getChimeType();
        serialNumber = chime.getSerial();
        doorbellID = chime.getDoorbellId();
    }

    public String chimeID;
    public String name;
    public Chime.ChimeType chimeType;
    public String serialNumber;
    public String doorbellID;
}
