/*
 * Passes the about text straight through to IAboutPrefs with no caching or checks, and the
 * @Singleton instance shares that one prefs object.
 */
package net.evvotec.sip.data.datasource.storages

import javax.inject.Singleton
import net.evvotec.sip.data.datasource.storages.preferences.IAboutPrefs

@Singleton
class AboutStorage(
    private val sharedPrefs: IAboutPrefs
) : IAboutStorage {

    override fun setAboutInfo(aboutInfo: String?) {
        sharedPrefs.setAboutInfo(aboutInfo)
    }

    override fun getAboutInfo(): String {
        return sharedPrefs.aboutInfo
    }

    override fun clearAboutInfo() {
        sharedPrefs.clearAboutInfo()
    }
}
