/*
 * Pairs a session id with a start time read from the service clock at construction. When no id is
 * given, the session manager's current id is used.
 */
package unnamed;

public final class TimestampedId {

    public final String sessionId;
    public long startTime;

    public TimestampedId(MeasurementService service, String sessionId, GeneralConfig config) {
        this(service, sessionId);
    }

    public TimestampedId(MeasurementService service, GeneralConfig config) {
        this(service, service.getSessionManager().getSessionId());
    }

    public TimestampedId(MeasurementService service, String sessionId) {
        this.sessionId = sessionId;

        startTime = service.getClock().now();
    }
}
