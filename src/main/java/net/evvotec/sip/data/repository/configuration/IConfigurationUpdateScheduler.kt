/*
 * Contract for scheduling a background refresh of the SIP configuration.
 */
package net.evvotec.sip.data.repository.configuration

interface IConfigurationUpdateScheduler {
    fun scheduleRefresh(delaySeconds: Long?, useAppConfigInterval: Boolean)
}
