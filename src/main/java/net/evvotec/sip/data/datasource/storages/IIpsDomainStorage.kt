package net.evvotec.sip.data.datasource.storages

/**
 * The messaging server's domains: the primary IPS domain (conference rooms live under it) and the
 * secondary one (SMS chats).
 */
interface IIpsDomainStorage {
    val primaryIpsDomain: String?
    fun setPrimaryIpsDomain(domain: String)
    val secondaryIpsDomain: String?
    fun setSecondaryIpsDomain(domain: String)
}
