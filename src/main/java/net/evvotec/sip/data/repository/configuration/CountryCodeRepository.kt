/*
 * Gives the domain layer access to country codes through three stores. The default code and codes
 * that are set go through processed-country-code preferences. The current code is the user
 * configuration's id, and changes come from a provider stream. Both getters turn a null stored
 * value into an empty string. setCountryCode writes to the preferences while getCountryCode reads
 * configuration storage, so a set does not show up in the next get.
 */
package net.evvotec.sip.data.repository.configuration

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.datasource.storages.ICountryCodeChangesProvider
import net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage
import net.evvotec.sip.data.datasource.storages.preferences.IProcessedCountryCodePrefs
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository

@UserScope
internal class CountryCodeRepository(
    private val processedCountryCodePrefs: IProcessedCountryCodePrefs,
    private val userConfigurationStorage: IUserConfigurationStorage,
    private val countryCodeChangesProvider: ICountryCodeChangesProvider
) : ICountryCodeRepository {

    override fun getDefaultCountryCode(): String = processedCountryCodePrefs.getDefaultCountryCode().orEmpty()

    override fun getCountryCode(): String = userConfigurationStorage.getConfigurationId().orEmpty()

    override fun setCountryCode(countryCode: String) {
        processedCountryCodePrefs.setCountryCode(countryCode)
    }

    /** The changed country codes, as the user configuration storage emits them. */
    @Suppress("UNCHECKED_CAST")
    override fun observeCountryCode(): Observable<String> {
        // Unchecked cast: a non-String element fails only when a subscriber uses it as a String.
        return countryCodeChangesProvider.observeCountryCodeChanges() as Observable<String>
    }

}
