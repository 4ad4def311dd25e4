package net.evvotec.sip

import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.ui.LoginActivity
import net.evvotec.sip.sync.AuthenticatorService
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.RegistrationActivity
import net.evvotec.sip.ui.RouterActivity
import net.evvotec.sip.ui.forgetPresenters
import net.evvotec.sip.ui.fragments.LoginFragment
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import net.evvotec.sip.ui.mvp.views.ILoginView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S1, S2, S4: the host starts the app, RouterActivity routes its intents, and the web login signs in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** An earlier test's login presenter must not be handed on. */
    @Before
    fun setUp() = forgetPresenters()

    @Test
    fun hostStartsTheApplicationAndRoutesLaunchShareDialAndViewToRouterActivity() {
        assertTrue(app is CallScapeApp)
        assertTrue(CallScapeApp.instance === app)
        val router = "net.evvotec.sip.ui.RouterActivity"
        fun target(intent: Intent) =
            app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)?.activityInfo?.name
        assertEquals(router, app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className)
        assertEquals(router, target(Intent(Intent.ACTION_SEND).setType("text/plain")))
        assertEquals(router, target(Intent(Intent.ACTION_DIAL, Uri.parse("tel:100"))))
        assertEquals(router, target(Intent(Intent.ACTION_VIEW, Uri.parse("tel:100"))))
    }

    @Test
    fun signedOutLaunchOpensTheLoginScreenWithItsForm() {
        val router = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_MAIN)).create().get()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started?.component?.className)
        assertTrue(router.isFinishing)
        val login = Robolectric.buildActivity(LoginActivity::class.java, started).setup().get()
        assertTrue(login.supportFragmentManager.fragments.single() is LoginFragment)
    }

    @Test
    fun webLoginRedirectSignsInOpensTheMainScreenAndDialLinksReachTheDialPad() {
        BackendSession().use { session ->
            CallScapeApp.appComponent.apiHosts().backendUrl = session.backend.baseUrl()
            val view = LoginViewRecord()
            val presenter = LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false)
            presenter.attachView(view)
            presenter.onLoginClicked(null, session.user)
            assertTrue(view.loaded!!.startsWith(session.backend.baseUrl().trimEnd('/')))

            val code = session.webLogin()
            assertTrue(presenter.onRedirect(Uri.parse("exampleapp://ststoken?code=$code")))
            val deadline = System.currentTimeMillis() + 10_000
            while (view.started == null && view.error == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            }
            assertNull(view.error)
            assertEquals(MainActivity::class.java.name, view.started?.component?.className)

            Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_DIAL, Uri.parse("tel:2002"))).create()
            val main = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, main.component?.className)
            assertEquals("2002", main.getStringExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER"))
        }
    }

    @Test
    fun androidAccountsAddAccountOpensRegistrationWhichAnswersWithTheSignedInAccount() {
        BackendSession().use { session ->
            CallScapeApp.appComponent.apiHosts().backendUrl = session.backend.baseUrl()
            shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER")
            val answers = mutableListOf<Bundle>()
            val response = object : IAccountAuthenticatorResponse.Stub() {
                override fun onResult(value: Bundle) { answers += value }
                override fun onRequestContinued() {}
                override fun onError(errorCode: Int, errorMessage: String?) {}
            }
            val service = Robolectric.setupService(AuthenticatorService::class.java)
            IAccountAuthenticator.Stub.asInterface(service.onBind(null)).addAccount(response, app.packageName, null, null, Bundle())
            val intent = answers.removeAt(0).getParcelable<Intent>(AccountManager.KEY_INTENT)

            val registration = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
            val login = registration.supportFragmentManager.findFragmentByTag(LoginFragment.TAG) as LoginFragment
            login.mFragmentPresenter.onLoginClicked(registration, session.user)
            assertTrue(login.mFragmentPresenter.onRedirect(Uri.parse("exampleapp://ststoken?code=${session.webLogin()}")))
            val deadline = System.currentTimeMillis() + 10_000
            while (!registration.isFinishing && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            }
            assertEquals(app.getString(com.necam.mobileuc.R.string.app_name), answers.single().getString(AccountManager.KEY_ACCOUNT_NAME))
        }
    }

    private class LoginViewRecord : ILoginView {
        var loaded: String? = null
        var started: Intent? = null
        var error: ILoginView.LoginErrorType? = null
        override fun setLoginEnabled(enabled: Boolean) {}
        override fun setLoginError(error: Boolean) {}
        override fun setProgressShown(shown: Boolean) {}
        override fun setWebViewShown(shown: Boolean) {}
        override fun setErrorShown(type: ILoginView.LoginErrorType?) { error = type }
        override fun startWebViewLoad(url: String) { loaded = url }
        override fun startWebViewReload() {}
        override fun stopWebViewLoad() {}
        override fun setLoginResultAndFinish(result: Intent) {}
        override fun startActivityAndFinish(activity: Intent) { started = activity }
    }
}
