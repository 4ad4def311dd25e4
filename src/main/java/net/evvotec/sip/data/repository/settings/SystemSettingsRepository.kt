package net.evvotec.sip.data.repository.settings

import android.content.Context
import android.provider.Settings
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository

/**
 * ISystemSettingsRepository over the device's settings and the app's global storage.
 */
class SystemSettingsRepository(
    private val context: Context,
    private val globalStorage: IGlobalStorage,
) : ISystemSettingsRepository {

    override fun getDeviceId(): String = globalStorage.getDeviceId()

    override fun getClientId(): String = CLIENT_ID

    override fun getAppVersion(): Int = APP_VERSION_CODE

    override fun getCurrentTime(): Long = System.currentTimeMillis()

    override fun getToken(): String? = globalStorage.getPushToken()

    override fun getPlatform(): String = PUSH_PLATFORM

    override fun getPhoneNumber(): String? = globalStorage.phoneNumber

    override fun getDialNumber(): String? = globalStorage.getCallThroughNumber()

    /** The id of the first client instance the backend gave this install. */
    override fun getFirstBeId(): String? = globalStorage.getClientInstanceHash()

    override fun getSystemSettingValue(): String = context.packageName

    override fun isDontKeepActivitiesEnabled(): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0

    /** The dial pad clears its hint on a tap unless the user turned that off. */
    override fun isClearHintOnClickEnabled(): Boolean =
        context.getSharedPreferences(DIAL_PAD_PREFS, Context.MODE_PRIVATE).getBoolean("clear_hint_on_click", true)

    companion object {
        /** The OAuth client the app signs in at the token service as. */
        const val CLIENT_ID = "softphone"
        const val APP_VERSION_CODE = 174229298
        const val PUSH_PLATFORM = "fcm"
        private const val DIAL_PAD_PREFS = "dial_pad"
    }
}
