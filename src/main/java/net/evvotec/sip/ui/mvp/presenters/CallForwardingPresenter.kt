/*
 * Loads the call forwarding web form for the current profile. Once dependencies are injected, the
 * first attached view triggers a request. The request checks the network, then fetches the routing
 * page URL and a fresh routing token together and combines them into form request data for the
 * view to load. Only one request is held at a time: a new request or destroying the presenter
 * disposes the old one. Script in the loaded page can send messages back through a WebView bridge
 * method, which passes them straight to the view.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.webkit.JavascriptInterface
import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.callforwarding.ICallForwardingInteractor
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.ui.mvp.model.callforwarding.CallForwardingFormRequestData
import net.evvotec.sip.ui.mvp.views.ICallForwardingView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class CallForwardingPresenter(component: ProfileComponent?) :
    BasePresenter<ICallForwardingView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)

    @Inject
    lateinit var callForwardingInteractor: ICallForwardingInteractor
    @Inject
    lateinit var networkRepository: INetworkRepository

    private var subscription: Disposable? = null

    init {
        // Injection happens only when a component is supplied, and only then is the flag set here,
        // so without a component the lateinit fields stay unset.
        component?.inject(this)?.run { isInjected = true }
    }

    @JavascriptInterface
    fun onMessageReceived(data: String) {
        viewState.showMessageFromPortal(data)
    }

    override fun onFirstViewAttach() {
        // The request reads the lateinit dependencies, so it is skipped when injection did not
        // happen, since reading them would throw.
        if (isInjected) makeRequest()
    }

    fun makeRequest() {
        // The form is requested only while the network is connected and usable
        if (networkRepository.networkStatus.isConnected && !networkRepository.networkStatus.isRestricted()) {
            viewState.showProgress()
            // Drops any earlier pending request so that only the latest result reaches the view.
            subscription.disposeQuietly()
            // Both sources are subscribed together, and the data is built only when both succeed;
            // an error from either one goes to the error branch.
            subscription = Single.zip(
                callForwardingInteractor.getRoutingPageUrl(),
                callForwardingInteractor.refreshRoutingToken(),
                ::CallForwardingFormRequestData
            )
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ queryParams ->
                    viewState.loadContent(queryParams)
                }, {
                    logger.error(it, "Can't get call forwarding form query parameters", null)
                    viewState.showSomethingWentWrongError()
                })
        } else {
            viewState.showConnectionFailedError()
        }
    }

    override fun onDestroy() {
        // Disposing before the base teardown keeps a late result from reaching the view after
        // destroy.
        subscription.disposeQuietly()
        super.onDestroy()
    }

}
