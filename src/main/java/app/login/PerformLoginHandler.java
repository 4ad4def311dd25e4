package app.login;

import net.evvotec.sip.domain.interactors.login.LoginInteractor;
import net.evvotec.sip.domain.interactors.login.LoginStepFunction;
import net.evvotec.sip.domain.model.auth.Token;
import net.evvotec.sip.domain.repository.auth.IAccountRepository;

import rx.Observable;
import rx.functions.Func1;

/**
 * As Func1 it turns a Token into a stream over the API and voice scopes; its onError logs a failed
 * login (an Action1 by method reference).
 */
public final class PerformLoginHandler implements Func1 {
    public final LoginInteractor loginInteractor;

    public PerformLoginHandler(LoginInteractor loginInteractor) {
        this.loginInteractor = loginInteractor;
    }

    public final void onError(Throwable error) {
        this.loginInteractor.logger.error(error, "[performLogin() failed]", null);
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        // Input must be a Token; other values fail the cast.
        Token token = (Token) obj;
        // Each of the two scope strings is paired with the same interactor and token.
        Observable observable = Observable.from(new Object[]{"scope.api", "scope.voice"}).flatMap((Func1) new LoginStepFunction(15, loginInteractor, token));
        IAccountRepository iAccountRepository = loginInteractor.accountRepository;
        return observable.doOnNext(signedIn -> iAccountRepository.createAccount((Token) signedIn)).toCompletable();
    }
}
