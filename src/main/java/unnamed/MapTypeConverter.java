package unnamed;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Map;

/**
 * Stores a map column (UserData's lock rules and tokens: string keys to string lists) as its JSON
 * object text, written and read by the app's Gson like StringListConverter.
 */
public class MapTypeConverter extends TypeConverter<String, Map> {
    @Override
    public String getDBValue(Map model) {
        return model == null ? null : GsonProvider2.getGson().toJson(model);
    }

    @Override
    public Map getModelValue(String data) {
        return data == null ? null : GsonProvider2.getGson().fromJson(data, Map.class);
    }
}
