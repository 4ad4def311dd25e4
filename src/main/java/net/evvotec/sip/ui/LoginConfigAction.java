/*
 * Action0 keyed by an int type whose call changes no state for any type.
 */
package net.evvotec.sip.ui;

import net.evvotec.sip.CallScapeApp;

import rx.functions.Action0;

public final class LoginConfigAction implements Action0 {
    public final int type;

    public LoginConfigAction(int type) {
        this.type = type;
    }

    @Override
    public final void call() {
        // There is no default branch, so every type other than 0 does nothing.
        switch (this.type) {
            case 0:
                // Only reads the static values; nothing else is done here.
                int requestCode = LoginActivity.DEFAULT_REQUEST_CODE;
                String tag = CallScapeApp.TAG;
                break;
        }
    }
}
