package net.evvotec.sip.domain.interactors.configuration

import java.util.Locale
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository

/**
 * The app places emergency calls (911) itself only in the North American countries it serves;
 * elsewhere the phone's own dialer comes first.
 */
class CountryCodeInteractor(
    private val countryCodeRepository: ICountryCodeRepository
) : ICountryCodeInteractor {

    override fun isNativeDialerFirst(): Boolean {
        val countryCode = countryCodeRepository.getCountryCode().uppercase(Locale.ROOT)
        return countryCode.isNotEmpty() && countryCode !in APP_DIALER_COUNTRIES
    }

    override fun isNativeDialerFirstForEmergency(): Boolean = isNativeDialerFirst()

    private companion object {
        val APP_DIALER_COUNTRIES = setOf("US", "CA")
    }
}
