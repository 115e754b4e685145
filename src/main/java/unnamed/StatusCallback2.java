package unnamed;

public interface StatusCallback2 {
    void onStatus(StatusSource source, String str);
}
