/*
 * Action1 callback for LoginActivity's Rx subscriptions. Type 1 logs the received Throwable and
 * closes the activity, and every other type traces the error path and shows the login screen.
 */
package net.evvotec.sip.ui;

import rx.Completable;
import rx.functions.Action1;

/**
 * The type selects the branch in call. clearDatabase ignores both its argument and the type.
 */
public final class LoginActivityRxHandler implements Action1 {
    public final int type;
    public final LoginActivity activity;

    public LoginActivityRxHandler(LoginActivity loginActivity, int type) {
        this.type = type;
        this.activity = loginActivity;
    }

    public final Completable clearDatabase(Object obj) {
        LoginActivity loginActivity = this.activity;
        // Nothing is cleared here; the returned Completable runs the cleanup action's table-wiping
        // branch, type 1, each time it is subscribed.
        return Completable.fromAction(new LoginActivityCleanupAction(loginActivity, 1));
    }

    @Override
    public final void call(Object obj) {
        switch (this.type) {
            case 1:
                LoginActivity loginActivity = this.activity;
                loginActivity.logger.error((Throwable) obj, null);
                loginActivity.finish();
                break;
            // obj is neither cast nor read here, so this branch accepts any value.
            default:
                LoginActivity loginActivity2 = this.activity;
                loginActivity2.logger.trace("[LoginActivity.onCreate$onError]");
                loginActivity2.showLoginScreen();
                break;
        }
    }
}
