/*
 * Keeps the user's profile, credentials, call, push, voicemail and sync flags as separate keys in
 * the preferences file inherited from SharedPrefs. Reads supply fixed defaults, and writes go
 * through edit. The clear and reset methods remove either fixed key lists or every key with a
 * given prefix. A new key is therefore cleared only if it joins the right list or carries the
 * right prefix. Some clears are wrapped in RxJava 1 or RxJava 3 Completables and do nothing until
 * subscribed.
 */
package net.evvotec.sip.data.datasource.storages

import android.content.Context
import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.datasource.storages.preferences.SharedPrefs
import net.evvotec.sip.domain.interactors.releasenotes.IReleaseNotesPreferences
import net.evvotec.sip.domain.model.sip.SipTransportType

/**
 * IGlobalStorage over the app's preferences file (the same one SharedPrefs reads and writes).
 */
class GlobalStorage(context: Context) : SharedPrefs(context), IGlobalStorage {

    /**
     * userName is written only by saveContactData and removed by clearUserProfile.
     */
    override val userName: String? get() = prefs.getString("userName", null)
    override val phoneNumber: String? get() = prefs.getString("userPhoneNumber", null)
    override fun setPhoneNumber(phoneNumber: String?) = edit { putString("userPhoneNumber", phoneNumber) }

    /**
     * All three keys go in one edit. On Android, putString with null removes the key, so a null
     * argument clears the stored value.
     */
    override fun saveContactData(jid: String?, id: String?, userName: String?) = edit {
        putString("userJid", jid)
        putString("userContactId", id)
        putString("userName", userName)
    }

    override fun setUserCredentials(userName: String?, password: String?, remember: Boolean) = edit {
        putString("loginUser", userName)
        // When remember is false, the password is written as null, which removes any stored one.
        // The user name is still kept.
        putString("loginPassword", if (remember) password else null)
        putBoolean("rememberCredentials", remember)
    }

    override fun setAccountActive(active: Boolean) = edit { putBoolean("accountActive", active) }

    /**
     * pendingFragmentTag is also removed by clearPendingData, so either call drops it.
     */
    override fun clearSessionData() = clearKeys("pendingFragmentTag", "callServiceForeground", "connectionServicesStarted",
        "carrierSwitchInProgress", "sessionId")

    override fun clearCredentials() = clearKeys("loginUser", "loginPassword", "rememberCredentials")

    override fun clearUserProfile() = clearKeys("userName", "userPhoneNumber", "userJid", "userContactId", "accountActive")

    /**
     * switchToCarrierPhoneNumber is the key getCallThroughNumber reads, so this clear also empties
     * the call-through number.
     */
    override fun clearUserSettings() = clearKeys("pushNotificationsEnabled", "nativeCallsEnabled", "vibrateEnabled",
        "messageNotificationsEnabled", "showOwnMessagesEnabled", "switchToCarrierPhoneNumber", "callThroughNumber")

    /**
     * Prefix clears remove every key beginning with the text, whatever its type.
     */
    override fun clearServerSettings() = clearKeysStartingWith("server.")

    override fun clearCachedConfiguration() = clearKeysStartingWith("configuration.")

    /**
     * fromAction defers the removal to subscription. An unsubscribed Completable leaves the keys
     * in place.
     */
    override fun clearCachedData(): rx.Completable = rx.Completable.fromAction {
        clearKeys("unreadVoicemailsCount", "voicemailUsage", "cachedVoicemailCount", "cachedUnreadCount", "lastNumber")
    }

    override fun clearPendingData(): rx.Completable = rx.Completable.fromAction {
        clearKeys("pendingFragmentTag", "pushToken", "fcmRegistered")
    }

    /**
     * Unlike clearCachedData, this one returns an RxJava 3 Completable, not rx.Completable.
     */
    override fun clearFeaturesCache(): Completable = Completable.fromAction { clearKeysStartingWith("featureToggle.") }

    override fun clearLicenseCache(): Completable = Completable.fromAction { clearKeysStartingWith("license.") }

    /**
     * These switches default to true when never set, so a fresh install has them on.
     */
    override fun isPushNotificationsEnabled(): Boolean = prefs.getBoolean("pushNotificationsEnabled", true)
    override fun setPushNotificationsEnabled(enabled: Boolean) = edit { putBoolean("pushNotificationsEnabled", enabled) }
    override fun isNativeCallsEnabled(): Boolean = prefs.getBoolean("nativeCallsEnabled", true)
    override fun setNativeCallsEnabled(enabled: Boolean) = edit { putBoolean("nativeCallsEnabled", enabled) }

    /** Calls go through Android's ConnectionService when the user keeps native calls on. */
    override fun isConnectionServiceEnabled(): Boolean = isNativeCallsEnabled()
    override fun isVibrateEnabled(): Boolean = prefs.getBoolean("vibrateEnabled", true)
    override fun setVibrateEnabled(enabled: Boolean) = edit { putBoolean("vibrateEnabled", enabled) }
    /**
     * Stores the enum's name, TLS or TCP. resetSipPreferences removes it again.
     */
    override fun setTlsEnabled(enabled: Boolean) = edit {
        putString("sipTransportType", (if (enabled) SipTransportType.TLS else SipTransportType.TCP).name)
    }

    override fun isMessageNotificationsEnabled(): Boolean = prefs.getBoolean("messageNotificationsEnabled", true)
    override fun isShowOwnMessagesEnabled(): Boolean = prefs.getBoolean("showOwnMessagesEnabled", false)
    override fun setMessagingServiceEnabled(enabled: Boolean) = edit { putBoolean("messagingServiceEnabled", enabled) }
    /**
     * Removing the keys brings back their read defaults, for example vibration and native calls
     * on.
     */
    override fun resetSipPreferences() = clearKeys("sipTransportType", "vibrateEnabled", "nativeCallsEnabled")
    override fun clearSipConfiguration() = clearSipSettings()
    override fun resetDebugMode() = clearKeys("debugMode")

    /**
     * Both readers use the same key. getCallThroughNumber answers null when unset, while
     * switchToCarrierPhoneNumber answers "".
     */
    override fun getCallThroughNumber(): String? = prefs.getString("switchToCarrierPhoneNumber", null)
    override val switchToCarrierPhoneNumber: String get() = prefs.getString("switchToCarrierPhoneNumber", null).orEmpty()
    override fun setSwitchToCarrierPhoneNumber(number: String?) = edit { putString("switchToCarrierPhoneNumber", number) }
    /**
     * Cleared by clearSessionData along with the other session flags.
     */
    override fun setCarrierSwitchInProgress(inProgress: Boolean) = edit { putBoolean("carrierSwitchInProgress", inProgress) }
    override fun setLastNumber(number: String?) = edit { putString("lastNumber", number) }
    override fun getLastNumber(): String? = prefs.getString("lastNumber", null)
    override fun setLastCallEndTime(time: Long) = edit { putLong("lastCallEndTime", time) }
    /**
     * Reads 0 when no batch was ever sent.
     */
    override fun getLastCallAnalyticsBatchSentTimeStamp(): Long = prefs.getLong("lastCallAnalyticsBatchSent", 0L)
    override fun setLastCallAnalyticsBatchSentTimeStamp(time: Long) = edit { putLong("lastCallAnalyticsBatchSent", time) }

    override fun isCallServiceForeground(): Boolean = prefs.getBoolean("callServiceForeground", false)
    override fun setCallServiceForeground(foreground: Boolean) = edit { putBoolean("callServiceForeground", foreground) }
    override fun setConnectionServicesStarted(started: Boolean) = edit { putBoolean("connectionServicesStarted", started) }
    override fun getPushToken(): String? = prefs.getString("pushToken", null)
    override fun setPushToken(token: String?) = edit { putString("pushToken", token) }
    override fun isFcmRegistered(): Boolean = prefs.getBoolean("fcmRegistered", false)
    override fun setFcmRegistered(registered: Boolean) = edit { putBoolean("fcmRegistered", registered) }
    override fun isAppCacheCleaned(): Boolean = prefs.getBoolean("appCacheCleaned", false)
    override fun setAppCacheCleaned(cleaned: Boolean) = edit { putBoolean("appCacheCleaned", cleaned) }
    override fun isFileUploadEnabled(): Boolean = prefs.getBoolean("fileUploadEnabled", false)
    override fun setFileUploadEnabled(enabled: Boolean) = edit { putBoolean("fileUploadEnabled", enabled) }
    override fun getPendingFragmentTag(): String? = prefs.getString("pendingFragmentTag", null)
    override fun setPendingFragmentTag(tag: String?) = edit { putString("pendingFragmentTag", tag) }

    /**
     * Reads 0 when never set. These two keys are also removed by clearCachedData.
     */
    override fun getUnreadVoicemailsCount(): Int = prefs.getInt("unreadVoicemailsCount", 0)
    override fun setUnreadVoicemailsCount(count: Int) = edit { putInt("unreadVoicemailsCount", count) }
    override fun getVoicemailUsage(): Int = prefs.getInt("voicemailUsage", 0)
    override fun setVoicemailUsage(usage: Int) = edit { putInt("voicemailUsage", usage) }
    /**
     * The ?: 0 makes an absent key read as 0, so this never returns null. Setting null removes the
     * key instead.
     */
    override fun getCachedVoicemailCount(): Int? = getIntOrNull("cachedVoicemailCount") ?: 0
    override fun setCachedVoicemailCount(count: Int?) = putIntOrRemove("cachedVoicemailCount", count)
    override fun getCachedUnreadCount(): Int? = getIntOrNull("cachedUnreadCount") ?: 0
    override fun setCachedUnreadCount(count: Int?) = putIntOrRemove("cachedUnreadCount", count)

    /**
     * Writes false rather than removing the key. resetMobileContactsSyncStatus removes it.
     */
    override fun markContactsSyncFinished() = edit { putBoolean("contactsSyncInProgress", false) }
    /**
     * A null time removes the key, so an absent key means no sync time is recorded.
     */
    override fun setContactsSyncTime(time: Long?) = edit {
        if (time == null) remove("contactsSyncTime") else putLong("contactsSyncTime", time)
    }
    override fun resetMobileContactsSyncStatus() = clearKeys("contactsSyncInProgress", "contactsSyncTime")

    /**
     * Keys get the "value." prefix, so "x" is stored as "value.x". It answers null when the key
     * was never written.
     */
    override fun getValue(key: String): Int? = getIntOrNull("value.$key")
    override fun putValue(key: String, value: Int) = edit { putInt("value.$key", value) }
    /**
     * Reads 0 when no release notes version was ever stored.
     */
    override fun getLastReleaseNotesVersion(): Int = getValue(IReleaseNotesPreferences.LAST_SHOWN_RELEASE_VERSION) ?: 0

    /**
     * The contains check tells a missing key from a stored 0, which getInt alone cannot. For
     * example, a stored 0 gives 0, and a missing key gives null.
     */
    private fun getIntOrNull(key: String): Int? = if (prefs.contains(key)) prefs.getInt(key, 0) else null

    /**
     * A null value removes the key, so the next getIntOrNull answers null.
     */
    private fun putIntOrRemove(key: String, value: Int?) = edit { if (value == null) remove(key) else putInt(key, value) }
}
