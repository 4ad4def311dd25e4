/*
 * Declares what a presenter can tell the settings screen. It covers entry visibility, call-through
 * number and availability, SIP IP version and enablement, emergency portal options, ringtone name,
 * and one-off navigation and errors. It sets no default state strategy.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import net.evvotec.sip.domain.model.sip.SipIpVersion

interface ISettingsView : MvpView {
    fun updateCallerIdVisibility(isVisible: Boolean)
    fun updateCallForwardingVisibility(isVisible: Boolean)
    fun updateCallBlockingVisibility(isVisible: Boolean)
    fun openCallerIdFragment()
    fun updateCallThroughAvailability(number: String?, isAvailable: Boolean)
    fun updateSipIpVersion(ipVersion: SipIpVersion?)
    fun setEnableSipSettings(isEnableSipSettings: Boolean)
    fun makeEmergencyPortalAvailable(isEmergencyPortalAvailable: Boolean)
    fun setTheWayToOpenEmergencyPortal(isPortalEnabledFromSettings: Boolean)
    fun setSelectedRingtoneName(name: String?)
    fun showConnectionError()
    fun callingNetworkOnboardingNotAvailable()
    fun updateSwitchToCarrierVisibility(isAvailable: Boolean)
}
