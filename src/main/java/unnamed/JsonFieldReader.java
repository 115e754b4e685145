/*
 * Reads typed values from a Gson JsonObject by key, returning -1 or null when a key is missing.
 * getChild wraps a missing child as an empty object, so chained lookups fall back to those
 * defaults.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class JsonFieldReader {

  public JsonObject json;

  public JsonFieldReader(@NonNull JsonObject json) {
    this.json = json;
  }

  /**
   * Expects the key to exist, because json.get yields null for an absent key; getFloatValue checks
   * has before calling here.
   */
  public final JsonPrimitive findElement(String elementName) {
    JsonElement element = json.get(elementName);
    return element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
  }

  public float getFloatValue(@NonNull String key) {
    if (json.has(key)) {
      JsonPrimitive element = findElement(key);
      if (element != null) {
        return element.getAsFloat();
      }
    }
    return -1;
  }

  public JsonFieldReader getChild(@NonNull String key) {
    return json.has(key) ?
        new JsonFieldReader(json.getAsJsonObject(key)) :
        new JsonFieldReader(new JsonObject());
  }

  public String getStringValue(@NonNull String key) {
    return json.has(key) ? json.get(key).getAsString() : null;
  }
}
