/*
 * Contract for call-through settings: E.164 formatting, the stored switch-to-carrier number,
 * network state, and sending device PSTN settings as a Completable.
 */
package net.evvotec.sip.domain.interactors.settings

import io.reactivex.rxjava3.core.Completable

import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest

interface ICallThroughInteractor {

    fun formatToE164(number: String?): String?

    val switchToCarrierPhoneNumber: String

    val formattedSwitchToCarrierPhoneNumber: String?

    val isNetworkConnected: Boolean

    fun updateDevicePSTNSettings(devicePstnNumbers: DevicePSTNSettingsRequest): Completable

    fun updatePhoneNumber(number: String)
}
