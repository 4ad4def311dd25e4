/*
 * Builds the login and logout flows as RxJava 1 streams over the auth, account, settings and
 * client-instance repositories. Credential login runs in strict sequence: secret login, a mapping
 * step, a handler step, a session refresh, and an STS scope fetch. Logout unregisters the client,
 * clears the current user's identity if a user session exists, then starts activity-based
 * authentication again. Several methods read settings or session state when the stream is built,
 * not when it is subscribed.
 */
package net.evvotec.sip.domain.interactors.login;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import net.evvotec.sip.data.datasource.xmpp.gateways.GatewayDispatchAction;
import net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.RosterWindowDispatchAction;
import net.evvotec.sip.di.application.user.UserComponent;
import net.evvotec.sip.di.application.user.UserSessionManager;
import net.evvotec.sip.domain.repository.app.IAppStateRepository;
import net.evvotec.sip.domain.repository.auth.IAccountRepository;
import net.evvotec.sip.domain.repository.auth.IAuthRepository;
import net.evvotec.sip.domain.repository.client_instance.IClientInstanceRepository;
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.rx.RxSchedulers;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

import rx.Completable;
import rx.Single;
import rx.internal.util.UtilityFunctions;

import app.login.PerformLoginHandler;

public class LoginInteractor implements ILoginInteractor {
  public final Logger logger = LoggerFactory.getLogger(AppSoftwareLevel.Domain.INSTANCE, AppFeature.Authentication.INSTANCE);
  
  public final Context context;
  
  public final IAuthRepository authRepository;
  
  public final IAccountRepository accountRepository;
  
  public final ISystemSettingsRepository systemSettingsRepository;
  
  public final IClientInstanceRepository clientInstanceRepository;
  
  public final UserSessionManager userSessionManager;
  
  public final IAppStateRepository appStateRepository;
  
  @Override
  public final Account getAccount() {
    return this.accountRepository.getAccount();
  }
  
  @Override
  public final String getRedirectUri() {
    // Getting the URI clears the auth session as a side effect, so even a caller that only needs
    // the string resets the session.
    this.authRepository.clearSession();
    return "exampleapp://ststoken";
  }
  
  @Override
  public final Single loginWithActivity(Activity activity) {
    // subscribeOn moves the authentication work onto the IO scheduler, so subscribing from the
    // main thread does not block it.
    return this.accountRepository.authenticate(activity).subscribeOn(RxSchedulers.io());
  }
  
  @Override
  public final Single requestStsToken(String code) {
    // The client ID is read from settings on every call and passed with the code to the token
    // request.
    String clientId = this.systemSettingsRepository.getClientId();
    return this.authRepository.requestToken(code, clientId);
  }
  
  @Override
  public final Single fetchStsScope() {
    // requestStsToken and refreshStsToken fetch account info for this same key.
    return this.accountRepository.fetchAccountInfo("scope.sts");
  }
  
  @Override
  public final Completable loginWithCredentials(String username, String password) {
    // The device ID is read once, when the chain is built, and the same value goes to both the
    // secret login and the mapping step.
    String deviceId = this.systemSettingsRepository.getDeviceId();
    // Each andThen waits for the previous step to finish, and a failure skips all later steps.
    // refreshSession() and fetchStsScope() are called while this chain is built, even though their
    // work runs in order. The scope fetch is turned into a Completable, so its value is dropped.
    // Errors from any step reach the onError of a second, separate PerformLoginHandler.
    return authRepository.loginWithSecret(username, password, deviceId)
            .map(new LoginStepFunction(14, this, deviceId))
            .flatMapCompletable(new PerformLoginHandler(this))
            .andThen(authRepository.refreshSession())
            .andThen(fetchStsScope().toCompletable())
            .doOnCompleted(new RosterWindowDispatchAction(this, 4))
            .doOnError(new PerformLoginHandler(this)::onError)
            .subscribeOn(RxSchedulers.io());
  }
  
  @Override
  public final Completable refreshStsToken() {
    // A null value from the account-info fetch becomes an error with the message "Empty token".
    // Any non-null value completes with no result.
    return this.accountRepository.fetchAccountInfo("scope.sts").flatMapCompletable(token -> token == null ? Completable.error(new NullPointerException("Empty token")) : Completable.complete());
  }
  
  // Unregisters the client instance, ends the user session if there is one, then authenticates again.
  @Override
  public final Single logoutFromActivity(Activity activity) {
    // onErrorComplete with alwaysTrue turns any unregister failure into completion, so logout goes
    // on to clear the user and re-authenticate.
    Completable completable = this.clientInstanceRepository.unregisterClientInstance().onErrorComplete(UtilityFunctions.alwaysTrue());
    // The user component is read once, when the chain is built. If it is null, an empty
    // Completable takes the place of the identity clearing.
    UserComponent userComponent = userSessionManager.userComponent;
    // The clearing stream is RxJava 3, so RxExtensions converts it to RxJava 1 before it is
    // chained with andThen.
    return completable.andThen(RxExtensions.toRxJava1Completable(userComponent == null ? CompletableEmpty.INSTANCE
            : userComponent.getCurrentUserCleaner().clearUserIdentity().doOnComplete(new GatewayDispatchAction(userSessionManager, 5))))
            .andThen(loginWithActivity(activity));
  }
  
  public LoginInteractor(Context context, UserSessionManager userSessionManager, IAppStateRepository appStateRepository, IAccountRepository accountRepository, IAuthRepository authRepository, IClientInstanceRepository clientInstanceRepository, ISystemSettingsRepository systemSettingsRepository) {
    this.context = context;
    this.accountRepository = accountRepository;
    this.authRepository = authRepository;
    this.userSessionManager = userSessionManager;
    this.systemSettingsRepository = systemSettingsRepository;
    this.clientInstanceRepository = clientInstanceRepository;
    this.appStateRepository = appStateRepository;
  }
}
