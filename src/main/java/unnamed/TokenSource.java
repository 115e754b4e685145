package unnamed;

public interface TokenSource {

  btc<Token> fetchTokens(String... lockIds);

  j6g<Token> fetchToken(String lockId);

}
