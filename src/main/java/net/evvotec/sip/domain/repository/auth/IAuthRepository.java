package net.evvotec.sip.domain.repository.auth;

import rx.Completable;
import rx.Observable;
import rx.Single;

public interface IAuthRepository {
    Completable refreshSession();

    /** Exchanges the code the web login redirected with for the session token. */
    Single requestToken(String code, String clientId);

    /** Forgets the session's tokens. */
    void clearSession();

    Single login(String username, String password);

    Single loginWithSecret(String username, String password, String secret);

    void logout();

    /**
     * Returns an Observable, unlike the Single-returning login methods. It takes the same three
     * arguments as loginWithSecret.
     */
    Observable loginStream(String username, String password, String secret);
}
