/*
 * Writes user-identifying values into Firebase Crashlytics, and clearUserData overwrites each of
 * them with an empty string again; collection is switched on separately through enableCollection.
 */
package net.evvotec.sip.data.repository.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.repository.crashlytics.ICrashlyticsRepository
import net.evvotec.sip.utils.messaging.JidUtils

class CrashlyticsRepository(
    private val crashlytics: FirebaseCrashlytics,
    private val globalStorage: IGlobalStorage
) : ICrashlyticsRepository {

    override fun clearUserData() {
        crashlytics.setUserId("")
        crashlytics.setCustomKey("userJid", "")
        crashlytics.setCustomKey("deviceId", "")
        crashlytics.setCustomKey("timezone", "")
    }

    override fun enableCollection() {
        crashlytics.setCrashlyticsCollectionEnabled(true)
    }

    override fun setUserInfo(id: String, jid: String) {
        // Empty ids and jids that fail JidUtils.isValidJid are skipped, which leaves any earlier
        // value in place.
        if (id.isNotEmpty()) {
            crashlytics.setUserId(id)
        }
        if (JidUtils.isValidJid(jid)) {
            crashlytics.setCustomKey("userJid", jid)
        }
        // Device id and timezone are written on every call, and a null device id is stored as
        // unknown.
        crashlytics.setCustomKey("deviceId", globalStorage.getDeviceId() ?: "unknown")
        // Pattern XXXXX prints the current zone offset with colons, such as +01:00, or Z at zero
        // offset.
        crashlytics.setCustomKey("timezone", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("XXXXX")))
    }
}
