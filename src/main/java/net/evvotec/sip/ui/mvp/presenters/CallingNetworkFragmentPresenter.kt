/*
 * Drives the calling-network screen: it shows the stored carrier-switch number and whether carrier
 * switching is on, and saves a preferred network choice. Dependencies come from an optional
 * profile component; without one, attachView does nothing beyond the base call. Every attachView
 * reloads the number and switch state, not only the first one, so returning to the screen
 * refreshes them. Saving checks the formatted number and connectivity first, then sends a PSTN
 * settings request while a progress dialog is shown, and hands success to SyncOrCallThroughAction.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.data.datasource.storages.ICallingNetworkStorage
import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest
import net.evvotec.sip.data.repository.contacts.SyncOrCallThroughAction
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.analytics.CallThroughAnalyticsHelper
import net.evvotec.sip.domain.interactors.settings.ICallThroughInteractor
import net.evvotec.sip.ui.mvp.transitions.profile.settings.NetworkCallingScreenTransitions
import net.evvotec.sip.ui.mvp.views.ICallingNetworkView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

@InjectViewState
class CallingNetworkFragmentPresenter(
    component: ProfileComponent?
) : BasePresenter<ICallingNetworkView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Profile)

    @Inject
    lateinit var callThroughInteractor: ICallThroughInteractor

    @Inject
    lateinit var callingNetworkScreenTransitions: NetworkCallingScreenTransitions

    @Inject
    lateinit var callThroughAnalyticsHelper: CallThroughAnalyticsHelper

    @Inject
    lateinit var callingNetworkStorage: ICallingNetworkStorage

    init {
        component?.let {
            it.inject(this)
            isInjected = true
        }
    }

    override fun attachView(view: ICallingNetworkView) {
        // The base call comes first so the view is attached before the loads below push state to
        // it.
        super.attachView(view)
        if (!isInjected) return
        loadPhoneNumber()
        loadCurrentNetwork()
    }

    private fun loadPhoneNumber() {
        val formatToCarrierPhoneNumber = callThroughInteractor.switchToCarrierPhoneNumber
        viewState.updatePhoneNumber(formatToCarrierPhoneNumber)
    }

    private fun loadCurrentNetwork() {
        viewState.updateCallingNetwork(callingNetworkStorage.isCarrierSwitchEnabled())
    }

    /**
     * networkCallingCallback is the carrier-switch flag placed in the request; callsSipCallback is
     * only passed through to the success action.
     */
    fun updatePreferredCallingNetwork(
        callsSipCallback: () -> Unit, networkCallingCallback: Boolean
    ) {
        val switchToCarrierPhoneNumber = callThroughInteractor.formattedSwitchToCarrierPhoneNumber
        // An absent or empty formatted number means there is nothing usable to send, so the view
        // is told the number is invalid.
        if (switchToCarrierPhoneNumber.isNullOrEmpty()) {
            viewState.notifyInvalidPhoneNumber()
            return
        }
        // When offline, the save is reported as failed at once and no request is attempted.
        if (!callThroughInteractor.isNetworkConnected) {
            viewState.notifySettingsSavingFailed()
            return
        }
        // The formatted number is normalized to its country-code form before sending; the dialog
        // appears on subscribe, and PresenterFinallyAction runs on success, error or dispose.
        callThroughInteractor.updateDevicePSTNSettings(
            DevicePSTNSettingsRequest(
                PhoneUtils.getNormalizedCountryCodePhoneNumber(switchToCarrierPhoneNumber),
                networkCallingCallback
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSavingProgressDialog() }
            .doFinally(PresenterFinallyAction(this, 0))
            .subscribe(
                SyncOrCallThroughAction(
                    this, switchToCarrierPhoneNumber, callsSipCallback, networkCallingCallback
                ), {
                    // Request failures are logged and shown with the same message used for being
                    // offline.
                    logger.error(throwable = it)
                    viewState.notifySettingsSavingFailed()
                }).autoDispose()
    }
}
