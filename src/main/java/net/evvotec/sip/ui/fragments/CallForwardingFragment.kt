package net.evvotec.sip.ui.fragments

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import java.net.URLEncoder
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.model.callforwarding.CallForwardingFormRequestData
import net.evvotec.sip.ui.mvp.presenters.CallForwardingPresenter
import net.evvotec.sip.ui.mvp.views.ICallForwardingView
import net.evvotec.sip.utils.ui.ToastExt

/**
 * The call routing page of the voice portal, in a web view. The page is opened with the routing
 * token posted to it, talks back through the presenter, and ends on a page whose address carries
 * the result.
 */
class CallForwardingFragment : BaseFragment(R.layout.fragment_call_forwarding), ICallForwardingView {

    @InjectPresenter
    lateinit var presenter: CallForwardingPresenter

    private lateinit var webView: WebView
    private lateinit var progress: View
    private var portalHost: String? = null

    @ProvidePresenter
    fun providePresenter(): CallForwardingPresenter =
        CallForwardingPresenter(getComponent(ProfileComponent::class.java))

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUi(view: View, savedInstanceState: Bundle?) {
        progress = view.findViewById(R.id.call_forwarding_progress)
        webView = view.findViewById(R.id.call_forwarding_web_view)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(presenter, JS_INTERFACE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                presenter.callForwardingInteractor.handleRoutingResult(request.url)
                // Only the portal's own host loads here, so no other page reaches the script bridge.
                return portalHost == null || !portalHost.equals(request.url.host, ignoreCase = true)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                showContent()
            }
        }
    }

    override fun loadContent(data: CallForwardingFormRequestData) {
        portalHost = data.uri.host
        val form = "token=" + URLEncoder.encode(data.token, "UTF-8")
        webView.postUrl(data.uri.toString(), form.toByteArray())
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
        webView.visibility = View.GONE
    }

    override fun showContent() {
        progress.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    override fun showConnectionFailedError() {
        progress.visibility = View.GONE
        ToastExt.show(activity, R.string.error_label_network, Toast.LENGTH_LONG)
    }

    override fun showSomethingWentWrongError() {
        progress.visibility = View.GONE
        ToastExt.show(activity, R.string.error_label_try_again, Toast.LENGTH_LONG)
    }

    /** The portal's page calls on the web view's bridge thread; the toast is shown on the main thread. */
    override fun showMessageFromPortal(message: String) {
        activity?.let { it.runOnUiThread { Toast.makeText(it, message, Toast.LENGTH_LONG).show() } }
    }

    companion object {
        const val TAG = "CallForwardingFragment"
        private const val JS_INTERFACE_NAME = "Android"

        @JvmStatic
        fun newInstance(): CallForwardingFragment = CallForwardingFragment()
    }
}
