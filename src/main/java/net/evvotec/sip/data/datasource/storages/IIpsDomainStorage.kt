package net.evvotec.sip.data.datasource.storages

/**
 * The messaging server's domains: the primary IPS domain (the SMS service's, which the messaging
 * repository fetches and stores; SMS chats live under it) and a secondary one.
 */
interface IIpsDomainStorage {
    val primaryIpsDomain: String?
    fun setPrimaryIpsDomain(domain: String)
    val secondaryIpsDomain: String?
    fun setSecondaryIpsDomain(domain: String)
}
