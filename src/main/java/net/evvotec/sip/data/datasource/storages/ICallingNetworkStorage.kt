package net.evvotec.sip.data.datasource.storages

/**
 * Pending is set by markCarrierSwitchPending; this interface has no way to clear it.
 */
interface ICallingNetworkStorage {
    fun setCallingNetwork(value: String)
    /**
     * Nullable when read, though setCallingNetwork accepts only non-null values.
     */
    val callingNetwork: String?

    /**
     * When true, carrier switch is enabled.
     */
    fun isCarrierSwitchEnabled(): Boolean

    /**
     * Enabling or disabling carrier switch.
     */
    fun setCarrierSwitchEnabled(enabled: Boolean)

    /**
     * Returns true if a carrier switch is pending, carrier switch is enabled and a carrier phone number is set.
     */
    fun isCarrierSwitchAvailable(): Boolean

    /**
     * Marks carrier switch as pending.
     */
    fun markCarrierSwitchPending()
}
