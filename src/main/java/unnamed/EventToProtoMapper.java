/*
 * Shared function object that casts its argument to Event and returns EventProtoMappers.toProto of
 * it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class EventToProtoMapper implements Function1 {

  public static final EventToProtoMapper INSTANCE = new EventToProtoMapper();

  @Override
  public Object invoke(Object object) {
    return EventProtoMappers.toProto((Event) object);
  }
}
