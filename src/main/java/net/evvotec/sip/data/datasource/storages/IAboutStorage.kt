package net.evvotec.sip.data.datasource.storages

/**
 * Read, write and clear access to the stored about text; setAboutInfo accepts null.
 */
interface IAboutStorage {
    fun getAboutInfo(): String

    fun setAboutInfo(aboutInfo: String?)
    fun clearAboutInfo()
}
