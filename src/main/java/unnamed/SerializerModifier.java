/*
 * Three abstract hooks taking a config and a bean description: one may replace a given serializer,
 * one finds a serializer, one a deserializer.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

public abstract class SerializerModifier {
	public abstract ic9<Object> modifySerializer(bmf config, p79 beanDesc, ic9<Object> serializer) throws JsonMappingException;
	public abstract ic9<Object> findSerializer(bmf config, p79 beanDesc) throws JsonMappingException;
	public abstract qjh findDeserializer(nlf config, p79 beanDesc) throws JsonMappingException;
}
