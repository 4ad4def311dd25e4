/*
 * Builds and shows call notifications from the current call connections each time notifyCallState
 * runs. It reads every connection from the repository and maps them to call states. If one has
 * state 3 (the last such one), it builds a ringing notification with open-UI, dialer and decline
 * pending intents, but only when that call's data, avatar, active flag or audio state differ from
 * what was stored last time. With no such call it clears the stored data and, when asked, builds a
 * foreground notification listing calls whose state is not -1 or 1, each with dialer, hold, unhold
 * and decline intents. Showing goes through the supplied callback, so a null callback shows
 * nothing.
 */
package net.evvotec.sip.domain.model.call

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper
import net.evvotec.sip.di.application.user.calls.CallsScope
import net.evvotec.sip.domain.interactors.call.ICallConnectionInteractor
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.repository.call.ICallConnectionRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.service.call.SoftphoneServiceConnection

@CallsScope
@StabilityInferred(parameters = 0)
class CallNotificationsManager @Inject constructor(
    private val appContext: Context,
    private val serviceConnection: SoftphoneServiceConnection,
    private val callConnectionRepository: ICallConnectionRepository,
    private val notificationsRepository: INotificationsRepository,
    private val notificationsDataMapper: NotificationsDataMapper,
    private val dataMapper: CallsDataMapper
) {
    // Keeps the info last used for the ringing call notification
    private val ringingCallNotificationData = RingingCallNotificationData()

    /**
     * isRinging is only passed on to createCallNotification. showActiveCalls matters only when no
     * mapped call has state 3.
     */
    fun notifyCallState(
        callback: ICallConnectionInteractor.Callback?,
        isRinging: Boolean,
        showActiveCalls: Boolean
    ) {
        val activeCalls = callConnectionRepository.getAll()
        val callsData = dataMapper.mapToCallStates(activeCalls)

        // lastOrNull takes the last match, so with several calls at state 3 the one latest in the
        // mapped list wins.
        val ringingCallData = callsData.lastOrNull {
            it.state == 3
        }
        // Example: mapped states 4, 1, -1 and 5 leave the calls at 4 and 5. This list is used only
        // in the branch without a state-3 call.
        val activeCallsData =
            callsData.filter { it.state !in listOf(-1, 1) }

        if (ringingCallData != null) {
            val service = serviceConnection.getService()

            // Queried from the service on every run, so a change in the active flag alone is
            // enough to rebuild the notification.
            val isActive = service.isCallActive(ringingCallData.callId)
            val callAudioState = findAudioStateForCallId(ringingCallData.callId, activeCalls)
            val callBitmap = findBitmapForCallId(ringingCallData.callId, activeCalls)

            // After a reset the stored callState is null, so this is false and the first state-3
            // call always notifies.
            val isEqualCallData =
                ringingCallNotificationData.callState == ringingCallData && ringingCallNotificationData.callState?.canShowIncomingCallUi == ringingCallData.canShowIncomingCallUi
            val isEqualBitmap = ringingCallNotificationData.bitmap == callBitmap
            val isEqualActiveCall = ringingCallNotificationData.isCallActive == isActive
            // Null on both sides counts as equal and null on one side as different. When both
            // exist, the route, routeMask and supportedRoutes size must match, and the stored
            // routes must contain all current ones. Order is therefore ignored: stored [A, B]
            // against current [B, A] is equal.
            val isEqualAudioState = ringingCallNotificationData.audioState.let {
                if (it == null && callAudioState == null) {
                    true
                } else if (it != null && callAudioState != null) {
                    it.route == callAudioState.route &&
                            it.routeMask == callAudioState.routeMask &&
                            it.supportedRoutes?.size == callAudioState.supportedRoutes?.size &&
                            it.supportedRoutes?.containsAll(callAudioState.supportedRoutes.orEmpty()) == true
                } else {
                    false
                }
            }

            // Any one of the four differences is enough. When all four match, nothing is rebuilt
            // or shown.
            val shouldNotify =
                !isEqualCallData || !isEqualBitmap || !isEqualActiveCall || !isEqualAudioState
            if (shouldNotify) {
                // Update the stored data before creating the pending intents
                ringingCallNotificationData.callState = ringingCallData
                ringingCallNotificationData.bitmap = callBitmap
                ringingCallNotificationData.audioState = callAudioState
                ringingCallNotificationData.isCallActive = isActive

                callback?.let {
                    // Open-UI and dialer intents become activity pending intents. Decline becomes
                    // an action pending intent carrying the call id and the
                    // decline_ringing_globally action.
                    val intentShowActivity =
                        notificationsDataMapper.toActivityPendingIntent(dataMapper.createOpenUiIntent(ringingCallData))
                    val intentDialer =
                        notificationsDataMapper.toActivityPendingIntent(
                            dataMapper.createRingingDialerIntent(
                                ringingCallData.callId,
                                ringingCallData.sipCallId,
                                callAudioState,
                                callsData,
                                isActive
                            )
                        )
                    val intentDecline =
                        notificationsDataMapper.toActionPendingIntent(
                            dataMapper.createActionIntent(
                                appContext,
                                ringingCallData.callId,
                                "net.evvotec.sip.call.action.decline_ringing_globally"
                            )
                        )

                    // The diversion name and number go in as the primary and secondary to-numbers.
                    // The avatar is the bitmap just stored.
                    val notification = notificationsRepository.createCallNotification(
                        isRinging, RingingCallNotificationState(
                            contactName = ringingCallData.contactName,
                            callerAvatar = callBitmap,
                            address = ringingCallData.address,
                            formattedPhoneNumber = ringingCallData.formattedPhoneNumber,
                            remoteName = ringingCallData.remoteName,
                            isEncrypted = ringingCallData.isEncrypted,
                            answerState = ringingCallData.answerState,
                            primaryToNumber = ringingCallData.diversionName,
                            secondaryToNumber = ringingCallData.diversionNumber,
                            canShowIncomingCallUi = ringingCallData.canShowIncomingCallUi,
                            vendorTag = ringingCallData.vendorTag,
                            vendorCallId = ringingCallData.vendorCallId,
                            alternateName = ringingCallData.alternateName,
                            pendingIntentOpenUi = intentShowActivity,
                            pendingIntentOpenDialer = intentDialer,
                            pendingIntentDecline = intentDecline
                        )
                    )
                    it.showNotification(notification)
                }
            }
        } else {
            // -------- We didn't find a ringing call, so resetting everything for ringing call notification
            ringingCallNotificationData.callState = null
            ringingCallNotificationData.bitmap = null
            ringingCallNotificationData.audioState = null
            ringingCallNotificationData.isCallActive = null

            if (showActiveCalls) {
                callback?.let {
                    // One entry per listed call. Each entry asks the service whether that call is
                    // active and looks up its audio state and avatar by call id among the
                    // connections. Its dialer intent gets 0 as primaryConferenceCallId.
                    val activeCallsNotificationState = activeCallsData.map { data ->
                        val isCallActive = serviceConnection.getService().isCallActive(data.callId)
                        val intentDialer =
                            notificationsDataMapper.toActivityPendingIntent(
                                dataMapper.createDialerIntent(
                                    callId = data.callId,
                                    primaryConferenceCallId = 0,
                                    audioState = findAudioStateForCallId(data.callId, activeCalls),
                                    callsData = activeCalls,
                                    isCallActive = isCallActive
                                )
                            )
                        val intentHold =
                            notificationsDataMapper.toActionPendingIntent(
                                dataMapper.createActionIntent(
                                    appContext,
                                    data.callId,
                                    "net.evvotec.sip.call.action.hold"
                                )
                            )
                        val intentUnhold =
                            notificationsDataMapper.toActionPendingIntent(
                                dataMapper.createActionIntent(
                                    appContext,
                                    data.callId,
                                    "net.evvotec.sip.call.action.unhold"
                                )
                            )
                        val intentDecline =
                            notificationsDataMapper.toActionPendingIntent(
                                dataMapper.createActionIntent(
                                    appContext,
                                    data.callId,
                                    "net.evvotec.sip.call.action.decline_globally"
                                )
                            )
                        ActiveCallNotificationState(
                            callId = data.callId,
                            contactName = data.contactName,
                            bitmap = findBitmapForCallId(data.callId, activeCalls),
                            address = data.address,
                            formattedPhoneNumber = data.formattedPhoneNumber,
                            remoteName = data.remoteName,
                            state = data.state,
                            isCallInConference = data.isCallInConference,
                            isEstablished = data.isEstablished,
                            pendingIntentToDialer = intentDialer,
                            pendingIntentHold = intentHold,
                            pendingIntentUnhold = intentUnhold,
                            pendingIntentDecline = intentDecline,
                        )
                    }

                    // Keyed by the first listed call's id, or -1 when the list is empty. In that
                    // case the notification is still built and shown, with no entries.
                    val notification =
                        notificationsRepository.createForegroundNotification(
                            activeCallsData.firstOrNull()?.callId ?: -1,
                            ArrayList(activeCallsNotificationState)
                        )
                    it.showNotification(notification)
                }
            }
        }
    }

    companion object {
        /**
         * Returns the avatar of the first connection whose CallInfo id equals callId. It returns
         * null when none matches or the match has no avatar.
         */
        fun findBitmapForCallId(
            callId: Int,
            callsData: Collection<ICallConnection>
        ) = callsData.firstOrNull { it.getCallInfo().id == callId }?.getCallInfo()?.callerAvatar

        /**
         * Same lookup in collection order for the audio state. It returns null when no connection
         * has this id or the match reports none.
         */
        fun findAudioStateForCallId(callId: Int, callsData: Collection<ICallConnection>) =
            callsData.firstOrNull { it.getCallInfo().id == callId }?.getAudioState()
    }
}
