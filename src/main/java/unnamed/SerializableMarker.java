/*
 * Empty class that implements Serializable, so it and its subclasses can be serialized.
 */
package unnamed;

import java.io.Serializable;

public class SerializableMarker implements Serializable {
}
