package unnamed;

public interface Callback {
    void onEvent(DatabaseConnection databaseConnection);
}
