/*
 * Runs the app under Robolectric to check its start-up paths. One test asks the package manager
 * where the launcher, share, dial and view intents resolve. Another drives RouterActivity to
 * LoginActivity, signs in through the WebView against a BackendSession, then sends a dial link
 * through the router. A third calls AuthenticatorService's binder to add an account and follows
 * the returned intent into RegistrationActivity. Each session is closed by use, and setUp clears
 * stored presenters so one test's login state never reaches the next.
 */
package net.evvotec.sip

import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.ui.LoginActivity
import net.evvotec.sip.sync.AuthenticatorService
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.RegistrationActivity
import net.evvotec.sip.ui.RouterActivity
import net.evvotec.sip.ui.forgetPresenters
import net.evvotec.sip.ui.fragments.LoginFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.tapAsUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host starts the app, RouterActivity routes its intents, and the web login signs in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** An earlier test's login presenter must not be handed on. */
    @Before
    fun setUp() = forgetPresenters()

    /**
     * target() sets this app's package on each intent, so resolveActivity looks only at its
     * activities. A null result gives a null name, which fails the comparison with the router's
     * class name.
     */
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
    fun theLaunchedLoginScreensWebSignInOpensTheMainScreenAndDialLinksReachTheDialPad() {
        // The app component's ApiHosts is pointed at the session's backend before the router is
        // built, so the login page the WebView loads has that backend's base URL, which signInOn
        // checks.
        BackendSession().use { session ->
            CallScapeApp.appComponent.apiHosts().backendUrl = session.backend.baseUrl()
            // Only create() runs. With no session the router starts LoginActivity and finishes, so
            // the started intent is read from the application's shadow.
            val router = Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_MAIN)).create().get()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, started?.component?.className)
            assertTrue(router.isFinishing)
            val login = Robolectric.buildActivity(LoginActivity::class.java, started).setup().get()
            session.signInOn(login)
            // Sign-in ends after the redirect is handled, so the test waits for the login screen
            // to finish before it checks the session.
            assertTrue(idleUntil { login.isFinishing })
            assertTrue(CallScapeApp.getUserSessionManager().checkSession())
            assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)

            // Once signed in, a DIAL of "tel:2002" goes to MainActivity, with "2002" (the number
            // without its scheme) in the phone-number extra.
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
            val errors = mutableListOf<Int>()
            // The stub records every result bundle and error code. The first answer must carry
            // KEY_INTENT, so addAccount is expected to answer with a screen to open rather than an
            // account.
            val response = object : IAccountAuthenticatorResponse.Stub() {
                override fun onResult(value: Bundle) { answers += value }
                override fun onRequestContinued() {}
                override fun onError(errorCode: Int, errorMessage: String?) { errors += errorCode }
            }
            val service = Robolectric.setupService(AuthenticatorService::class.java)
            IAccountAuthenticator.Stub.asInterface(service.onBind(null)).addAccount(response, app.packageName, null, null, Bundle())
            val intent = answers.removeAt(0).getParcelable<Intent>(AccountManager.KEY_INTENT)

            // Turned before signing in, the screen still answers with the account.
            val registration = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().recreate().get()
            session.signInOn(registration)
            assertTrue(idleUntil { registration.isFinishing })
            // single() needs exactly one answer after the first was removed, and its account name
            // must be the app_name string.
            assertEquals(app.getString(com.necam.mobileuc.R.string.app_name), answers.single().getString(AccountManager.KEY_ACCOUNT_NAME))

            // Adding it again finds the account there: the screen closes and the request is answered canceled.
            IAccountAuthenticator.Stub.asInterface(service.onBind(null)).addAccount(response, app.packageName, null, null, Bundle())
            // The second addAccount again answers with an intent. The screen built from it
            // finishes at once because the account exists, and ERROR_CODE_CANCELED must be the
            // only error of the whole test.
            val again = Robolectric.buildActivity(RegistrationActivity::class.java, answers.last().getParcelable<Intent>(AccountManager.KEY_INTENT)).setup().get()
            assertTrue(again.isFinishing)
            assertEquals(listOf(AccountManager.ERROR_CODE_CANCELED), errors)
        }
    }

    /**
     * Types the user on [screen]'s login form and taps its sign-in button; the user's sign-in on the page
     * the WebView then loads is the stand-in's: its redirect goes to the client the screen gave the WebView.
     */
    private fun BackendSession.signInOn(screen: FragmentActivity) {
        val form = screen.supportFragmentManager.findFragmentByTag(LoginFragment.TAG)!!.requireView()
        form.findViewById<EditText>(R.id.login).run { assertTrue(isShown && isEnabled); setText(user) }
        form.findViewById<View>(R.id.btn_login).tapAsUser()
        val web = form.findViewById<WebView>(R.id.web_view)
        val page = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertTrue(web.isShown && page.toString().startsWith(backend.baseUrl().trimEnd('/')))
        // The redirect is the page's redirect_uri plus the code that webLogin gets for this user.
        // A failed web login leaves "code=null".
        val redirect = Uri.parse("${page.getQueryParameter("redirect_uri")}?code=${webLogin()}")
        // The app's WebViewClient is handed a main-frame redirect directly. It must return true,
        // so the client handles the URL instead of the WebView loading it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
    }
}
