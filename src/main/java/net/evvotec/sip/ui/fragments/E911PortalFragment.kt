/*
 * Runs the E911 address flow in a WebView under E911PortalPresenter's control. The presenter is
 * built with a lambda that injects from MainComponent, else from ProfileComponent, and reports
 * whether either was found. The view then switches between the progress, content and error panes
 * as the presenter calls showProgress, loadContent, showContent and the error methods. loadContent
 * posts the form as URL-encoded fields, and PortalClient reveals the page when it finishes unless
 * the error pane is up. The host hears onPortalOpened from initUi and onPortalClosed from success
 * or onCloseClicked.
 */
package net.evvotec.sip.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.view.isVisible
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.IE911PortalCallback
import net.evvotec.sip.ui.mvp.model.e911.E911FormRequestData
import net.evvotec.sip.ui.mvp.presenters.E911PortalPresenter
import net.evvotec.sip.ui.mvp.views.E911PortalView

/**
 * Shows the emergency (E911) address portal in a web view: the presenter fetches the portal
 * address and the form fields, which are posted to it. The host is told when the portal opens,
 * closes or fails.
 */
class E911PortalFragment : BaseFragment(R.layout.fragment_e911_portal), E911PortalView {

    @InjectPresenter
    lateinit var presenter: E911PortalPresenter

    @ProvidePresenter
    fun providePresenter(): E911PortalPresenter = E911PortalPresenter {
        val mainComponent = getComponent(MainComponent::class.java)
        val profileComponent = getComponent(ProfileComponent::class.java)
        // MainComponent is tried first; the lambda returns false when neither component is found.
        when {
            mainComponent != null -> { mainComponent.inject(this); true }
            profileComponent != null -> { profileComponent.inject(this); true }
            else -> false
        }
    }

    /**
     * Read from activity on each use; it is null while detached or when the host is not an
     * IE911PortalCallback, and the host then hears nothing.
     */
    private val callback: IE911PortalCallback? get() = activity as? IE911PortalCallback

    private lateinit var webView: WebView
    private lateinit var progress: View
    private lateinit var errorContainer: View
    private lateinit var errorText: TextView

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the layout lacks any of these views.
        webView = view.findViewById<WebView>(R.id.web_view)!!
        progress = view.findViewById<View>(R.id.progress)!!
        errorContainer = view.findViewById<View>(R.id.error_container)!!
        errorText = view.findViewById<TextView>(R.id.error_text)!!
        // Lets the portal pages run their scripts.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = PortalClient()
        view.findViewById<View>(R.id.action_btn)!!.setOnClickListener(E911PortalClickListener(this, 0))
        view.findViewById<View>(R.id.close_btn)!!.setOnClickListener(E911PortalClickListener(this, 1))
        // Runs each time the view is created, so a re-created view reports the opening again.
        callback?.onPortalOpened()
    }

    override fun showProgress() {
        // After each of these three methods, exactly one of progress, error pane and web view is
        // visible.
        progress.isVisible = true
        errorContainer.isVisible = false
        webView.isVisible = false
    }

    override fun showContent() {
        progress.isVisible = false
        errorContainer.isVisible = false
        webView.isVisible = true
    }

    override fun showConnectionFailedError() {
        showError(R.string.e911_portal_connection_error)
    }

    override fun showSomethingWentWrongError() {
        showError(R.string.e911_portal_request_error)
    }

    private fun showError(textRes: Int) {
        progress.isVisible = false
        webView.isVisible = false
        errorContainer.isVisible = true
        errorText.setText(textRes)
    }

    /** Posts the form fields to the portal address, as the portal's form would. */
    override fun loadContent(data: E911FormRequestData) {
        // Example: fields name to "A B" and city to "X" give name=A%20B&city=X; pair order follows
        // the map's iteration order.
        val body = data.fields.entries.joinToString("&") { (name, value) ->
            Uri.encode(name) + "=" + Uri.encode(value)
        }
        // Kotlin's toByteArray encodes the body as UTF-8.
        webView.postUrl(data.uri.toString(), body.toByteArray())
    }

    override fun success() {
        callback?.onPortalClosed()
    }

    private inner class PortalClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            // onPageFinished also fires after a failed load; this check keeps the error pane from
            // being replaced by the failed page.
            if (errorContainer.isVisible.not()) {
                showContent()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // Every load error reported here shows the generic request error, not the connection
            // error.
            showSomethingWentWrongError()
        }
    }

    companion object {
        const val TAG = "E911PortalFragment"

        @JvmStatic
        fun newInstance(): E911PortalFragment = E911PortalFragment()

        /** Retries the request that failed. */
        @JvmStatic
        fun onActionClicked(fragment: E911PortalFragment, view: View?) {
            // The panes then follow whatever the presenter calls next.
            fragment.presenter.makeRequest()
        }

        @JvmStatic
        fun onCloseClicked(fragment: E911PortalFragment, view: View?) {
            // The same host call that success() makes.
            fragment.callback?.onPortalClosed()
        }
    }
}
