/*
 * Stores the primary IPS domain in the prefs' channelName entry and the secondary one in
 * sessionId, so writing either entry elsewhere changes these domains.
 */
package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs

class IpsDomainStorage(
    private val prefs: ISharedPrefs,
) : IIpsDomainStorage {
    override val primaryIpsDomain: String?
        get() = prefs.channelName

    override fun setPrimaryIpsDomain(domain: String) {
        prefs.channelName = domain
    }

    override val secondaryIpsDomain: String?
        get() = prefs.sessionId

    override fun setSecondaryIpsDomain(domain: String) {
        prefs.sessionId = domain
    }
}
