/*
 * Maps each app preference onto a key in the private app_prefs file. Getters mostly read with a
 * fixed default, setters write through the edit helper, and clear methods remove either a fixed
 * list of keys or every key that shares a prefix. Some answers come from other keys rather than a
 * key of their own, such as isCallerIdEnabled, isFirstLaunch, isTokenValid and shouldShowRating,
 * so removing one key can change several answers. A few methods are aliases that write the same
 * key. Some keys embed a caller-given suffix: per chat, per dialog, per notification channel and
 * per feature toggle.
 */
package net.evvotec.sip.data.datasource.storages.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import net.evvotec.sip.domain.model.settings.callerid.CallerId
import net.evvotec.sip.domain.model.sip.CallAnalyticsInfo
import net.evvotec.sip.domain.model.sip.SipTransportType
import net.evvotec.sip.domain.model.suggestions.Suggestion

/**
 * The app's preferences, one SharedPreferences file, behind ISharedPrefs and each narrower prefs
 * interface it extends.
 */
open class SharedPrefs(context: Context) : ISharedPrefs {

    /**
     * The single backing file, PREFS_NAME opened in private mode. It is protected so a subclass
     * reads and writes the same keys.
     */
    protected val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The outer apply is Kotlin's scope function, which runs block on the new editor. The inner
     * apply is Editor.apply, which updates the in-memory values at once and writes to disk in the
     * background, so a read right after a setter sees the new value.
     */
    protected inline fun edit(block: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(block).apply()

    /**
     * Removes all the given keys in one edit; keys that are not stored are ignored.
     */
    protected fun clearKeys(vararg keys: String) = edit { keys.forEach { remove(it) } }

    /**
     * Matches by plain string prefix over a snapshot of every stored key taken from prefs.all,
     * then removes the matches in a single edit.
     */
    protected fun clearKeysStartingWith(prefix: String) = edit {
        prefs.all.keys.filter { it.startsWith(prefix) }.forEach { remove(it) }
    }

    /**
     * The prefix aboutInfo matches the aboutInfo key but not aboutShown, so the about-shown flag
     * survives.
     */
    override fun clearAboutInfo(): Unit = clearKeysStartingWith("aboutInfo")

    /**
     * Writes suggestionDone_ plus type. getSuggestions looks that key up by a type's key, or by
     * its enum name when the key is null, so type must be passed in that same form to hide the
     * suggestion.
     */
    override fun setSuggestionDone(type: String): Unit = edit { putBoolean("suggestionDone_$type", true) }

    /**
     * Returns each Suggestion.Type, in declaration order, that has no true done flag, wrapped
     * through the Suggestion constructor. With nothing marked done, all types come back.
     */
    override fun getSuggestions(): List<Suggestion> = Suggestion.Type.values()
        .filterNot { prefs.getBoolean("suggestionDone_${it.key ?: it.name}", false) }.map(::Suggestion)
    override fun isAgreementAccepted(): Boolean = prefs.getBoolean("agreementAccepted", false)
    override fun acceptAgreement(): Unit = edit { putBoolean("agreementAccepted", true) }
    override fun clearAgreement(): Unit = clearKeys("agreementAccepted")
    override fun getAnalyticsCleared(): Boolean = prefs.getBoolean("analyticsCleared", false)
    override fun setAnalyticsCleared(cleared: Boolean): Unit = edit { putBoolean("analyticsCleared", cleared) }
    /**
     * Stored as JSON through a new Gson each call. Returns null when nothing was saved, and Gson
     * throws on a stored string that is not valid JSON.
     */
    override fun getCallAnalyticsInfo(): CallAnalyticsInfo? =
        prefs.getString("callAnalyticsInfo", null)?.let { Gson().fromJson(it, CallAnalyticsInfo::class.java) }
    override fun saveCallAnalyticsInfo(info: CallAnalyticsInfo): Unit =
        edit { putString("callAnalyticsInfo", Gson().toJson(info)) }
    /**
     * Reads the emergencyAcknowledged key. It turns true only after setEmergencyAcknowledged, and
     * false again after clearEmergencyAcknowledgement or resetEmergencyState.
     */
    override fun isEmergencyEnabled(): Boolean = prefs.getBoolean("emergencyAcknowledged", false)
    override fun setEmergencyAcknowledged(): Unit = edit { putBoolean("emergencyAcknowledged", true) }
    override fun clearEmergencyAcknowledgement(): Unit = clearKeys("emergencyAcknowledged")
    override fun resetEmergencyState(): Unit = clearKeysStartingWith("emergency")
    /**
     * Removes only these four keys; missedCallsCount, callsTabState and callHistorySearchQuery
     * stay, and getCallHistoryEnabled returns null afterwards.
     */
    override fun clearCallHistory(): Unit = clearKeys("callHistoryEnabled", "lastCallTime", "callCount", "lastSyncTime")
    /**
     * The prefix callerId takes callerIdNumber, callerIdLabel and callerIdId, so isCallerIdEnabled
     * becomes false.
     */
    override fun clearCallerId(): Unit = clearKeysStartingWith("callerId")
    /**
     * The prefix dialog covers dialogShown and every dialogState.<key> written by putDialogState.
     */
    override fun clearDialogs(): Unit = clearKeysStartingWith("dialog")
    override fun clearFeatureToggles(): Unit = clearKeysStartingWith("featureToggle.")
    override fun clearHuntGroups(): Unit = clearKeys("huntGroupsEnabled", "userAgentEnabled")
    /**
     * Removing loggedIn makes isLoggedIn and isUserLoggedIn fall back to false.
     */
    override fun clearLoginData(): Unit = clearKeys("loginUser", "loggedIn", "userName", "lastLoginTime")
    override fun clearNotificationChannels(): Unit = clearKeysStartingWith("notificationChannel.")
    /**
     * Empties the whole file, deviceId included, so the next getDeviceId generates and stores a
     * new id.
     */
    override fun clearPreferences(): Unit = prefs.edit().clear().apply()
    /**
     * Takes only processedCountryCode; the countryCode key read by getDefaultCountryCode and
     * getCountryCode stays.
     */
    override fun clearProcessedCountryCode(): Unit = clearKeysStartingWith("processedCountryCode")
    override fun clearRecentHistory(): Unit = clearKeysStartingWith("chatHistoryTimestamp.")
    /**
     * The prefix ringtone covers ringtoneUri, ringtoneEnabled and ringtoneVolume.
     */
    override fun clearRingtone(): Unit = clearKeysStartingWith("ringtone")
    /**
     * The prefix sip covers sipDomain, sipPassword, sipPort, sipServer, sipUserName and
     * sipTransportType.
     */
    override fun clearSipSettings(): Unit = clearKeysStartingWith("sip")
    override fun clearTheme(): Unit = clearKeysStartingWith("theme")
    /**
     * Once tokenExpiration is gone its getter returns 0, so isTokenValid stays false until a token
     * and a later expiration are both stored again.
     */
    override fun clearTokens(): Unit = clearKeys("accessToken", "refreshToken", "tokenExpiration")
    override fun clearUserName(): Unit = clearKeysStartingWith("userName")
    override fun getAboutInfo(): String = prefs.getString("aboutInfo", null).orEmpty()
    override fun getAccessToken(): String? = prefs.getString("accessToken", null)
    override fun getAppRatingOptOut(): Boolean = prefs.getBoolean("appRatingOptOut", false)
    override fun getAppRatingTime(): Long = prefs.getLong("appRatingTime", 0L)
    override fun getBadgeEnabled(): Boolean = prefs.getBoolean("badgeEnabled", false)
    override fun getCallCount(): Int = prefs.getInt("callCount", 0)
    override fun getCallerIdLabel(): String? = prefs.getString("callerIdLabel", null)
    override fun getCallerIdNumber(): String? = prefs.getString("callerIdNumber", null)
    override fun getCallingNetwork(): String? = prefs.getString("callingNetwork", null)
    override fun getChannelName(): String? = prefs.getString("channelName", null)
    /**
     * Reads the appUserId key, which setAppUserId writes.
     */
    override fun getClientInstanceHash(): String? = prefs.getString("appUserId", null)
    /**
     * Uses the same countryCode key as setCountryCode and getCountryCode, and returns null when it
     * is unset.
     */
    override fun getDefaultCountryCode(): String? = prefs.getString("countryCode", null)
    /**
     * Creates and stores a random UUID on the first call, so later calls return the same id until
     * the key is cleared; it never returns null.
     */
    override fun getDeviceId(): String? = prefs.getString("deviceId", null) ?: java.util.UUID.randomUUID().toString().also { id -> edit { putString("deviceId", id) } }
    override fun getIsLoginRequired(): Boolean = prefs.getBoolean("isLoginRequired", false)
    override fun getLastCallTime(): Long = prefs.getLong("lastCallTime", 0L)
    override fun getLastLoginTime(): Long = prefs.getLong("lastLoginTime", 0L)
    override fun getLastSyncTime(): Long = prefs.getLong("lastSyncTime", 0L)
    override fun getLaunchCount(): Int = prefs.getInt("launchCount", 0)
    override fun getLoginUser(): String? = prefs.getString("loginUser", null)
    override fun getMaxRetries(): Int = prefs.getInt("maxRetries", 3)
    override fun getRefreshToken(): String? = prefs.getString("refreshToken", null)
    override fun getRingtoneUri(): String? = prefs.getString("ringtoneUri", null)
    override fun getRingtoneVolume(): Int = prefs.getInt("ringtoneVolume", 0)
    override fun getSessionId(): String? = prefs.getString("sessionId", null)
    override fun getUserPassword(): String? = prefs.getString("userPassword", null)
    override fun getUserAccountId(): String? = prefs.getString("userAccountId", null)
    override fun getSipDomain(): String? = prefs.getString("sipDomain", null)
    override fun getSipPassword(): String? = prefs.getString("sipPassword", null)
    override fun getSipPort(): Int = prefs.getInt("sipPort", 0)
    override fun getSipServer(): String? = prefs.getString("sipServer", null)
    override fun getSipUserName(): String? = prefs.getString("sipUserName", null)
    override fun getThemeMode(): Int = prefs.getInt("themeMode", 0)
    override fun getTokenExpiration(): Long = prefs.getLong("tokenExpiration", 0L)
    override fun getTransportName(): String? = prefs.getString("transportName", null)
    override fun getUnreadCount(): Int = prefs.getInt("unreadCount", 0)
    override fun getUserJid(): String? = prefs.getString("userJid", null)
    override fun getVersionName(): String? = prefs.getString("versionName", null)
    override fun isAboutShown(): Boolean = prefs.getBoolean("aboutShown", false)
    /**
     * Derived, not stored: true exactly when callerIdNumber holds a non-empty string, so
     * setCallerId with an empty number turns it off.
     */
    override fun isCallerIdEnabled(): Boolean = !getCallerIdNumber().isNullOrEmpty()
    override fun isCallingNetworkEnabled(): Boolean = prefs.getBoolean("callingNetworkEnabled", false)
    override fun isCarrierSwitchEnabled(): Boolean = prefs.getBoolean("carrierSwitchEnabled", false)
    /**
     * Defaults to true, so a fresh install reports that configuration is required until
     * setNeedsReconfiguration(false) is called.
     */
    override fun isConfigurationRequired(): Boolean = prefs.getBoolean("needsReconfiguration", true)
    override fun isDialogShown(): Boolean = prefs.getBoolean("dialogShown", false)
    /**
     * True while launchCount is 0 or absent; resetAppRating removes launchCount, which makes this
     * true again.
     */
    override fun isFirstLaunch(): Boolean = getLaunchCount() == 0
    override fun isFirstLogin(): Boolean = prefs.getBoolean("firstLogin", false)
    override fun isHuntGroupsEnabled(): Boolean = prefs.getBoolean("huntGroupsEnabled", false)
    override fun isLoggedIn(): Boolean = prefs.getBoolean("loggedIn", false)
    override fun isRecentRequestEnabled(): Boolean = prefs.getBoolean("recentRequestEnabled", false)
    override fun isRingtoneEnabled(): Boolean = prefs.getBoolean("ringtoneEnabled", false)
    override fun isSilentModeEnabled(): Boolean = prefs.getBoolean("silentModeEnabled", false)
    /**
     * Needs a non-empty access token and an expiration strictly later than now. For example,
     * expiration 1000 at now 1000 counts as expired, and an unset expiration of 0 is expired at
     * any current time.
     */
    override fun isTokenValid(): Boolean = !getAccessToken().isNullOrEmpty() && !isTokenExpired(System.currentTimeMillis())
    override fun isUserAgentEnabled(): Boolean = prefs.getBoolean("userAgentEnabled", false)
    /**
     * Alias of isLoggedIn. markUserLoggedOut and resetLoggedIn likewise both write false to the
     * same loggedIn key.
     */
    override fun isUserLoggedIn(): Boolean = isLoggedIn()
    override fun isVoicemailEnabled(): Boolean = prefs.getBoolean("voicemailEnabled", false)
    override fun setAboutInfo(aboutInfo: String?): Unit = edit { putString("aboutInfo", aboutInfo) }
    override fun setAboutShown(shown: Boolean): Unit = edit { putBoolean("aboutShown", shown) }
    override fun setAccessToken(token: String?): Unit = edit { putString("accessToken", token) }
    override fun setAppRatingOptOut(optOut: Boolean): Unit = edit { putBoolean("appRatingOptOut", optOut) }
    override fun setAppRatingTime(time: Long): Unit = edit { putLong("appRatingTime", time) }
    override fun setAppUserId(appUserId: String?): Unit = edit { putString("appUserId", appUserId) }
    override fun setBadgeEnabled(enabled: Boolean): Unit = edit { putBoolean("badgeEnabled", enabled) }
    override fun setCallCount(count: Int): Unit = edit { putInt("callCount", count) }
    override fun setCallerIdLabel(label: String?): Unit = edit { putString("callerIdLabel", label) }
    override fun setCallerIdNumber(number: String?): Unit = edit { putString("callerIdNumber", number) }
    override fun setCallingNetwork(callingNetwork: String?): Unit = edit { putString("callingNetwork", callingNetwork) }
    override fun setCallingNetworkEnabled(enabled: Boolean): Unit = edit { putBoolean("callingNetworkEnabled", enabled) }
    override fun setCarrierSwitchEnabled(enabled: Boolean): Unit = edit { putBoolean("carrierSwitchEnabled", enabled) }
    override fun setChannelName(name: String?): Unit = edit { putString("channelName", name) }
    override fun setCountryCode(countryCode: String?): Unit = edit { putString("countryCode", countryCode) }
    override fun setDialogShown(shown: Boolean): Unit = edit { putBoolean("dialogShown", shown) }
    override fun setHuntGroupsEnabled(enabled: Boolean): Unit = edit { putBoolean("huntGroupsEnabled", enabled) }
    override fun setLastCallTime(time: Long): Unit = edit { putLong("lastCallTime", time) }
    override fun setLastLoginTime(time: Long): Unit = edit { putLong("lastLoginTime", time) }
    override fun setLastSyncTime(time: Long): Unit = edit { putLong("lastSyncTime", time) }
    override fun setLaunchCount(count: Int): Unit = edit { putInt("launchCount", count) }
    override fun setLoggedIn(loggedIn: Boolean): Unit = edit { putBoolean("loggedIn", loggedIn) }
    override fun setLoginUser(user: String?): Unit = edit { putString("loginUser", user) }
    override fun setMaxRetries(retries: Int): Unit = edit { putInt("maxRetries", retries) }
    override fun setNeedsReconfiguration(needsReconfiguration: Boolean): Unit = edit { putBoolean("needsReconfiguration", needsReconfiguration) }
    override fun setNotificationsEnabled(enabled: Boolean): Unit = edit { putBoolean("notificationsEnabled", enabled) }
    override fun setProcessedCountryCode(countryCode: String?): Unit = edit { putString("processedCountryCode", countryCode) }
    override fun setRecentRequestEnabled(enabled: Boolean): Unit = edit { putBoolean("recentRequestEnabled", enabled) }
    override fun setRefreshToken(token: String?): Unit = edit { putString("refreshToken", token) }
    override fun setRingtoneEnabled(enabled: Boolean): Unit = edit { putBoolean("ringtoneEnabled", enabled) }
    override fun setRingtoneUri(uri: String?): Unit = edit { putString("ringtoneUri", uri) }
    override fun setRingtoneVolume(volume: Int): Unit = edit { putInt("ringtoneVolume", volume) }
    override fun setSessionId(sessionId: String?): Unit = edit { putString("sessionId", sessionId) }
    override fun setUserPassword(identity: String?): Unit = edit { putString("userPassword", identity) }
    override fun setSilentModeEnabled(enabled: Boolean): Unit = edit { putBoolean("silentModeEnabled", enabled) }
    override fun setSipDomain(domain: String?): Unit = edit { putString("sipDomain", domain) }
    override fun setSipPassword(password: String?): Unit = edit { putString("sipPassword", password) }
    override fun setSipPort(port: Int): Unit = edit { putInt("sipPort", port) }
    override fun setSipServer(server: String?): Unit = edit { putString("sipServer", server) }
    override fun setSipUserName(userName: String?): Unit = edit { putString("sipUserName", userName) }
    override fun setThemeMode(mode: Int): Unit = edit { putInt("themeMode", mode) }
    override fun setTokenExpiration(time: Long): Unit = edit { putLong("tokenExpiration", time) }
    override fun setUserAgentEnabled(enabled: Boolean): Unit = edit { putBoolean("userAgentEnabled", enabled) }
    override fun setUserJid(jid: String?): Unit = edit { putString("userJid", jid) }
    override fun setUserName(userName: String?): Unit = edit { putString("userName", userName) }
    override fun setVersionName(versionName: String?): Unit = edit { putString("versionName", versionName) }
    override fun areNotificationsEnabled(): Boolean = prefs.getBoolean("notificationsEnabled", true)
    override fun enableSilentMode() = setSilentModeEnabled(true)
    /**
     * Three states: null when the key was never written or was removed, otherwise the stored flag.
     * The false default never applies, because contains is checked first.
     */
    override fun getCallHistoryEnabled(): Boolean? =
        if (prefs.contains("callHistoryEnabled")) prefs.getBoolean("callHistoryEnabled", false) else null
    /**
     * Passing null removes the key, so getCallHistoryEnabled returns null again.
     */
    override fun setCallHistoryEnabled(enabled: Boolean?) = edit {
        if (enabled == null) remove("callHistoryEnabled") else putBoolean("callHistoryEnabled", enabled)
    }
    /**
     * Each missing part reads as an empty string. callerIdId is written only by setCallerId, while
     * the number and label also have their own setters.
     */
    override fun getCallerId(): CallerId =
        CallerId(getCallerIdNumber().orEmpty(), getCallerIdLabel().orEmpty(), prefs.getString("callerIdId", null).orEmpty())
    /**
     * Writes all three parts in one edit, storing the CallerId name under callerIdLabel.
     */
    override fun setCallerId(callerId: CallerId) = edit {
        putString("callerIdNumber", callerId.number)
        putString("callerIdLabel", callerId.name)
        putString("callerIdId", callerId.id)
    }
    /**
     * The given default comes back only when countryCode is absent. setCountryCode(null) removes
     * the key, so this then returns the default.
     */
    override fun getCountryCode(defaultCountryCode: String?): String? = prefs.getString("countryCode", defaultCountryCode)
    override fun getProcessedCountryCode(defaultCountryCode: String?): String? =
        prefs.getString("processedCountryCode", defaultCountryCode)
    /**
     * Keys are notificationChannel. plus key. A null key becomes the literal text null, so all
     * null-keyed calls share notificationChannel.null.
     */
    override fun getNotificationChannel(key: String?): String? = prefs.getString("notificationChannel.$key", null)
    override fun hasNotificationChannel(key: String?): Boolean = prefs.contains("notificationChannel.$key")
    override fun putNotificationChannel(key: String?, channelId: String?) = edit { putString("notificationChannel.$key", channelId) }
    /**
     * Returns null when unset. A stored name that matches no SipTransportType constant makes
     * valueOf throw IllegalArgumentException.
     */
    override fun getSipTransportType(): SipTransportType? =
        prefs.getString("sipTransportType", null)?.let { SipTransportType.valueOf(it) }
    override fun isChatMuted(chatJid: String?): Boolean = prefs.getBoolean("chatMuted.$chatJid", false)
    override fun putChatDraft(chatJid: String?, draft: String?) = edit { putString("chatDraft.$chatJid", draft) }
    /**
     * Keys are chatHistoryTimestamp. plus the jid, which is the prefix clearRecentHistory removes.
     */
    override fun putChatHistoryTimestamp(chatJid: String?, timestamp: String?) =
        edit { putString("chatHistoryTimestamp.$chatJid", timestamp) }
    override fun putDialogState(dialogKey: String?, state: String?) = edit { putString("dialogState.$dialogKey", state) }
    /**
     * Expired when the stored expiration is at or before now, so an unset expiration of 0 counts
     * as expired.
     */
    override fun isTokenExpired(now: Long): Boolean = getTokenExpiration() <= now
    override fun markUserLoggedOut() = setLoggedIn(false)
    override fun resetLoggedIn() = setLoggedIn(false)
    /**
     * Writes featureToggle.<name>, which falls under the prefix clearFeatureToggles removes.
     */
    override fun setFeatureToggle(name: String?, enabled: Boolean) = edit { putBoolean("featureToggle.$name", enabled) }
    /**
     * Also removes launchCount and callCount, so isFirstLaunch turns true and shouldShowRating
     * stays false until launchCount reaches RATING_MIN_LAUNCHES again.
     */
    override fun resetAppRating() = clearKeys("appRatingTime", "appRatingOptOut", "appRatingDismissed", "launchCount", "callCount")
    override fun onRatingDismissed() = edit { putBoolean("appRatingDismissed", true) }
    /**
     * All three must hold: no opt-out, no dismissal, and at least 5 launches. With launchCount 4
     * it is false and with 5 it is true; appRatingTime is not consulted.
     */
    override fun shouldShowRating(): Boolean =
        !getAppRatingOptOut() && !prefs.getBoolean("appRatingDismissed", false) && getLaunchCount() >= RATING_MIN_LAUNCHES
    override fun shouldShowRatingDialog(): Boolean = shouldShowRating()
    /**
     * Removes only the dismissal and the time, so with no opt-out and launchCount at 5 or more,
     * shouldShowRating is true again.
     */
    override fun clearRatingDialogState() = clearKeys("appRatingDismissed", "appRatingTime")
    override fun getMissedCallsCount(): Int = prefs.getInt("missedCallsCount", 0)
    override fun setMissedCallsCount(count: Int) = edit { putInt("missedCallsCount", count) }
    override fun resetMissedCallsCount() = setMissedCallsCount(0)
    override fun getCallsTabState(): String = prefs.getString("callsTabState", null).orEmpty()
    override fun setCallsTabState(tabName: String) = edit { putString("callsTabState", tabName) }
    override fun getSearchQuery(): String? = prefs.getString("callHistorySearchQuery", null)
    // The last call id of a page is where the next page starts: getSearchQuery reads it back.
    override fun setLastCallId(callId: String) = edit { putString("callHistorySearchQuery", callId) }

    /**
     * PREFS_NAME is public, so other code can open the same file by name; RATING_MIN_LAUNCHES is
     * the launch threshold for shouldShowRating.
     */
    companion object {
        const val PREFS_NAME = "app_prefs"
        private const val RATING_MIN_LAUNCHES = 5
    }
}
