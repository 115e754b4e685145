package unnamed;

/** The app's logger under the other name some callers use; see {@link Logger4}. */
public interface Logger2 extends Logger4 {
}
