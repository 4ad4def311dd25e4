/*
 * Drives web sign-in. onLoginClicked builds the login page URL from the redirect URI and the login
 * hint, then has the view load it in a WebView. The client from createWebViewClient hands each
 * navigation to onRedirect, which catches the redirect and exchanges its code for tokens, fetches
 * the scope, and then calls onSignedIn. redirectUri is the shared state: it is set while a login
 * page is open and cleared by showError or onBackPressed, and once cleared every URL loads as an
 * ordinary page. A failure at any step goes through showError, which resets the screen so the user
 * can try again.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import java.io.IOException
import javax.inject.Inject
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.di.application.login.LoginComponent
import net.evvotec.sip.domain.interactors.login.ILoginInteractor
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.mvp.views.ILoginView
import net.evvotec.sip.ui.mvp.views.ILoginView.LoginErrorType
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Sign-in through the token service's web login: the login typed on the screen opens the login
 * page, whose redirect to the app's own URI brings the code the session tokens are requested
 * with. Signed in, the main screen opens, or the added account goes back to the account settings.
 */
@InjectViewState
class LoginFragmentPresenter(component: LoginComponent?, private val accountCreation: Boolean) :
    MvpPresenter<ILoginView>() {

    @Inject
    lateinit var loginInteractor: ILoginInteractor

    @Inject
    lateinit var apiHosts: ApiHosts

    /**
     * Non-null only while a login page flow runs; onRedirect and onBackPressed test it to know
     * whether a flow is active.
     */
    private var redirectUri: String? = null
    /**
     * Kept so that onRefreshClicked can repeat the last attempt with the same login.
     */
    private var lastLogin: String? = null
    /**
     * The token request started by onRedirect; it is cancelled on back press and on destroy.
     */
    private var subscription: Subscription? = null

    init {
        component?.inject(this)
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun onLoginClicked(activity: Activity?, login: String) {
        // A blank login, such as "   ", only flags the field and starts nothing.
        if (login.isBlank()) {
            viewState.setLoginError(true)
            return
        }
        lastLogin = login
        viewState.setLoginError(false)
        viewState.setErrorShown(null)
        viewState.setLoginEnabled(false)
        viewState.setProgressShown(true)
        // The redirect URI is stored before the page loads, so onRedirect can recognise it when
        // the login page redirects.
        val redirect = loginInteractor.getRedirectUri().also { redirectUri = it }
        // For example, login "user1" yields the resolved sts/login URL with redirect_uri and
        // login_hint=user1 appended as encoded query parameters.
        val url = Uri.parse(apiHosts.resolve(ApiHosts.API + "sts/login")).buildUpon()
            .appendQueryParameter("redirect_uri", redirect)
            .appendQueryParameter("login_hint", login)
            .build()
        viewState.setWebViewShown(true)
        viewState.startWebViewLoad(url.toString())
    }

    fun createWebViewClient(): WebViewClient = object : WebViewClient() {
        // Returning true keeps the WebView from loading the URL itself, and onRedirect returns
        // true only for the app's redirect.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            onRedirect(request.url)

        override fun onPageFinished(view: WebView, url: String?) {
            viewState.setProgressShown(false)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Failed subresources such as images or scripts are ignored; only a failed main page
            // ends the flow with a network error.
            if (request.isForMainFrame) showError(LoginErrorType.NETWORK)
        }
    }

    /** The login page's redirect to the app's URI carries the code; any other page loads as usual. */
    fun onRedirect(uri: Uri): Boolean {
        // With no flow running, every URL loads normally.
        val redirect = redirectUri ?: return false
        // This is a prefix match, so the redirect is caught with any query string appended, e.g.
        // the redirect URI followed by "?code=abc".
        if (!uri.toString().startsWith(redirect)) return false
        val code = uri.getQueryParameter("code")
        // A redirect without a code is still consumed, so the WebView never loads the app's URI,
        // and it counts as not authorised.
        if (code == null) {
            showError(LoginErrorType.NO_AUTH)
            return true
        }
        viewState.stopWebViewLoad()
        viewState.setWebViewShown(false)
        viewState.setProgressShown(true)
        // The scope is fetched only after the code exchange succeeds. Results are observed on the
        // main thread because both outcomes update the view.
        subscription = loginInteractor.requestStsToken(code)
            .flatMap { loginInteractor.fetchStsScope() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSignedIn() }, { showError(errorType(it as Throwable)) })
        return true
    }

    fun onBackPressed(): Boolean {
        // Returning false lets the host handle back as usual when no login page is open.
        if (redirectUri == null) return false
        // Cancels any token request in flight, so onSignedIn cannot run after the user has backed
        // out.
        subscription?.unsubscribe()
        redirectUri = null
        viewState.stopWebViewLoad()
        viewState.setWebViewShown(false)
        viewState.setProgressShown(false)
        viewState.setLoginEnabled(true)
        return true
    }

    fun onRefreshClicked(activity: Activity?) {
        // Does nothing before the first attempt.
        lastLogin?.let { onLoginClicked(activity, it) }
    }

    fun onBackClicked() {
        viewState.setErrorShown(null)
        viewState.setLoginEnabled(true)
    }

    private fun onSignedIn() {
        viewState.setProgressShown(false)
        val account: Account? = loginInteractor.getAccount()
        // When adding an account, its name and type are returned as the result. Otherwise, or when
        // the interactor finds no account, the main screen opens.
        if (accountCreation && account != null) {
            viewState.setLoginResultAndFinish(
                Intent()
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                    .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            )
        } else {
            viewState.startActivityAndFinish(MainActivity.createIntent())
        }
    }

    private fun showError(type: LoginErrorType) {
        // Clearing it makes later navigations of the hidden WebView load normally instead of being
        // taken for the redirect.
        redirectUri = null
        viewState.setWebViewShown(false)
        viewState.setProgressShown(false)
        viewState.setLoginEnabled(true)
        viewState.setErrorShown(type)
    }

    private fun errorType(error: Throwable): LoginErrorType = when {
        // The IOException may arrive wrapped, so its cause is checked too.
        error is IOException || error.cause is IOException -> LoginErrorType.NETWORK
        // A message containing "invalid_grant" counts as rejected credentials. A null message
        // falls through to UNKNOWN.
        error.message?.contains("invalid_grant") == true -> LoginErrorType.NO_AUTH
        else -> LoginErrorType.UNKNOWN
    }
}
