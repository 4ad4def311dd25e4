/*
 * Decides whether a JID names a conference. It uses a suffix match on the stored primary IPS
 * domain when one is known, else it checks the parsed address.
 */
package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage
import net.evvotec.sip.domain.usecase.IsConferenceJidUseCase
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.stringprep.XmppStringprepException

internal class IsConferenceJidUseCaseImpl(
    private val ipsDomainStorage: IIpsDomainStorage
) : IsConferenceJidUseCase {

    override fun isConferenceJid(jid: String): Boolean {
        val ipsDomain = ipsDomainStorage.primaryIpsDomain
        return if (ipsDomain != null) {
            jid.endsWith(ipsDomain)
        } else {
            // With no stored domain, the JID is normalised through JidCreate and its string form
            // is searched for "conference". A JID that fails stringprep counts as not a
            // conference.
            try {
                val xmppAddress = JidCreate.from(jid).toString()
                xmppAddress.contains("conference")
            } catch (e: XmppStringprepException) {
                false
            }
        }
    }
}
