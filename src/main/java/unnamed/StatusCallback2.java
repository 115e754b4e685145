/*
 * Callback that takes a CountryListAdapter and a status string.
 */
package unnamed;

public interface StatusCallback2 {
    void onStatus(CountryListAdapter source, String str);
}
