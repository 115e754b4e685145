/*
 * Request stub whose constructor hands the factory's default instance to its base.
 */
package unnamed;

public final class ServiceRequestStub extends ServiceStubBase implements ProtoMessageOrBuilder {
    public ServiceRequestStub(ServiceRequest request) {
        super(ServiceFactory.getDefaultInstance());
    }
}
