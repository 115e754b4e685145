/*
 * Produces a ValueReader from settings and a type description.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

public interface JsonDeserializer
{
    public ValueReader deserialize(DeserializationSettings p, TypeDescription context)
        throws JsonMappingException;
}
