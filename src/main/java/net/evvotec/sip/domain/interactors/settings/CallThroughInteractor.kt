/*
 * Call-through settings logic: numbers are formatted to E.164 with the country code from the
 * country-code repository, and the switch-to-carrier number is kept in global storage. It also
 * reports network availability and forwards device PSTN updates to their repository. No state is
 * held here, and every property getter reads its source again on each access.
 */
package net.evvotec.sip.domain.interactors.settings

import android.telephony.PhoneNumberUtils

import io.reactivex.rxjava3.core.Completable

import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.settings.IDevicePSTNSettingsRepository

class CallThroughInteractor(
    private val devicePSTNSettingsRepository: IDevicePSTNSettingsRepository,
    private val networkRepository: INetworkRepository,
    private val countryCodeRepository: ICountryCodeRepository,
    private val globalStorage: IGlobalStorage
) : ICallThroughInteractor {

    /**
     * Returns null when PhoneNumberUtils cannot format the number for the current country code.
     */
    override fun formatToE164(number: String?): String? {
        return PhoneNumberUtils.formatNumberToE164(number, countryCodeRepository.getCountryCode())
    }

    override val switchToCarrierPhoneNumber: String
        get() = globalStorage.switchToCarrierPhoneNumber

    override val formattedSwitchToCarrierPhoneNumber: String?
        get() = PhoneNumberUtils.formatNumberToE164(switchToCarrierPhoneNumber, countryCodeRepository.getCountryCode())

    override val isNetworkConnected: Boolean
        get() = networkRepository.isNetworkAvailable()

    override fun updateDevicePSTNSettings(devicePstnNumbers: DevicePSTNSettingsRequest): Completable {
        return devicePSTNSettingsRepository.updateDevicePSTNSettings(devicePstnNumbers)
    }

    /**
     * Writes the value that switchToCarrierPhoneNumber and its formatted form read back.
     */
    override fun updatePhoneNumber(number: String) {
        globalStorage.setSwitchToCarrierPhoneNumber(number)
    }
}
