package app.login;

import net.evvotec.sip.domain.interactors.call.CallbackDispatcher;
import net.evvotec.sip.domain.interactors.login.LoginInteractor;
import net.evvotec.sip.domain.model.auth.Token;
import net.evvotec.sip.domain.repository.auth.IAccountRepository;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * One object serves both roles: as Func1 it turns a Token into a stream over the API and voice
 * scopes, and as Action1 it logs a failed login.
 */
public final class PerformLoginHandler implements Func1, Action1 {
    public final LoginInteractor loginInteractor;

    public PerformLoginHandler(LoginInteractor loginInteractor) {
        this.loginInteractor = loginInteractor;
    }

    @Override // rx.functions.Action1
    public final void c(Object obj) {
        // Only Throwables may reach this; any other value throws ClassCastException.
        Throwable th = (Throwable) obj;
        this.loginInteractor.logger.error(th, "[performLogin() failed]", null);
    }

    @Override // rx.functions.Func1
    public final Object c_4(Object obj) {
        // Input must be a Token; other values fail the cast.
        Token token = (Token) obj;
        LoginInteractor loginInteractor = this.loginInteractor;
        // Each of the two scope strings is paired with the same interactor and token.
        Observable observable = Observable.n(new Object[]{"scope.api", "scope.voice"}).i(new androidx.privacysandbox.ads.adservices.java.internal.a_2(15, loginInteractor, token));
        IAccountRepository iAccountRepository = loginInteractor.accountRepository;
        return observable.f(new CallbackDispatcher(iAccountRepository, 3)).z();
    }
}
