package net.evvotec.sip.data.datasource.storages

interface IRingtonesStorage {
    /**
     * Star-projected list; this interface fixes no element type.
     */
    fun getRingtones(): List<*>
    /** Null stands for the device's default ringtone, an empty string for silence. */
    fun setRingtone(ringtone: String?)
    fun getRingtone(): String?
}
