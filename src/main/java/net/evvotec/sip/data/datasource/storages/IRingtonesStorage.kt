package net.evvotec.sip.data.datasource.storages

interface IRingtonesStorage {
    /**
     * Star-projected list; this interface fixes no element type.
     */
    fun getRingtones(): List<*>
    fun setRingtone(ringtone: String)
    fun getRingtone(): String
}
