/*
 * Calls CreateSmsJidUseCaseImpl as a function on a phone number and blocks on the resulting
 * Single. Domains supplies the primary IPS domain from its constructor argument. The repository
 * proxy answers only refreshIpsDomain, with "sms.fetched.test", and throws on anything else. With
 * a stored domain the number is joined to it; with none, the fetched domain is used instead.
 */
package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Proxy
import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.impl.CreateSmsJidUseCaseImpl
import org.junit.Assert.assertEquals
import org.junit.Test

/** An SMS chat's JID is the number's dialable characters at the SMS (primary IPS) domain: the stored one, else fetched. */
class CreateSmsJidUseCaseTest {

    private class Domains(private val smsDomain: String?) : IIpsDomainStorage {
        /**
         * Each read returns the constructor value, and the setter ignores its input, so a fetched
         * domain is never seen on a later read.
         */
        override val primaryIpsDomain: String? get() = smsDomain
        override fun setPrimaryIpsDomain(domain: String) = Unit
        /**
         * A value unlike either primary domain, so a JID built on the secondary would fail both
         * assertions.
         */
        override val secondaryIpsDomain: String? = "alice@example.test"
        override fun setSecondaryIpsDomain(domain: String) = Unit
    }

    /** The server's SMS service answers with its domain. */
    private val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMessagingRepository::class.java)) { _, method, _ ->
        if (method.name == "refreshIpsDomain") Single.just("sms.fetched.test") else throw UnsupportedOperationException(method.name)
    } as IMessagingRepository

    @Test
    fun numberGoesToTheStoredSmsDomain() {
        // Spaces, parentheses and the dash are dropped and the leading + kept, giving
        // "+15550100123" before the "@".
        val jid = CreateSmsJidUseCaseImpl(Domains("sms.example.test"), repository)("+1 (555) 010-0123").blockingGet()

        assertEquals("+15550100123@sms.example.test", jid)
    }

    @Test
    fun withoutAStoredSmsDomainItIsFetched() {
        // A null stored domain must lead to refreshIpsDomain; any other repository call would
        // throw.
        assertEquals("+15550100@sms.fetched.test", CreateSmsJidUseCaseImpl(Domains(null), repository)("+15550100").blockingGet())
    }
}
