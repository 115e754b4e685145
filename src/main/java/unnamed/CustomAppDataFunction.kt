/*
 * Wraps a CustomAppDataController receiver as a one-argument function, so it can be passed where a
 * Function1 taking ObjectData is expected.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference to [CustomAppDataController.createCustomAppDataInController].
 */
internal class CustomAppDataFunction(controller: Any?) :
  FunctionReferenceImpl(1, controller, CustomAppDataController::class.java,
    "createCustomAppDataInController",
    "createCustomAppDataInController(Lcom/google/nest/platform/mesh/serialization/ObjectData;)Lcom/google/home/google/CustomAppData;",
    0), Function1<ObjectData, Any> {

  /**
   * Throws ClassCastException if the receiver is not a CustomAppDataController.
   */
  override fun invoke(p0: ObjectData): Any {
    return (this.receiver as CustomAppDataController).createCustomAppDataInController(p0);
  }
}
