/*
 * Reports whether calls can go through the platform connection service. The device must have a
 * telephony radio and the stored setting must be enabled, and each check logs its inputs and
 * result.
 */
package net.evvotec.sip.data.repository.call

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.repository.call.INativeCallsRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.getLogger

class NativeCallsRepository(
    private val context: Context,
    private val globalStorage: IGlobalStorage
) : INativeCallsRepository {

    private val logger: ILogger by getLogger(AppSoftwareLevel.Domain, AppFeature.User.Calls)

    /**
     * Computed once on first use; a missing service, or one that is not a TelephonyManager, counts
     * as PHONE_TYPE_NONE and gives false.
     */
    private val isDeviceTelephonyAvailable by lazy {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
            as? TelephonyManager
        return@lazy (telephonyManager?.phoneType ?: TelephonyManager.PHONE_TYPE_NONE) != TelephonyManager.PHONE_TYPE_NONE
    }

    override fun isNativeCallActive(): Boolean {
        // The setting is read on every call, so changes to it apply at once, unlike the cached
        // telephony check.
        val result = isDeviceTelephonyAvailable && globalStorage.isConnectionServiceEnabled()
        logger.info("Check can use connection service? Build.MANUFACTURER=${Build.MANUFACTURER} && mIsDeviceTelephonyAvailable=${isDeviceTelephonyAvailable} && setting = ${globalStorage.isConnectionServiceEnabled()} result = $result", null)
        return result
    }
}
