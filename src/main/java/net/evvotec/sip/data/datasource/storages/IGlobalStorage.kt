/*
 * Declares the app's global stored state, extending ISharedPrefs so any implementation also
 * exposes every shared preference. Its members group into profile and session clearing, settings
 * switches, carrier calling, services and push, voicemail counters, contact sync, and integer
 * values stored under a name. Most values pair a getter with a setter. A few are read-only here,
 * such as isConnectionServiceEnabled, isMessageNotificationsEnabled, isShowOwnMessagesEnabled and
 * getCallThroughNumber.
 */
package net.evvotec.sip.data.datasource.storages

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs

/**
 * The app's global stored state: every preference of ISharedPrefs, plus the user's profile
 * values, the settings switches, cached counters and session flags the screens and interactors
 * read and write.
 */
interface IGlobalStorage : ISharedPrefs {

    // Profile of the signed-in user
    val userName: String?
    val phoneNumber: String?
    fun setPhoneNumber(phoneNumber: String?)
    fun saveContactData(jid: String?, id: String?, userName: String?)
    fun setUserCredentials(userName: String?, password: String?, remember: Boolean)
    fun setAccountActive(active: Boolean)
    fun clearSessionData()
    fun clearCredentials()
    fun clearUserProfile()
    fun clearUserSettings()
    fun clearServerSettings()
    fun clearCachedConfiguration()
    /**
     * Returns an RxJava 1 Completable (the rx package), as does clearPendingData, while
     * clearFeaturesCache and clearLicenseCache return the imported RxJava 3 type, so callers
     * combine them through different libraries.
     */
    fun clearCachedData(): rx.Completable
    fun clearPendingData(): rx.Completable
    fun clearFeaturesCache(): Completable
    fun clearLicenseCache(): Completable

    // Settings switches
    fun isPushNotificationsEnabled(): Boolean
    fun setPushNotificationsEnabled(enabled: Boolean)
    fun isNativeCallsEnabled(): Boolean
    fun setNativeCallsEnabled(enabled: Boolean)
    fun isConnectionServiceEnabled(): Boolean
    fun isVibrateEnabled(): Boolean
    fun setVibrateEnabled(enabled: Boolean)
    fun setTlsEnabled(enabled: Boolean)
    fun isMessageNotificationsEnabled(): Boolean
    fun isShowOwnMessagesEnabled(): Boolean
    fun setMessagingServiceEnabled(enabled: Boolean)
    fun resetSipPreferences()
    fun clearSipConfiguration()
    fun resetDebugMode()

    // Calling through the carrier
    fun getCallThroughNumber(): String?
    val switchToCarrierPhoneNumber: String
    /**
     * The property is declared non-null although this setter accepts null, so an implementation
     * must turn a stored null into some string when read.
     */
    fun setSwitchToCarrierPhoneNumber(number: String?)
    fun setCarrierSwitchInProgress(inProgress: Boolean)
    fun setLastNumber(number: String?)
    fun getLastNumber(): String?
    fun setLastCallEndTime(time: Long)
    fun getLastCallAnalyticsBatchSentTimeStamp(): Long
    fun setLastCallAnalyticsBatchSentTimeStamp(time: Long)

    // Services and push
    fun isCallServiceForeground(): Boolean
    fun setCallServiceForeground(foreground: Boolean)
    fun setConnectionServicesStarted(started: Boolean)
    fun getPushToken(): String?
    fun setPushToken(token: String?)
    fun isFcmRegistered(): Boolean
    fun setFcmRegistered(registered: Boolean)
    fun getPendingFragmentTag(): String?
    fun isAppCacheCleaned(): Boolean
    fun setAppCacheCleaned(cleaned: Boolean)
    fun isFileUploadEnabled(): Boolean
    fun setFileUploadEnabled(enabled: Boolean)
    fun setPendingFragmentTag(tag: String?)

    // Voicemail counters
    fun getUnreadVoicemailsCount(): Int
    fun setUnreadVoicemailsCount(count: Int)
    fun getVoicemailUsage(): Int
    fun setVoicemailUsage(usage: Int)
    /**
     * Nullable, unlike the counters above, so a caller can tell "no cached value" apart from zero;
     * the setter accepts null as well.
     */
    fun getCachedVoicemailCount(): Int?
    fun setCachedVoicemailCount(count: Int?)
    fun getCachedUnreadCount(): Int?
    fun setCachedUnreadCount(count: Int?)

    // Mobile contacts sync
    fun markContactsSyncFinished()
    fun setContactsSyncTime(time: Long?)
    fun resetMobileContactsSyncStatus()

    // Named numeric values, such as the last release whose notes were shown
    fun getValue(key: String): Int?
    fun putValue(key: String, value: Int)
    /**
     * Non-null, unlike getValue, so an implementation has to return a number even when nothing was
     * stored.
     */
    fun getLastReleaseNotesVersion(): Int
}
