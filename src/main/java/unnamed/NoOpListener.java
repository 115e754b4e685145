package unnamed;

public interface NoOpListener extends ListenerBase {

}
