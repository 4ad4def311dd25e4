/*
 * Reports whether a JID is an SMS JID, matching it against the stored primary IPS domain when one
 * exists, or else against the text "sms".
 */
package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage
import net.evvotec.sip.domain.usecase.IsSmsJidUseCase
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.stringprep.XmppStringprepException

class IsSmsJidUseCaseImpl(
    private val ipsDomainStorage: IIpsDomainStorage
) : IsSmsJidUseCase {
    override fun isSmsJid(jid: String): Boolean {
        val ipsDomain = ipsDomainStorage.primaryIpsDomain
        return ipsDomain?.let {
            jid.contains(ipsDomain)
        } ?: try {
            // This runs only when no domain is stored, and a JID that fails to parse counts as not
            // SMS.
            JidCreate.from(jid).toString().contains("sms")
        } catch (e: XmppStringprepException) {
            false
        }
    }
}
