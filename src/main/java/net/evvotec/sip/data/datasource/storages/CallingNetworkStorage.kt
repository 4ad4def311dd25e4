/*
 * Keeps the calling network and the carrier-switch setting in ICallingNetworkPrefs, plus an
 * in-memory pending flag that gates isCarrierSwitchAvailable.
 */
package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ICallingNetworkPrefs

class CallingNetworkStorage(
    private val callingNetworkPrefs: ICallingNetworkPrefs,
    private val globalStorage: IGlobalStorage
) : ICallingNetworkStorage {
    /**
     * Volatile, so a mark made on one thread is seen on others; each new instance starts false,
     * and nothing here resets it.
     */
    @Volatile
    private var carrierSwitchPending: Boolean = false

    override fun setCallingNetwork(value: String) {
        callingNetworkPrefs.callingNetwork = value
    }

    override fun setCarrierSwitchEnabled(enabled: Boolean) {
        callingNetworkPrefs.isCarrierSwitchEnabled = enabled
    }

    override fun isCarrierSwitchEnabled(): Boolean = callingNetworkPrefs.isCarrierSwitchEnabled

    /**
     * All three must hold: for example, enabled with a number but never marked pending gives
     * false.
     */
    override fun isCarrierSwitchAvailable(): Boolean =
        carrierSwitchPending &&
            isCarrierSwitchEnabled() &&
            globalStorage.switchToCarrierPhoneNumber.isNotEmpty()

    override fun markCarrierSwitchPending() {
        carrierSwitchPending = true
    }

    override val callingNetwork: String?
        get() = callingNetworkPrefs.callingNetwork

}
