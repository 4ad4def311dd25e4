/*
 * Deferred Action0 used by LoginActivity's Rx chains. Type 0 resets the user session and shows the
 * login screen, and any other type wipes every table of the app's Room database.
 */
package net.evvotec.sip.ui;

import androidx.room.RoomDatabase;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.data.datasource.db.AppDatabase;

import rx.functions.Action0;

public final class LoginActivityCleanupAction implements Action0 {
    public final int type;
    public final LoginActivity activity;

    public LoginActivityCleanupAction(LoginActivity loginActivity, int type) {
        this.type = type;
        this.activity = loginActivity;
    }

    @Override
    public final void call() {
        int type = this.type;
        LoginActivity loginActivity = this.activity;
        switch (type) {
            case 0:
                CallScapeApp.Companion.getAppComponent().resetUserSession();
                loginActivity.showLoginScreen();
                break;
            default:
                RoomDatabase database;
                // Fetched under the AppDatabase class lock, so this lookup is serialized with
                // other code that locks the same class.
                synchronized (AppDatabase.class) {
                    database = AppDatabase.Companion.getInstance(loginActivity);
                }
                // Room rejects clearAllTables on the main thread, so this branch must run on a
                // background scheduler.
                database.clearAllTables();
                break;
        }
    }
}
