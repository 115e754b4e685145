/*
 * Extension that gives a reflection Type's raw class through TypeUtils.
 */
package unnamed

import java.lang.reflect.Type

 fun Type.rawType(): Class<*> = TypeUtils.getRawType(this)
