package net.evvotec.sip.domain.usecase

import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage
import net.evvotec.sip.domain.usecase.impl.CreateSmsJidUseCaseImpl
import org.junit.Assert.assertEquals
import org.junit.Test

/** An SMS chat's JID is the number's dialable characters at the SMS (secondary IPS) domain. */
class CreateSmsJidUseCaseTest {

    private class Domains(private val smsDomain: String?) : IIpsDomainStorage {
        override val primaryIpsDomain: String? = "conference.example.test"
        override fun setPrimaryIpsDomain(domain: String) = Unit
        override val secondaryIpsDomain: String? get() = smsDomain
        override fun setSecondaryIpsDomain(domain: String) = Unit
    }

    @Test
    fun numberGoesToTheSmsDomain() {
        val jid = CreateSmsJidUseCaseImpl(Domains("sms.example.test"))("+1 (555) 010-0123").blockingGet()

        assertEquals("+15550100123@sms.example.test", jid)
    }

    @Test
    fun withoutAnSmsDomainTheJidCannotBeMade() {
        val error = CreateSmsJidUseCaseImpl(Domains(null))("+15550100").test()

        error.assertError(IllegalStateException::class.java)
    }
}
