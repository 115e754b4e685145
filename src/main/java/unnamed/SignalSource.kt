/*
 * A Named source whose getSignal returns an AnnotationDescriptor2.
 */
package unnamed

interface SignalSource : Named {
    fun getSignal(): AnnotationDescriptor2
}
