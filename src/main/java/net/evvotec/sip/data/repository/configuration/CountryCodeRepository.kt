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

    override val defaultCountryCode: String
        get() = processedCountryCodePrefs.getDefaultCountryCode()

    /**
     * This reads the configuration id from user storage, not the value written by setCountryCode.
     */
    override fun getCountryCode(): String = userConfigurationStorage.getConfigurationId()

    override fun setCountryCode(countryCode: String) {
        processedCountryCodePrefs.setCountryCode(countryCode)
    }

    /**
     * The item type is left open, so subscribers can rely only on when an item arrives, not on its
     * value.
     */
    override fun observeCountryCode(): Observable<*> {
        return countryCodeChangesProvider.observeCountryCodeChanges()
    }

}
