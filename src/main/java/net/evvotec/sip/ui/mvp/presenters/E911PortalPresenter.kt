/*
 * Loads the E911 portal form. It checks the network, then fetches the portal URI and the form
 * fields, combines them into E911FormRequestData and hands that to the view, showing progress
 * first and an error on failure. Only one request is kept at a time in subscription.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.net.Uri
import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import net.evvotec.sip.domain.interactors.e911.IE911PortalInteractor
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.ui.mvp.model.e911.E911FormRequestData
import net.evvotec.sip.ui.mvp.views.E911PortalView
import net.evvotec.sip.utils.extensions.unsubscribeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * init runs with this presenter as receiver, so it can inject the fields, and its Boolean result
 * decides whether the first attach makes a request.
 */
@InjectViewState
class E911PortalPresenter(init: E911PortalPresenter.() -> Boolean) : BasePresenter<E911PortalView>() {

    @Inject
    lateinit var eIE911PortalInteractor: IE911PortalInteractor

    @Inject
    lateinit var networkRepository: INetworkRepository

    private val logger: ILogger by lazyLogger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Main
    )

    /**
     * Holds the latest request so that a repeated makeRequest can cancel it first.
     */
    var subscription: Subscription? = null

    /** Set once the component has injected the presenter; no request is made before. */
    var isReady = false

    init {
        logger.logInfo("[E911PortalPresenter]")
        if (init()) {
            isReady = true
        }
    }

    override fun onFirstViewAttach() {
        if (isReady) {
            makeRequest()
        }
    }

    fun makeRequest() {
        // Both connected and internet available must be true; otherwise only the connection error
        // is shown, with no progress.
        val canRequest = networkRepository.networkStatus.isConnected && networkRepository.networkStatus.isInternetAvailable
        if (!canRequest) {
            viewState.showConnectionFailedError()
            return
        }

        viewState.showProgress()

        subscription?.unsubscribeQuietly()

        val uriSingle: Single<Uri> = eIE911PortalInteractor.getPortalUri()
        val fieldsSingle: Single<Map<String, String>> = eIE911PortalInteractor.getFormFields()

        // zip emits once both sources succeed, and an error from either goes to the error handler.
        // No subscribeOn is applied, so the sources start on the calling thread unless they switch
        // threads themselves.
        subscription = Single.zip(
            uriSingle, fieldsSingle
        ) { uri, fields -> E911FormRequestData(uri, fields) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { formData -> viewState.loadContent(formData) },
                { throwable ->
                    throwable.printStackTrace()
                    viewState?.showSomethingWentWrongError()
                }
            )

        subscription?.let {
            addSubscription(it)
        }
    }
}
