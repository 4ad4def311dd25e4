/*
 * Login contract exposing the current account, the redirect URI and RxJava 1 streams for
 * credential login, activity login and logout, and STS token and scope handling.
 */
package net.evvotec.sip.domain.interactors.login;

import android.accounts.Account;
import android.app.Activity;

import rx.Completable;
import rx.Single;

public interface ILoginInteractor {
  Account getAccount();
  
  String getRedirectUri();
  
  Completable loginWithCredentials(String username, String password);
  
  Single loginWithActivity(Activity activity);
  
  Single logoutFromActivity(Activity activity);
  
  Single requestStsToken(String code);
  
  Completable refreshStsToken();
  
  Single fetchStsScope();
}
