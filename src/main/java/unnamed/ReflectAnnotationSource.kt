/*
 * Exposes a reflected annotation as a signal, building a new descriptor on every getSignal call.
 */
package unnamed

import java.lang.annotation.Annotation

class ReflectAnnotationSource(
    name: Name?,
    val annotation: Annotation
) : ClassLikeValue(name), SignalSource {

    override fun getSignal(): AnnotationDescriptor {
        return ReflectAnnotationDescriptor(annotation)
    }

}
