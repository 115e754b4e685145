package unnamed;

/**
 * The application graph's start-up face, as Luna's full (UI) init uses it: {@link AppComponent}
 * extends it, so {@link AppComponent#getApplicationComponent()} hands out the one graph.
 */
public interface ApplicationComponent {

    /** Builds the graph's app-wide state objects, whose construction starts the app's background state. */
    void initialize();

    /** Builds the singletons the first screens read, so they are ready before a screen asks. */
    void warmUp();
}
