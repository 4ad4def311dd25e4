package net.evvotec.sip.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.necam.mobileuc.R

/**
 * The app and device facts the analytics user configuration reports.
 */
class AppUtils(private val context: Context) {

    fun getAppName(): String = context.getString(R.string.app_name)

    fun getVersionName(): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun getBuildType(): String =
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "debug" else "release"

    fun getDeviceModel(): String = Build.MODEL

    fun getDeviceManufacturer(): String = Build.MANUFACTURER

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getLanguage(): String = LocaleUtils().getCurrentLocale(context).language
}
