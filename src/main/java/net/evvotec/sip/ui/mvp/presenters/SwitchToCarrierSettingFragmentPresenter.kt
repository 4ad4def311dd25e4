package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.settings.ICallThroughInteractor
import net.evvotec.sip.ui.mvp.views.ISwitchToCarrierSettingView

/**
 * The switch-to-carrier number screen: shows the stored number and saves the one entered.
 */
@InjectViewState
class SwitchToCarrierSettingFragmentPresenter(component: ProfileComponent?) :
    BasePresenter<ISwitchToCarrierSettingView>() {

    @Inject
    lateinit var callThroughInteractor: ICallThroughInteractor

    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.updateActivityTitle(R.string.switch_to_carrier_enter_mobile_number_hint)
        if (isInjected) {
            viewState.updatePhoneNumber(callThroughInteractor.switchToCarrierPhoneNumber)
        }
    }

    /** Stores [phoneNumber] (digits only) as the carrier number and closes the screen. */
    fun saveCallForwardPhoneNumber(phoneNumber: String) {
        callThroughInteractor.updatePhoneNumber(phoneNumber)
        viewState.goBack()
    }
}
