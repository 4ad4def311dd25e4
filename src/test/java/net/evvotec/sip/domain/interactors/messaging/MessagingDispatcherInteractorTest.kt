package net.evvotec.sip.domain.interactors.messaging

import java.lang.reflect.Proxy
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionFactory
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.repository.messaging.MessagingConnectionRepository
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.xmppserver.XmppServerStandIn

/** Job M1: the session's messaging dispatcher logs in to the XMPP stand-in and logs out again. */
@RunWith(RobolectricTestRunner::class)
class MessagingDispatcherInteractorTest {
    private lateinit var server: XmppServerStandIn
    private val wrapper = CommonXmppLibWrapper()
    private val holder = XmppConfigurationHolder(unused(IGlobalStorage::class.java))
    private val dispatcher = MessagingDispatcherInteractor(
        MessagingConnectionRepository(unused(IConfigurationRepository::class.java), XmppConnectionFactory(wrapper, holder))
    )

    @Before
    fun setUp() {
        server = XmppServerStandIn(DOMAIN, 0)
        server.addUser("alice", "secret")
    }

    @After
    fun tearDown() {
        wrapper.disconnect(true, false)
        server.close()
    }

    @Test
    fun startLogsInAndStopLogsOutAndForgetsTheAccount() {
        holder.configuration.apply {
            host = "127.0.0.1"
            port = server.port
            domain = DOMAIN
            username = "alice"
            password = "secret"
        }

        dispatcher.startMessaging(false)
        waitFor { dispatcher.connectionObserved }
        assertTrue(server.isOnline("alice@$DOMAIN"))

        dispatcher.stopMessaging(true)
        waitFor { !server.isOnline("alice@$DOMAIN") }
        assertTrue(holder.isConfigurationIncomplete)
    }

    @Test
    fun startWithoutAnAccountStaysOffline() {
        dispatcher.startMessaging(false)
        Thread.sleep(300)
        assertFalse(dispatcher.connectionObserved)
        assertFalse(server.isOnline("alice@$DOMAIN"))
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    private companion object {
        const val DOMAIN = "chat.test"

        fun <T> unused(type: Class<T>): T = type.cast(
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
                throw UnsupportedOperationException(method.name)
            }
        )
    }
}
