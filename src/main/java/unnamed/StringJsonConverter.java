package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.converter.TypeConverter;

/** Stores a JSON object column (doorbell settings and telemetry, raw event JSON, log entries) as its text. */
public class StringJsonConverter extends TypeConverter<String, JsonObject> {
    @Override
    public String getDBValue(JsonObject model) {
        return model == null ? null : model.toString();
    }

    @Override
    public JsonObject getModelValue(String data) {
        return data == null ? null : JsonParser.parseString(data).getAsJsonObject();
    }
}
