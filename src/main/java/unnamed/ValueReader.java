/*
 * Reads a value from a JsonSource; readAsObject delegates to readValue unless overridden.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

public interface ValueReader {

    default Object readAsObject(JsonSource p) throws JsonMappingException
    {
        return readValue(p);
    }

    Object readValue(JsonSource p) throws JsonMappingException;

}
