/*
 * Declares one preference-store contract that merges seventeen narrower preference interfaces with
 * a long flat list of accessors. These cover agreement and emergency-notice flags, call analytics,
 * suggestions, SIP account settings, caller id, tokens, ringtone, theme, notification channels and
 * app rating. Many values come as getter and setter pairs over primitives or strings, with clear
 * and reset methods beside them. A few string-keyed put methods store per-chat or per-dialog
 * entries. Nothing in the contract ties calls to an order; an implementation decides where and how
 * values are kept.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

import java.util.List;

import net.evvotec.sip.domain.model.settings.callerid.CallerId;
import net.evvotec.sip.domain.model.sip.CallAnalyticsInfo;
import net.evvotec.sip.domain.model.sip.SipTransportType;
import net.evvotec.sip.domain.model.suggestions.Suggestion;

/**
 * Because it extends seventeen facet interfaces, one ISharedPrefs instance can be handed to any
 * code that asks for a single facet, and the methods below sit on top of whatever those facets
 * declare.
 */
public interface ISharedPrefs extends IHuntGroupsPrefs, DialogsPrefs, ITokenPrefs, ISilentModePrefs, IProcessedCountryCodePrefs, ILoginPrefs, ICallingNetworkPrefs, IFeatureTogglesPrefs, IThemePrefs, INotificationChannelsPrefs, IChatHistoryTimestampsPrefs, IRecentRequestToggles, ICallHistoryPrefs, ISipSettingsPrefs, IAboutPrefs, IRingtonePrefs, IAppRatingPrefs {
    void setLaunchCount(int count);

    /** The user has accepted the licence agreement. */
    boolean isAgreementAccepted();

    void acceptAgreement();

    void clearAgreement();

    /** The user has acknowledged the emergency-calling notice. */
    boolean isEmergencyEnabled();

    void setEmergencyAcknowledged();

    void clearEmergencyAcknowledgement();

    void resetEmergencyState();

    /** The calls' analytics were handed on since the last batch. */
    boolean getAnalyticsCleared();

    void setAnalyticsCleared(boolean cleared);

    /** The analytics info saved for the next call rating; null when none is saved. */
    CallAnalyticsInfo getCallAnalyticsInfo();

    void saveCallAnalyticsInfo(CallAnalyticsInfo info);

    /** The suggestion with this key is done or dismissed for good. */
    void setSuggestionDone(String type);

    /** The suggestions not yet done. */
    List<Suggestion> getSuggestions();

    void clearCallHistory();

    void clearPreferences();

    void clearRecentHistory();

    boolean isChatMuted(String chatJid);

    void setLoginUser(String user);

    void clearRingtone();

    void putChatDraft(String chatJid, String draft);

    String getLoginUser();

    void setSipServer(String server);

    void clearUserName();

    String getSipServer();

    void enableSilentMode();

    String getVersionName();

    /**
     * Unlike the long values taken by setLastSyncTime, setLastCallTime and the other time setters
     * here, this timestamp is a String stored per chat jid.
     */
    void putChatHistoryTimestamp(String chatJid, String timestamp);

    boolean getIsLoginRequired();

    void clearLoginData();

    void setVersionName(String versionName);

    void setBadgeEnabled(boolean enabled);

    void setAppRatingOptOut(boolean optOut);

    String getChannelName();

    String getCountryCode(String defaultCountryCode);

    long getLastSyncTime();

    void setChannelName(String name);

    SipTransportType getSipTransportType();

    String getCallerIdLabel();

    void setSilentModeEnabled(boolean enabled);

    String getCallerIdNumber();

    boolean getBadgeEnabled();

    /**
     * Stores a channel id under a string key; hasNotificationChannel and getNotificationChannel
     * read it back by that same key.
     */
    void putNotificationChannel(String key, String channelId);

    int getMaxRetries();

    void setLastSyncTime(long time);

    boolean getAppRatingOptOut();

    void setLastCallTime(long time);

    int getThemeMode();

    void setTokenExpiration(long time);

    void setSipPassword(String password);

    void setFeatureToggle(String name, boolean enabled);

    int getRingtoneVolume();

    void setThemeMode(int mode);

    boolean isSilentModeEnabled();

    void setCallingNetworkEnabled(boolean enabled);

    void setHuntGroupsEnabled(boolean enabled);

    CallerId getCallerId();

    boolean isCallingNetworkEnabled();

    void setNotificationsEnabled(boolean enabled);

    int getCallCount();

    void resetAppRating();

    void setRecentRequestEnabled(boolean enabled);

    String getSipUserName();

    String getSipPassword();

    boolean isHuntGroupsEnabled();

    void clearTokens();

    void clearCallerId();

    String getAccessToken();

    void setAccessToken(String token);

    /**
     * The current time is supplied by the caller, so the answer depends on the value passed in;
     * isTokenValid takes no time argument.
     */
    boolean isTokenExpired(long now);

    boolean areNotificationsEnabled();

    void setRingtoneVolume(int volume);

    void setRefreshToken(String token);

    boolean isRecentRequestEnabled();

    void setDialogShown(boolean shown);

    void clearNotificationChannels();

    boolean isDialogShown();

    void setAboutShown(boolean shown);

    String getDeviceId();

    boolean isAboutShown();

    String getRefreshToken();

    boolean hasNotificationChannel(String key);

    long getLastCallTime();

    String getSipDomain();

    void clearSipSettings();

    String getNotificationChannel(String key);

    long getTokenExpiration();

    void setSipDomain(String domain);

    void setCallCount(int count);

    /**
     * Returns a boxed Boolean, so null is a possible third state, and unboxing it straight into a
     * boolean throws NullPointerException.
     */
    Boolean getCallHistoryEnabled();

    void setMaxRetries(int retries);

    void setCallerId(CallerId callerId);

    boolean isFirstLaunch();

    String getRingtoneUri();

    boolean isRingtoneEnabled();

    void clearFeatureToggles();

    void setAppRatingTime(long time);

    long getAppRatingTime();

    /**
     * The port is a plain int, and the interface sets no range on it.
     */
    void setSipPort(int port);

    void clearDialogs();

    void setRingtoneUri(String uri);

    void clearHuntGroups();

    void setSipUserName(String userName);

    void clearTheme();

    int getSipPort();

    String getProcessedCountryCode(String defaultCountryCode);

    void setRingtoneEnabled(boolean enabled);

    void setProcessedCountryCode(String countryCode);

    boolean isVoicemailEnabled();

    int getLaunchCount();

    int getUnreadCount();

    boolean isTokenValid();

    /**
     * Dialog state is kept as a string under a caller-chosen key, in the same keyed style as
     * putChatDraft and putNotificationChannel.
     */
    void putDialogState(String dialogKey, String state);

    void clearProcessedCountryCode();

    String getUserJid();

    boolean isFirstLogin();

    void setUserJid(String jid);

    void setCallerIdNumber(String number);

    String getTransportName();

    /**
     * Accepts a boxed Boolean, so null can be passed as well as true or false.
     */
    void setCallHistoryEnabled(Boolean enabled);

    void setCallerIdLabel(String label);

    boolean isCallerIdEnabled();

    long getLastLoginTime();

    void setLastLoginTime(long time);

    void setUserName(String userName);

    /** Read and written as the secondary IPS domain by IpsDomainStorage. */
    String getSessionId();

    void setSessionId(String sessionId);

    /** The signed-in user's address-book identity (CurrentUserRepoDelegate). */
    String getUserPassword();

    void setUserPassword(String identity);

    String getUserAccountId();

    String getClientInstanceHash();

    void setAppUserId(String appUserId);

    boolean shouldShowRatingDialog();

    void clearRatingDialogState();
}
