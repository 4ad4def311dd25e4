/*
 * Runs the login screen. It sends the entered login to LoginFragmentPresenter, and the presenter
 * calls back through the ILoginView methods to show progress, errors or a WebView page, or to
 * finish the activity. initUi finds the views, wires the Next button and the keyboard action to
 * the presenter, sets up the optional WebView with the presenter's client, and reshapes window
 * insets so the layout sees only the keyboard height. The account-creation flag travels from
 * newInstance through the arguments Bundle into the presenter.
 */
package net.evvotec.sip.ui.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.login.LoginComponent
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import net.evvotec.sip.ui.mvp.views.ILoginView
import net.evvotec.sip.utils.ui.UIUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory
import kotlin.math.max

private const val ARG_ACCOUNT_CREATION = "account_creation"

class LoginFragment : BaseFragment(), ILoginView {

    /**
     * The host activity implements this to receive the login result; setLoginResultAndFinish does
     * nothing if it does not.
     */
    interface ILoginCallback {
        fun onLoginResult(result: Intent)
    }

    companion object {
        const val TAG: String = "LoginFragment"

        @JvmStatic
        fun newInstance(accountCreation: Boolean) = LoginFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_ACCOUNT_CREATION, accountCreation)
            }
        }
    }

    private val mLogger: ILogger = LoggerFactory.getLogger(
        AppSoftwareLevel.UI.View, AppFeature.Authentication
    )

    /**
     * The generated presenters binder assigns this field, and initUi reads it, so it must be bound
     * before initUi runs.
     */
    @InjectPresenter
    lateinit var mFragmentPresenter: LoginFragmentPresenter

    private lateinit var mNextButton: View
    private lateinit var mLoginView: EditText
    private lateinit var mProgressView: View
    /**
     * It is looked up without a non-null assertion and set to null on teardown, so every use goes
     * through a safe call.
     */
    private var mWebView: WebView? = null
    private lateinit var mErrorContainer: ViewGroup
    private lateinit var mLoginError: TextView

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUi(view: View, savedInstanceState: Bundle?) {
        mLoginView = view.findViewById(R.id.login)!!
        mNextButton = view.findViewById(R.id.btn_login)!!
        mProgressView = view.findViewById(R.id.progress)!!
        mWebView = view.findViewById(R.id.web_view)
        mErrorContainer = view.findViewById(R.id.error_container)!!
        mLoginError = view.findViewById(R.id.login_error)!!

        mNextButton.setOnClickListener {
            mFragmentPresenter.onLoginClicked(activity, mLoginView.text.toString())
        }
        // Both the soft keyboard's Done action and a hardware Enter key-down submit the login;
        // returning true consumes the event, and false leaves it to default handling.
        mLoginView.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                mFragmentPresenter.onLoginClicked(activity, textView.text.toString())
                true
            } else {
                false
            }
        }

        mWebView?.settings?.javaScriptEnabled = true
        // Cached pages are served even when expired, and the network is used only when nothing is
        // cached.
        mWebView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        mWebView?.webViewClient = mFragmentPresenter.createWebViewClient()

        ViewCompat.setOnApplyWindowInsetsListener(
            view.findViewById<ViewGroup>(R.id.container)!!
        ) { container, insets ->
            val keyboard = max(0, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom -
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            val newInsets = WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, keyboard))
                .build()
            ViewCompat.onApplyWindowInsets(container, newInsets)
            newInsets
        }
    }

    override fun onBackPressed(): Boolean {
        return mFragmentPresenter.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setProgressShown(null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mLogger.log("[LoginFragment.onDestroy]")
    }

    override fun setProgressShown(shown: Boolean) {
        mProgressView.visibility = if (shown) View.VISIBLE else View.GONE
    }

    override fun setErrorShown(type: ILoginView.LoginErrorType?) {
        // The keyboard is hidden before any error layout replaces the content.
        UIUtils.setKeyboardShown(mLoginView, false, false)
        mErrorContainer.removeAllViews()
        if (type != null) {
            // Ordinals of ILoginView.LoginErrorType
            when (type.ordinal) {
                // Ordinals 0 to 3 pick the no-auth, devices-limit, network and unknown layouts.
                // Any other ordinal leaves the container empty but still makes it visible.
                0 -> {
                    inflateErrorLayout(R.layout.login_error_no_auth)
                }
                1 -> {
                    inflateErrorLayout(R.layout.login_error_devices_limit)
                }
                2 -> {
                    inflateErrorLayout(R.layout.login_error_network)
                }
                3 -> {
                    inflateErrorLayout(R.layout.login_error_unknown)
                }
            }
            mErrorContainer.visibility = View.VISIBLE
        } else {
            mErrorContainer.visibility = View.GONE
        }
    }

    override fun setLoginResultAndFinish(result: Intent) {
        (activity as? ILoginCallback)?.run {
            onLoginResult(result)
            // The host activity finishes right after it receives the result, and only if it
            // implements ILoginCallback.
            activity?.finish()
        }
    }

    override fun setLoginEnabled(enabled: Boolean) {
        // Only disabling hides the keyboard; enabling leaves it as it is.
        if (!enabled) UIUtils.setKeyboardShown(mLoginView, false, false)
        mLoginView.isEnabled = enabled
        mNextButton.isEnabled = enabled
    }

    override fun setLoginError(error: Boolean) {
        // The error background and the inline message are switched together, so they always agree.
        mLoginView.setBackgroundResource(if (error) R.drawable.login_edittext_bg_error else R.drawable.login_edittext_bg_selector)
        mLoginError.visibility = if (error) View.VISIBLE else View.GONE
    }

    override fun setWebViewShown(shown: Boolean) {
        mWebView?.visibility = if (shown) View.VISIBLE else View.GONE
    }

    override fun startActivityAndFinish(activity: Intent) {
        getActivity()?.apply {
            // The WebView is stopped, and if its parent is a ViewGroup it is also detached,
            // destroyed and nulled before the next activity starts. The whole block is skipped
            // when the fragment has no activity.
            mWebView?.run {
                stopLoading()
                parent?.let {
                    if (it is ViewGroup) {
                        it.removeView(this)
                        destroy()
                        mWebView = null
                    }
                }
            }
            startActivity(activity)
            finish()
        }
    }

    override fun startWebViewLoad(url: String) {
        mWebView?.loadUrl(url)
    }

    override fun startWebViewReload() {
        mWebView?.reload()
    }

    override fun stopWebViewLoad() {
        mWebView?.stopLoading()
    }

    /**
     * Missing arguments and a missing flag both give false, because the nullable result is
     * compared with true.
     */
    @ProvidePresenter
    fun provideLoginWebViewPresenter() = LoginFragmentPresenter(
        getComponent(LoginComponent::class.java),
        arguments?.getBoolean(ARG_ACCOUNT_CREATION, false) == true
    )

    private fun inflateErrorLayout(@LayoutRes layout: Int) {
        // Old content is cleared first, so only one error layout is in the container.
        with(mErrorContainer) {
            removeAllViews()
            LayoutInflater.from(context).inflate(layout, this, true)
        }

        with(mErrorContainer) {
            // The refresh and back buttons are wired only if the inflated layout has them; the
            // safe calls skip any that are absent.
            findViewById<View>(R.id.button_refresh)?.setOnClickListener {
                mFragmentPresenter.onRefreshClicked(activity)
            }
            findViewById<View>(R.id.button_back)?.setOnClickListener {
                mFragmentPresenter.onBackClicked()
            }
        }
    }
}
