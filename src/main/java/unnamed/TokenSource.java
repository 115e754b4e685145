/*
 * Fetches Token values for several lock IDs as a stream, or for one.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface TokenSource {

  Observable<Token> fetchTokens(String... lockIds);

  Single<Token> fetchToken(String lockId);

}
