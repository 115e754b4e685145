package unnamed;

public enum DeliveryMode {
    UNSPECIFIED(0),

    DIRECT(1),

    PEER(2),

    REMOTE(3);

    private final int code;

    static {
        yl6.a(values());
    }

    private DeliveryMode(int code) { this.code = code; }

    /**
     * Returns the code of DeliveryMode.
     *
     * @return the code.
     */
    public final int getCode() {
        return code;
    }
}
