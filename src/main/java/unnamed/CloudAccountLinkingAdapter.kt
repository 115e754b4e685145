/*
 * Exposes the controller method named below as a one-argument function. invoke casts the stored
 * receiver to CloudAccountLinkingController and passes the ObjectData straight through, so any
 * other receiver fails with ClassCastException.
 */
package unnamed

class CloudAccountLinkingAdapter(receiver: Any?) :
    FunctionReferenceAdapter(
        1,
        receiver,
        CloudAccountLinkingController::class.java,
        "createCloudAccountLinkingInController",
        "createCloudAccountLinkingInController(Lcom/google/nest/platform/mesh/serialization/ObjectData;)Lcom/google/home/google/CloudAccountLinking;",
        0,
    ),
    Function1<ObjectData, Any?> {
    override fun invoke(p0: ObjectData): Any? {
        return (receiver as CloudAccountLinkingController).createCloudAccountLinkingInController(p0)
    }
}
