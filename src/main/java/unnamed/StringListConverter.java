package unnamed;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list column (user, invite, feature and id lists) as its JSON array text and reads it
 * back. No file shows the stored text form, so the app's Gson writes it; a missing value reads
 * back as an empty list, as OfflineKey.OfflineKeyConverter does.
 */
public class StringListConverter extends TypeConverter<String, List> {
    @Override
    public String getDBValue(List model) {
        return model == null ? null : GsonProvider2.getGson().toJson(model);
    }

    @Override
    public List getModelValue(String data) {
        if (data == null) return new ArrayList<>(0);
        return GsonProvider2.getGson().fromJson(data, List.class);
    }
}
