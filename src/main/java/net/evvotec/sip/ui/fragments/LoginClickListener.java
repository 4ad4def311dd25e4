/*
 * Sends a click to one of three LoginFragment static handlers chosen by the code given at
 * construction: 0 calls onBackClicked, 1 onRetryClicked, and any other code onLoginClicked.
 */
package net.evvotec.sip.ui.fragments;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final int id;
    public final LoginFragment fragment;

    public LoginClickListener(LoginFragment loginFragment, int i) {
        this.id = i;
        this.fragment = loginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                LoginFragment.onBackClicked(this.fragment, view);
                return;
            case 1:
                LoginFragment.onRetryClicked(this.fragment, view);
                return;
            default:
                LoginFragment.onLoginClicked(this.fragment, view);
                return;
        }
    }
}
