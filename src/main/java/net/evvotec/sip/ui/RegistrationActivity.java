/*
 * Add-account screen for the Android account authenticator flow. onCreate injects its
 * dependencies, takes the AccountAuthenticatorResponse from the intent and tells the account
 * manager the request continues. It then either closes at once, when an account exists and
 * credentials are not being confirmed, or shows a LoginFragment. The fragment reports back through
 * onLoginResult, which answers the pending response and sets the activity result.
 */
package net.evvotec.sip.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.necam.mobileuc.R;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.di.HasComponent;
import net.evvotec.sip.di.application.login.LoginComponent;
import net.evvotec.sip.di.application.login.LoginModule;
import net.evvotec.sip.domain.interactors.login.ILoginInteractor;
import net.evvotec.sip.ui.fragments.LoginFragment;
import net.evvotec.sip.utils.ui.ToastExt;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

public class RegistrationActivity extends AppCompatActivity implements HasComponent<LoginComponent>, LoginFragment.ILoginCallback {
    /**
     * Non-null only while the account manager request is unanswered; each answer sets it to null,
     * so onResult or onError is sent at most once.
     */
    public AccountAuthenticatorResponse accountAuthenticatorResponse;
    public LoginComponent loginComponent;
    public LoginFragment loginFragment;
    public ILoginInteractor loginInteractor;
    /**
     * 0 equals Activity.RESULT_CANCELED, the result that stays in place unless a login result is
     * set.
     */
    public static final int RESULT_CODE_DEFAULT = 0;
    public final Logger logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View.INSTANCE, AppFeature.Authentication.INSTANCE);
    public Bundle resultBundle;

    @Override
    public final LoginComponent getComponent() {
        // Created once and shared with onCreate, which checks the same field, so every caller gets
        // one component.
        if (this.loginComponent == null) {
            this.loginComponent = CallScapeApp.Companion.plusLoginComponent(new LoginModule());
        }
        return this.loginComponent;
    }

    @Override
    public final void onLoginResult(Intent result) {
        this.resultBundle = result.getExtras();
        this.logger.trace("[RegistrationActivity.onLoginResult]");
        AccountAuthenticatorResponse accountAuthenticatorResponse = this.accountAuthenticatorResponse;
        if (accountAuthenticatorResponse != null) {
            Bundle bundle = this.resultBundle;
            // Login extras go to the account manager as its result bundle; an intent without
            // extras is answered as a cancel instead.
            if (bundle != null) {
                accountAuthenticatorResponse.onResult(bundle);
            } else {
                accountAuthenticatorResponse.onError(4, "canceled");
            }
            this.accountAuthenticatorResponse = null;
        }
        // -1 is Activity.RESULT_OK, and it is set whether or not the result had extras.
        setResult(-1, result);
    }

    /**
     * A request still unanswered when the activity ends (back, or the existing-account path) is
     * answered with error 4 "canceled", so the account manager caller does not wait forever.
     */
    @Override
    public void finish() {
        AccountAuthenticatorResponse accountAuthenticatorResponse = this.accountAuthenticatorResponse;
        if (accountAuthenticatorResponse != null) {
            accountAuthenticatorResponse.onError(4, "canceled");
            this.accountAuthenticatorResponse = null;
        }
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        this.logger.trace("[RegistrationActivity.onBackPressed]");
        LoginFragment loginFragment = this.loginFragment;
        if (loginFragment != null) {
            // The fragment is told first; the superclass call then carries out the normal back
            // handling.
            loginFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CODE_DEFAULT);
        this.logger.trace("[RegistrationActivity.onCreate]");
        if (this.loginComponent == null) {
            this.loginComponent = CallScapeApp.Companion.plusLoginComponent(new LoginModule());
        }
        // Fills loginInteractor, which the account check below reads, so injection must come
        // first.
        this.loginComponent.inject(this);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Defaults to false, so an intent without this flag is treated as a plain add-account
            // request.
            boolean booleanExtra = intent.getBooleanExtra("net.evvotec.sip.EXTRA_CONFIRM_CREDENTIALS", false);
            this.accountAuthenticatorResponse = (AccountAuthenticatorResponse) intent.getParcelableExtra("accountAuthenticatorResponse");
            AccountAuthenticatorResponse accountAuthenticatorResponse = this.accountAuthenticatorResponse;
            if (accountAuthenticatorResponse != null) {
                // Tells the account manager the request is being handled before any answer is
                // sent.
                accountAuthenticatorResponse.onRequestContinued();
            }
            // Example: with an account already on the device and the flag false, the
            // already-created toast is shown and finish is called, which cancels the pending
            // request.
            if (this.loginInteractor.getAccount() != null && !booleanExtra) {
                this.logger.info("[account exists, but mIsConfirmCredentials = false, finish()]", null);
                ToastExt.show(this, R.string.error_label_account_already_created, 1);
                finish();
            }
            LoginFragment newLoginFragment = LoginFragment.newInstance(true);
            this.loginFragment = newLoginFragment;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Added to the window's root content view under the tag that the recreation branch
            // uses to find it again.
            fragmentTransaction.add(android.R.id.content, newLoginFragment, LoginFragment.TAG);
            fragmentTransaction.commit();
        } else {
            // On recreation the field is filled from the fragment manager instead of adding a
            // second fragment, and the response from the intent, still to be answered.
            this.loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
            this.accountAuthenticatorResponse = (AccountAuthenticatorResponse) getIntent().getParcelableExtra("accountAuthenticatorResponse");
        }
    }
}
