/*
 * Holds a backend call's outcome as a Status2 plus a wait in milliseconds. Every factory builds an
 * AutoBackendResponse, and only ok takes a caller-given wait. The three error factories all use
 * -1, so a caller cannot read a wait from an error response.
 */
package unnamed;

public abstract class BackendResponse {

    public enum Status2 {
        OK,
        TRANSIENT_ERROR,
        FATAL_ERROR,
        INVALID_PAYLOAD
    }

    public static BackendResponse fatalError() {
        return new AutoBackendResponse(Status2.FATAL_ERROR, -1L);
    }

    public static BackendResponse invalidPayload() {
        return new AutoBackendResponse(Status2.INVALID_PAYLOAD, -1L);
    }

    public static BackendResponse ok(long j) {
        return new AutoBackendResponse(Status2.OK, j);
    }

    public static BackendResponse transientError() {
        return new AutoBackendResponse(Status2.TRANSIENT_ERROR, -1L);
    }

    public abstract long getWaitMillis();

    public abstract Status2 getStatus();
}
