/*
 * Runs after login succeeds: it saves the account's name as the login user, starts MainActivity
 * and finishes the login screen.
 */
package net.evvotec.sip.ui;

import android.accounts.Account;

import net.evvotec.sipdata.utils.log.Logger;

import rx.functions.Action0;

public final class LoginActivityStartMainAction implements Action0 {
    public final LoginActivity activity;
    public final Account account;

    public LoginActivityStartMainAction(LoginActivity loginActivity, Account account) {
        this.activity = loginActivity;
        this.account = account;
    }

    @Override
    public final void call() {
        LoginActivity loginActivity = this.activity;
        Logger logger = loginActivity.logger;
        logger.trace("[LoginActivity.onCreate$onSuccess]");
        // The account is required; a null one throws NullPointerException here.
        String name = this.account.name;
        logger.trace("[LoginActivity.startMainActivity]");
        loginActivity.accountSettings.setLoginUser(name);
        loginActivity.startActivity(MainActivity.createIntent());
        // Finishing removes the login screen, so pressing back from MainActivity does not return
        // to it.
        loginActivity.finish();
    }
}
