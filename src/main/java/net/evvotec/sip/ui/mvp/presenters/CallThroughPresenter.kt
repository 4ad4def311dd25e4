/*
 * Sends a call-through request for a destination number and reports the outcome to the view. When
 * the request is subscribed, it checks in turn the SIP URI built from the number, the network, and
 * SIP readiness, and fails fast with a typed error at the first failed check. If all pass, it
 * sends the request through the softphone controller and waits for the callback that
 * CallThroughSipInfoCallback turns into success or error. Results arrive on the main thread. On
 * success the progress bar is dismissed and success is reported. Any failure is mapped to an
 * analytics error value, and the view is asked to retry with the same number.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.daldevo.uanalytics.ParamValues
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.data.datasource.storages.ICallingNetworkStorage
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.call.ISoftphoneController
import net.evvotec.sip.domain.model.call.CallThroughInfo
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.ui.mvp.views.ICallThroughView
import net.evvotec.sip.utils.ui.CallingUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

@InjectViewState
class CallThroughPresenter(component: UserComponent?) :
    BasePresenter<ICallThroughView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Calls)

    @Inject
    lateinit var globalStorage: IGlobalStorage

    @Inject
    lateinit var callingNetworkStorage: ICallingNetworkStorage

    @Inject
    lateinit var softphoneController: ISoftphoneController

    @Inject
    lateinit var callingUtils: CallingUtils

    @Inject
    lateinit var sipAnalyticsHelper: SipAnalyticsHelper

    @Inject
    lateinit var connectionStateService: IConnectionStateService

    @Inject
    lateinit var networkRepository: INetworkRepository

    private var subscription: Disposable? = null

    init {
        // Uses this component's own injection method; the flag is set only when a component is
        // supplied.
        component?.injectCallThroughPresenter(this)?.run { isInjected = true }
    }

    fun sendRequest(destinationNumber: String) {
        viewState.showCallThroughProgressBar()
        // Cancels a request still in flight, so its callback cannot override the new one.
        subscription?.dispose()
        // Sends the call-through SIP INFO and waits for the softphone's answer
        val requestSingle = Single.defer<Unit> {
            // Deferred so the checks run at subscribe time and in this order. For example, with a
            // blank URI and no network, the error is InvalidPhoneNumber.
            val preparedSipUri = callingUtils.prepareSipUri2(destinationNumber)
            if (preparedSipUri.isNullOrBlank()) {
                return@defer Single.error<Unit>(StartCallThroughError.InvalidPhoneNumber)
            }
            if (!(networkRepository.networkStatus.isConnected && !networkRepository.networkStatus.isRestricted())) {
                return@defer Single.error<Unit>(StartCallThroughError.NoNetworkConnection)
            }
            // Called before the readiness check so that the check sees any initialization this
            // call performs.
            softphoneController.ensureSipInitialized()
            if (!connectionStateService.isSipReady) {
                return@defer Single.error<Unit>(StartCallThroughError.SipNotRegistered)
            }
            // The Single stays pending until the softphone invokes the callback, so the progress
            // bar stays up until then.
            Single.create<Unit> { emitter ->
                val callThroughInfo = CallThroughInfo(callingNetworkStorage.callingNetwork, PhoneUtils.normalize(globalStorage.phoneNumber), preparedSipUri)
                softphoneController.sendCallThroughRequest(callThroughInfo, CallThroughSipInfoCallback(emitter))
            }
        }
        subscription = requestSingle
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    logger.info("call through finished with success, number=$destinationNumber", null)
                    viewState.dismissCallThroughProgressBar()
                    viewState.onRequestSuccess()
                },
                { throwable ->
                    val sipAmplitudeErrorType = if (throwable is StartCallThroughError.SipNotRegistered) {
                        ParamValues.SIP_NOT_REGISTERED
                    } else if (throwable is StartCallThroughError.NoNetworkConnection) {
                        ParamValues.OFFLINE
                    } else if (throwable is StartCallThroughError.InvalidPhoneNumber) {
                        ParamValues.CALL_NOT_AVAILABLE
                    } else {
                        ParamValues.SIP_NOT_REGISTERED
                    }

                    sipAnalyticsHelper.sendCallOutgoingError(sipAmplitudeErrorType)

                    viewState.dismissCallThroughProgressBar()
                    // The original, unprepared number is handed back so that the view can retry
                    // with it.
                    viewState.onRetryRequest(destinationNumber)
                }
            ).also { unsubscribeOnDestroy(it) }
    }

}
