package net.evvotec.sip.domain.repository.auth;

import rx.Completable;
import rx.Observable;
import rx.Single;

public interface IAuthRepository {
    Completable refreshSession();

    Single login(String username, String password);

    Single loginWithSecret(String username, String password, String secret);

    void logout();

    /**
     * Returns an Observable, unlike the Single-returning login methods. It takes the same three
     * arguments as loginWithSecret.
     */
    Observable loginStream(String username, String password, String secret);
}
