/*
 * Runs MessagingDispatcherInteractor against the in-process XMPP server from XmppServerRule. The
 * dispatcher gets a real MessagingConnectionRepository and XmppConnectionFactory, which share one
 * CommonXmppLibWrapper and one XmppConfigurationHolder with the test. Every dependency the tests
 * must not reach is a proxy that throws on any call. The first test fills the holder's
 * configuration, starts messaging and polls the server until the account is online. It then stops
 * messaging, expects the account to go offline and the configuration to count as incomplete. The
 * second test starts with no configuration and expects nothing to connect.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionFactory
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.repository.messaging.MessagingConnectionRepository
import net.evvotec.sip.data.repository.messaging.PresenceRepository
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.domain.usecase.ShowMessageNotificationUseCase
import net.evvotec.sip.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session's messaging dispatcher logs in to the XMPP stand-in and logs out again. */
@RunWith(RobolectricTestRunner::class)
class MessagingDispatcherInteractorTest {
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")
    private val server = xmpp.server
    private val wrapper = CommonXmppLibWrapper()
    /**
     * Built over an IGlobalStorage proxy that throws on every call, so these tests pass only while
     * the code they drive never touches global storage through the holder.
     */
    private val holder = XmppConfigurationHolder(unused(IGlobalStorage::class.java))
    /**
     * The IMessagingRepository proxy answers any method whose name starts with "observe" with an
     * Observable that never emits, and every other method with an empty string.
     */
    private val dispatcher = MessagingDispatcherInteractor(
        MessagingConnectionRepository(unused(IConfigurationRepository::class.java), XmppConnectionFactory(wrapper, holder)),
        PresenceRepository(), Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMessagingRepository::class.java)) { _, method, _ ->
            if (method.name.startsWith("observe")) Observable.never<Any>() else "" } as IMessagingRepository,
        unused(IChatRepository::class.java), unused(IChatMuteStatusRepository::class.java), unused(ISilentModeRepository::class.java),
        unused(IMessageNotificationsRepository::class.java), unused(ShowMessageNotificationUseCase::class.java)
    )

    @After
    fun tearDown() {
        // This is the same wrapper the connection factory uses, so disconnecting it here closes
        // whatever connection a test left open before the next test binds its server.
        wrapper.disconnect(true, false)
    }

    @Test
    fun startLogsInAndStopLogsOutAndForgetsTheAccount() {
        // The configuration must be complete before startMessaging. The port is read from the
        // rule's server so each run uses the port that server actually bound.
        holder.configuration.apply {
            host = "127.0.0.1"
            port = server.port
            domain = DOMAIN
            username = "alice"
            password = "secret"
        }

        dispatcher.startMessaging(false)
        // Login happens asynchronously, so the test polls the server with idleUntil instead of
        // checking once, and asserts that the condition was reached.
        assertTrue(idleUntil { server.isOnline("alice@$DOMAIN") })

        // With true passed to stopMessaging, the test expects a logout and also the stored account
        // cleared, which the holder reports through isConfigurationIncomplete.
        dispatcher.stopMessaging(true)
        assertTrue(idleUntil { !server.isOnline("alice@$DOMAIN") })
        assertTrue(holder.isConfigurationIncomplete)
    }

    @Test
    fun startWithoutAnAccountStaysOffline() {
        dispatcher.startMessaging(false)
        // When nothing should happen there is no event to poll for, so the test waits a fixed 300
        // ms before checking that no connection was observed.
        Thread.sleep(300)
        assertFalse(dispatcher.connectionObserved)
        assertFalse(server.isOnline("alice@$DOMAIN"))
    }

    private companion object {
        const val DOMAIN = "chat.test"

        /**
         * Returns a dynamic proxy of the interface that throws UnsupportedOperationException
         * carrying the method name, so any unexpected call on a dependency fails the test with
         * that name; type.cast returns the proxy typed as T.
         */
        fun <T> unused(type: Class<T>): T = type.cast(
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
                throw UnsupportedOperationException(method.name)
            }
        )
    }
}
