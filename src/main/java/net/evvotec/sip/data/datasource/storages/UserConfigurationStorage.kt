package net.evvotec.sip.data.datasource.storages

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.data.model.configuration.UserAccountConfiguration

/**
 * Keeps the account configuration's id and version in the preferences, and its messaging account
 * as the Android account's messaging data, where the XMPP login reads it (XmppAccountSource).
 * The configuration id is the user's country code (CountryCodeRepository): its changes are told.
 */
class UserConfigurationStorage(
    context: Context,
    private val configurationStorage: IConfigurationStorage,
) : IUserConfigurationStorage, ICountryCodeChangesProvider {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("user_account_configuration", Context.MODE_PRIVATE)

    override fun getConfigurationVersion(): Int = prefs.getInt(KEY_VERSION, 0)

    override fun getConfigurationId(): String? = prefs.getString(KEY_ID, null)

    override fun isConfigured(): Boolean = prefs.contains(KEY_ID)

    override fun saveConfiguration(configuration: UserAccountConfiguration) {
        prefs.edit()
            .putInt(KEY_VERSION, configuration.version)
            .putString(KEY_ID, configuration.id)
            .apply()
        // A configuration without a messaging account leaves the stored one as it is.
        configuration.messaging?.let { configurationStorage.setMessagingAccountData(it.toString()) }
    }

    /** Each new configuration id, while subscribed. */
    override fun observeCountryCodeChanges(): Observable<*> = Observable.create<String> { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            if (key == KEY_ID) emitter.onNext(preferences.getString(KEY_ID, null).orEmpty())
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    private companion object {
        const val KEY_VERSION = "version"
        const val KEY_ID = "id"
    }
}
