/*
 * Deserializer for UntypedValue that has the context buffer the parser's input, then reads the
 * value through the returned buffer's own deserialize.
 */
package unnamed;

import java.io.IOException;
import com.google.gson.JsonParser;

@StandardImplementation
public class UntypedValueDeserializer extends BaseDeserializer<UntypedValue> {
   public UntypedValueDeserializer() {
      super(UntypedValue.class);
   }

   @Override
   public UntypedValue deserialize(JsonParser parser, DeserializationContext context) throws IOException {
      return context.bufferForInputBuffering(parser).deserialize(parser, context);
   }

   @Override
   public LogicalType logicalType() {
      return LogicalType.Untyped;
   }
}
