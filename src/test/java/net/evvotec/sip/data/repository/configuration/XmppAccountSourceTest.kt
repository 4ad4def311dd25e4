/*
 * Checks that XmppAccountSource fills an XmppConfigurationHolder from the messaging account data.
 * That data is stored when the default account-configuration repository fetches the user's
 * configuration. AccountData keeps only the messaging string, and IGlobalStorage is a proxy.
 * Before any fetch the fill reports false and the holder stays incomplete; afterward the holder
 * carries the host, port, domain and the user's credentials.
 */
package net.evvotec.sip.data.repository.configuration

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi
import net.evvotec.sip.data.datasource.storages.IConfigurationStorage
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.UserConfigurationStorage
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The XMPP login comes from the messaging account in the user's account configuration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppAccountSourceTest {

    /** The Android account's user data, as ConfigurationStorage keeps it. */
    private class AccountData : IConfigurationStorage {
        /**
         * The repository writes the messaging account data here during the fetch, and
         * XmppAccountSource reads it back in fill.
         */
        var messaging: String? = null
        override fun getSipAccountData(): String? = null
        override fun getMessagingAccountData(): String? = messaging
        override fun setSipAccountData(sipAccountData: String?) = Unit
        override fun setMessagingAccountData(messagingAccountData: String?) { messaging = messagingAccountData }
        override fun clearSipAccountData() = Unit
        override fun clearMessagingAccountData() { messaging = null }
        override fun setNeedsReconfiguration(value: Boolean) = Unit
        override val isConfigurationRequired: Boolean get() = false
    }

    @get:Rule
    val session = BackendSession().signIn()
    private val accountData = AccountData()
    private val globalStorage = Proxy.newProxyInstance(
        IGlobalStorage::class.java.classLoader, arrayOf(IGlobalStorage::class.java)
    ) { _, _, _ -> "" } as IGlobalStorage
    private val holder = XmppConfigurationHolder(globalStorage)

    @Test
    fun `the account configuration fills the XMPP login, and without one the holder stays empty`() {
        val source = XmppAccountSource(accountData)
        assertFalse(source.fill(holder))
        assertTrue(holder.isConfigurationIncomplete)

        session.backend.setMessagingServer("127.0.0.1", 5222, "example.com")
        val userConfiguration = UserConfigurationStorage(session.context, accountData)
        // toBlocking().first() takes the first configuration the Rx1 stream emits; the fetch also
        // writes the messaging data into accountData.
        val configuration = DefaultUserAccountConfigurationRepository(
            session.api(ConfigurationApi::class.java), userConfiguration
        ).getConfig().toBlocking().first()
        assertEquals(session.user, configuration.id)
        assertEquals(session.user, userConfiguration.getConfigurationId())

        // fill now succeeds only because the fetch above stored the messaging data in accountData.
        assertTrue(source.fill(holder))
        val xmpp = holder.validatedConfiguration
        assertEquals("127.0.0.1", xmpp.host)
        assertEquals(5222, xmpp.port)
        assertEquals("example.com", xmpp.domain)
        assertEquals(session.user, xmpp.username)
        assertEquals(session.password, xmpp.password)
        assertEquals("${session.user}@example.com", holder.getJid())
    }
}
