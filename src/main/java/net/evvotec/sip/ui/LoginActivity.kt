/*
 * Decides at launch whether to show sign-in or go straight on. onCreate injects dependencies, then
 * reads the stored account. With none, or with a logout pending, it runs the cleanup action.
 * Otherwise it clears the database for that account on an IO thread and passes the account on once
 * that finishes. showLoginScreen adds the login fragment under its tag, and onCreate looks for
 * that tag to skip the whole check after the activity is recreated. The one Rx subscription is the
 * only background work held, and onDestroy cancels it.
 */
package net.evvotec.sip.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.login.LoginComponent
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.ui.fragments.LoginFragment
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The sign-in screen. An account already stored on the device goes on to the main screen on a
 * cleared database; without one the session is reset and the login screen shows.
 */
class LoginActivity : AppCompatActivity(), HasComponent<LoginComponent> {

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

    @JvmField
    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View, AppFeature.Authentication)

    @Inject
    lateinit var accountRepository: IAccountRepository

    @Inject
    @JvmField
    var accountSettings: ISharedPrefs? = null

    private var subscription: Subscription? = null

    private var loginComponent: LoginComponent? = null

    /** The sign-in component the login screen's presenter takes its dependencies from. */
    override fun getComponent(): LoginComponent? {
        // Built on first request and cached, so every later call on this activity instance returns
        // the same component.
        if (loginComponent == null) {
            loginComponent = CallScapeApp.plusLoginComponent(LoginModule())
        }
        return loginComponent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Injection has to come before accountRepository is read below; the lateinit field would
        // throw if read first.
        CallScapeApp.appComponent.inject(this)
        // After recreation with the login fragment already restored, the account check is skipped
        // so the session is not reset and the database not cleared a second time.
        if (savedInstanceState != null && supportFragmentManager.findFragmentByTag(LoginFragment.TAG) != null) return
        val account = accountRepository.getAccount()
        if (account == null || CallScapeApp.isLogoutRequested) {
            // The pending-logout flag is consumed here, so the next launch with a stored account
            // goes through the normal path.
            CallScapeApp.isLogoutRequested = false
            LoginActivityCleanupAction(this, 0).call()
            return
        }
        // The first subscribe argument receives the chain's result on the main thread; the second
        // receives any error from the chain.
        subscription = LoginActivityRxHandler(this, 1).clearDatabase(account)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoginActivityStartMainAction(this, account), LoginActivityRxHandler(this, 1))
    }

    override fun onDestroy() {
        // Cancelling stops the main-thread callbacks from reaching an activity that is already
        // destroyed.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun showLoginScreen() {
        logger.trace("[LoginActivity.showLoginScreen]")
        supportFragmentManager.beginTransaction()
            .replace(R.id.login_container, LoginFragment.newInstance(false), LoginFragment.TAG)
            .commitAllowingStateLoss()
    }
}
