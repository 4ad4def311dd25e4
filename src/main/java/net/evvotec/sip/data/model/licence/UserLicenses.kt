/*
 * Describes the user's licences as a tree. Each feature area is a License with an enabled switch
 * and optional typed details, and those details hold Flags or further Licenses. Every field
 * defaults to null or false, so an instance can be built however few parts are present.
 */
package net.evvotec.sip.data.model.licence

/**
 * The user's licences as the backend's `v1/features` returns them. A licence that is left out
 * grants nothing.
 */
class UserLicenses(val licenses: Licenses = Licenses()) {

    class Licenses(
        val voice: License<VoiceDetails>? = null,
        val voiceMail: License<VoiceMailDetails>? = null,
        val chat: License<ChatDetails>? = null,
        val meetings: License<MeetingsDetails>? = null,
        val settings: License<SettingsDetails>? = null,
        val callHistory: License<CallHistoryDetails>? = null,
    )

    /**
     * Generic over the details type, so each area keeps its own details class; enabled is false
     * and details null unless given.
     */
    class License<D>(val enabled: Boolean = false, val details: D? = null)

    class Flag(val enabled: Boolean = false)

    class VoiceDetails(
        val callsToExternalNumbers: Flag? = null,
        val fmFm: Flag? = null,
        val callForwarding: Flag? = null,
        val callBlocking: Flag? = null,
        val reportSpam: Flag? = null,
        val callThrough: Flag? = null,
        val teleAgent: Flag? = null,
        val emergencyCalls: Flag? = null,
    )

    class VoiceMailDetails(
        val voiceTranscription: Flag? = null,
        val emailNotification: Flag? = null,
    )

    /**
     * Messaging is a License nested inside chat, and groupMms a License nested inside messaging,
     * so the Android sending flag sits at
     * chat.details.messaging.details.groupMms.details.groupMmsSendingAndroid.
     */
    class ChatDetails(val messaging: License<MessagingDetails>? = null)

    class MessagingDetails(
        val chatSms: Flag? = null,
        val groupMms: License<GroupMmsDetails>? = null,
        val chatInstant: Flag? = null,
    )

    class GroupMmsDetails(val groupMmsSendingAndroid: Flag? = null)

    class MeetingsDetails(val calendarPanel: Flag? = null)

    class SettingsDetails(
        val emergencyPortalInApp: Flag? = null,
        val emergencyPortalInExtBrowser: Flag? = null,
        val callerId: Flag? = null,
        val customLogo: Flag? = null,
    )

    class CallHistoryDetails(val huntGroup: Flag? = null)
}
