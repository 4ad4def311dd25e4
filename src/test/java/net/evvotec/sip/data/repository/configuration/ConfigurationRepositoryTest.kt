/*
 * Checks that ConfigurationRepository builds the SIP configuration from the backend's user account
 * configuration, stores it, serves it from storage when the backend is unreachable, and forgets it
 * on clear. Collaborators these tests do not exercise are dynamic proxies that answer false to
 * boolean calls and throw otherwise, so any unexpected use shows up as
 * UnsupportedOperationException. AccountData stands in for the account's user data, and the
 * scheduler only records the refresh delays it is asked for.
 */
package net.evvotec.sip.data.repository.configuration

import android.app.Application
import java.lang.reflect.Proxy
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi
import net.evvotec.sip.data.datasource.rest.gateways.voice.ISipConfigurationGateway
import net.evvotec.sip.data.datasource.storages.IConfigurationStorage
import net.evvotec.sip.data.datasource.storages.UserConfigurationStorage
import net.evvotec.sip.data.model.configuration.mapper.ConfigurationsDataMapper
import net.evvotec.sip.domain.model.configuration.ConfigurationNotFoundException
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.model.sip.SipTransportType
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The softphone's SIP configuration comes from the account configuration on the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigurationRepositoryTest {

    /** The Android account's user data, as ConfigurationStorage keeps it. */
    private class AccountData : IConfigurationStorage {
        var sip: String? = null
        var messaging: String? = null
        /**
         * Every write or clear of the SIP data resets reconfigure, so isConfigurationRequired is
         * true only after setNeedsReconfiguration(true) with no later SIP change.
         */
        var reconfigure = false
        override fun getSipAccountData(): String? = sip
        override fun getMessagingAccountData(): String? = messaging
        override fun setSipAccountData(sipAccountData: String?) { sip = sipAccountData; reconfigure = false }
        override fun setMessagingAccountData(messagingAccountData: String?) { messaging = messagingAccountData }
        override fun clearSipAccountData() { sip = null; reconfigure = false }
        override fun clearMessagingAccountData() { messaging = null }
        override fun setNeedsReconfiguration(value: Boolean) { reconfigure = value }
        override val isConfigurationRequired: Boolean get() = reconfigure
    }

    /**
     * Builds an instance of interface T whose boolean methods return false and whose other methods
     * throw UnsupportedOperationException naming the method; reified T supplies the interface
     * class at runtime.
     */
    private inline fun <reified T> absent(): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, _ -> if (method.returnType == java.lang.Boolean.TYPE) false else throw UnsupportedOperationException(method.name) } as T

    @get:Rule
    val session = BackendSession().signIn()
    private val accountData = AccountData()
    /**
     * Each refresh delay, in seconds, that the scheduler below is asked for, with null kept as
     * passed.
     */
    private val scheduled = mutableListOf<Long?>()

    /**
     * One UserConfigurationStorage over the shared accountData serves both the repository and the
     * default account-configuration repository, so a fresh repository sees what an earlier one
     * stored.
     */
    private fun repository(
        api: ConfigurationApi = session.api(ConfigurationApi::class.java)
    ): ConfigurationRepository {
        val userConfiguration = UserConfigurationStorage(session.context, accountData)
        return ConfigurationRepository(
            accountData,
            session.refreshTokens,
            absent<ISipConfigurationGateway>(),
            ConfigurationsDataMapper(),
            absent<IAppConfigRepository>(),
            object : IConfigurationUpdateScheduler {
                override fun scheduleRefresh(delaySeconds: Long?, useAppConfigInterval: Boolean) { scheduled += delaySeconds }
            },
            userConfiguration,
            null,
            DefaultUserAccountConfigurationRepository(api, userConfiguration)
        )
    }

    @Test
    fun `the SIP configuration is fetched from the backend, stored, and served when the backend is gone`() {
        session.backend.setSipServer("127.0.0.1", 5062, "TCP")
        val repository = repository()
        assertFalse(repository.isLoaded())

        // The first fetch asks the backend, maps the account configuration into a
        // SipConfiguration, and leaves the repository loaded and configured.
        val remote = repository.fetchRemoteConfig().toBlocking().value()
        assertEquals("127.0.0.1", remote.userDomain)
        assertEquals(5062, remote.serverPort)
        assertEquals(session.number, remote.userName)
        assertEquals(session.password, remote.password)
        assertEquals(SipTransportType.TCP, remote.transportType)
        assertTrue(repository.isLoaded())
        assertTrue(repository.isConfigured())
        assertEquals(session.user, UserConfigurationStorage(session.context, accountData).getConfigurationId())

        // The feature-flag path emits the same configuration, from storage.
        val cached = repository.fetchFeatureFlags().toBlocking().value() as SipConfiguration
        assertEquals(5062, cached.serverPort)

        // With the backend unreachable, the stored configuration still serves a fresh repository.
        val unreachable = object : ConfigurationApi {
            override fun getUserAccountConfiguration() =
                rx.Single.error<net.evvotec.sip.data.model.configuration.UserAccountConfiguration>(java.io.IOException("unreachable"))
        }
        // This new repository shares accountData with the first, so its fetch falls back to the
        // stored configuration.
        val offline = repository(unreachable).fetchRemoteConfig().toBlocking().value()
        assertEquals("127.0.0.1", offline.userDomain)

        repository.clearConfiguration()
        assertFalse(repository.isLoaded())
        // After the clear, the lookup fails with ConfigurationNotFoundException, either directly
        // or wrapped by the Rx1 blocking call.
        val error = runCatching { repository.getSipConfiguration().toBlocking().value() }.exceptionOrNull()
        assertTrue(error is ConfigurationNotFoundException || error?.cause is ConfigurationNotFoundException)
    }

    @Test
    fun `a second fetch asks the backend again and gets the changed SIP server`() {
        session.backend.setSipServer("127.0.0.1", 5062, "TCP")
        val repository = repository()
        assertEquals(5062, repository.fetchRemoteConfig().toBlocking().value().serverPort)

        session.backend.setSipServer("127.0.0.1", 5063, "TCP")
        // The second fetch returns the new port 5063 as soon as the backend changes, so the fetch
        // is not answered from the stored copy.
        assertEquals(5063, repository.fetchRemoteConfig().toBlocking().value().serverPort)
    }
}
