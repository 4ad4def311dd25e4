/*
 * Drives the screen for editing the carrier-switch phone number: it prefills the stored number
 * and, on save, validates, formats and sends it as a PSTN settings request. An empty input clears
 * the number and turns carrier switching off, while a nonempty input keeps the stored switch
 * state. Injection happens only when a profile component is given, and onFirstViewAttach does
 * nothing without it. Checks run in a fixed order: length, then E.164 formatting, then
 * connectivity. Each failing check notifies the view and stops before any request is made.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.data.datasource.storages.ICallingNetworkStorage
import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.analytics.CallThroughAnalyticsHelper
import net.evvotec.sip.domain.interactors.settings.ICallThroughInteractor
import net.evvotec.sip.ui.mvp.transitions.profile.settings.NetworkCallingSettingScreenTransitions
import net.evvotec.sip.ui.mvp.views.ICallingNetworkSettingView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

@InjectViewState
class CallingNetworkSettingFragmentPresenter(
    component: ProfileComponent?
) : BasePresenter<ICallingNetworkSettingView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Profile)

    @Inject
    lateinit var callThroughInteractor: ICallThroughInteractor

    @Inject
    lateinit var networkCallingSettingScreenTransitions: NetworkCallingSettingScreenTransitions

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

    override fun onFirstViewAttach() {
        if (!isInjected) return
        loadPhoneNumber()
    }

    private fun loadPhoneNumber() {
        val carrierNumber = callThroughInteractor.switchToCarrierPhoneNumber
        // A null stored number sends nothing to the view, so the input stays as the view had it.
        carrierNumber?.let { viewState?.updatePhoneNumber(it) }
    }


    fun onSaveClick(inputPhoneNumber: String) {
        val carrierSwitchEnabled: Boolean
        val normalizedNumber: String

        // Length is checked on the raw input: one character such as 5, or more than fifteen
        // characters, is rejected, while zero characters passes through and means clearing.
        if (inputPhoneNumber.count() == 1 || inputPhoneNumber.count() > 15) {
            viewState.notifyInvalidPhoneNumber()
            return
        }

        if (inputPhoneNumber.isNullOrEmpty()) {
            carrierSwitchEnabled = false
            normalizedNumber = ""
        } else {
            // A nonempty number keeps whatever carrier-switch state is already stored.
            carrierSwitchEnabled = callingNetworkStorage.isCarrierSwitchEnabled()
            val formattedNumber = callThroughInteractor.formatToE164(inputPhoneNumber)
            // Input that the interactor cannot format to E.164 is rejected before normalizing.
            if (formattedNumber.isNullOrEmpty()) {
                viewState.notifyInvalidPhoneNumber()
                return
            }
            normalizedNumber = PhoneUtils.getNormalizedCountryCodePhoneNumber(formattedNumber)
        }

        // Connectivity is checked only after validation, so an invalid number is reported even
        // when offline.
        if (!callThroughInteractor.isNetworkConnected) {
            viewState.notifySettingsSavingFailed()
            return
        }

        // The request carries the normalized or empty number plus the switch flag; the dialog
        // shows on subscribe, PresenterFinallyAction runs however the stream ends, and success
        // goes to PresenterAction along with the number sent.
        callThroughInteractor.updateDevicePSTNSettings(
            DevicePSTNSettingsRequest(
                normalizedNumber,
                carrierSwitchEnabled
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSavingProgressDialog() }
            .doFinally(PresenterFinallyAction(this, 1))
            .subscribe(PresenterAction(this, normalizedNumber, 1), {
                // Request failures are logged and reuse the message shown when offline.
                logger.error(throwable = it)
                viewState.notifySettingsSavingFailed()
            }).autoDispose()
    }

    companion object
}
