/*
 * Keeps the SDK's calls in two transaction-guarded stores, one for active calls and one for
 * inactive calls prepared from a parent call, and applies one limit to both together. Outgoing and
 * incoming calls are built as UCall from the current account and user agent, then started or
 * answered and added to the active store. A prepared call is created by
 * createInactiveBasedOnParentCall and later moved to the active store by
 * moveBasedOnParentToActiveCalls. Each write that locks both call stores opens the active-calls
 * transaction first.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage
import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage
import com.daldevo.usip.sdk.data.datasource.storage.CallStorage
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage
import com.daldevo.usip.sdk.domain.datetime.TimeFactory
import com.daldevo.usip.sdk.domain.events.call.CallEventHandler
import com.daldevo.usip.sdk.domain.model.CallStateType
import com.daldevo.usip.sdk.domain.model.UCall
import com.daldevo.usip.sdk.utils.extensions.toCalleeUri
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.SipUriValidator
import com.daldevo.usip.sdk.utils.transactions.Transaction
import dagger.Lazy

class UCallRepository(

    private val accountStorage: AccountStorage,
    private val activeCallsStorageTransaction: Transaction<CallStorage>,
    private val basedOnParentInactiveCallsStorageTransaction: Transaction<CallStorage>,
    private val sipConfigStorage: SipConfigStorage,
    private val callEventHandler: Lazy<CallEventHandler>,
    private val audioConferenceStorageTransaction: Transaction<AudioConferenceStorage>,
    private val sipUriValidator: SipUriValidator,
    private val timeFactory: TimeFactory,
    private val logger: SipLogger
) : CallRepository {

    /**
     * Upper bound on active plus prepared calls. It starts at CALL_LIMIT and only activateCall
     * changes it.
     */
    private var callLimit = CALL_LIMIT

    override fun activateCall(callId: Int) {
        // The argument becomes the new limit, clamped to 1..CALL_LIMIT. For example, 0 gives 1, 7
        // gives 4 and 2 gives 2; no call is looked up.
        callLimit = callId.coerceIn(1, CALL_LIMIT)
    }

    /**
     * Returns the new call's id, or ERROR_VALUE when there is no account or the limit is reached.
     * The account is checked before the limit.
     */
    override fun makeCall(callee: String, videoCall: Boolean): Int {
        val account = accountStorage.account
        val logFeature = ULogType.SdkFeature.Call
        return when {
            account == null -> {
                logger.error(logFeature, "Unable to make a call to $callee. Account is null.")
                ERROR_VALUE
            }
            // With a limit of 4, three active calls and one prepared call give 4 < 4, which is
            // false, so the call is refused.
            !isCallLimitNotReached() -> {
                logger.debug(logFeature, "Unable to add call. Call limit reached.")
                ERROR_VALUE
            }
            else -> {
                UCall(
                    account,
                    sipConfigStorage.userAgent,
                    timeFactory,
                    callEventHandler.get(),
                    logger
                ).run {
                    // The call is started before it is stored, and its id is read inside the write
                    // afterwards, so makeCall returns the id the call holds at that point.
                    startCall(sipUriValidator.toCalleeUri(callee), videoCall)
                    activeCallsStorageTransaction.write { activeCallsStorage ->
                        activeCallsStorage.add(this)
                        id
                    }
                }
            }
        }
    }

    // Active and prepared (based on parent) calls both count towards the limit
    private fun isCallLimitNotReached(): Boolean {
        val activeCallsSize = activeCallsStorageTransaction.read { it.size }
        val inactiveCallsSize =
            basedOnParentInactiveCallsStorageTransaction.read { it.size }
        // Prepared calls use up slots even though they are inactive. For example, 2 active and 1
        // prepared under a limit of 3 leaves no room.
        return inactiveCallsSize + activeCallsSize < callLimit
    }

    override fun moveBasedOnParentToActiveCalls(call: UCall) {
        logger.debug(
            ULogType.SdkFeature.Call,
            "Start to move call from based on parent to active"
        )
        // A parentCallId of -1 marks a call that was not prepared from a parent, so it is left
        // where it is.
        if (call.parentCallId != -1) {
            // The remove and the add both run inside the nested writes of the two stores. The
            // state update happens after both writes have closed.
            activeCallsStorageTransaction.write { activeCallsStorage ->
                basedOnParentInactiveCallsStorageTransaction.write { basedOnParentInactiveCallsStorage ->
                    basedOnParentInactiveCallsStorage.remove(call.id)
                    activeCallsStorage.add(call)
                }
            }
            call.updateState(CallStateType.ACTIVE)
        } else {
            logger.debug(
                ULogType.SdkFeature.Call,
                "Can't move call to active calls, it has invalid parentCallId"
            )
        }
    }

    override fun destroy() {
        // Empties both stores. Unlike removeCall, it does not call delete on the calls it drops.
        activeCallsStorageTransaction.write { activeCallsStorage ->
            basedOnParentInactiveCallsStorageTransaction.write { basedOnParentInactiveCallsStorage ->
                activeCallsStorage.clear()
                basedOnParentInactiveCallsStorage.clear()
            }
        }
    }

    override fun addIncomingCall(callId: Int, remoteUri: String) {
        val account = accountStorage.account
        val logFeature = ULogType.SdkFeature.Call
        if (account != null) {
            UCall(
                account = account,
                callId = callId,
                userAgent = sipConfigStorage.userAgent,
                timeFactory = timeFactory,
                eventHandler = callEventHandler.get(),
                remoteUri = remoteUri,
                logger = logger
            ).apply {
                // The write's lambda returns whether the call was stored, and that result picks
                // answer or decline. The call is refused when the limit is reached or when a call
                // with the same id is already active.
                if (activeCallsStorageTransaction.write { activeCallsStorage ->
                        if (isCallLimitNotReached() && activeCallsStorageTransaction.read { it.findById(callId) } == null) {
                            activeCallsStorage.add(this)
                            true
                        } else {
                            false
                        }
                    }) {
                    // Runs outside the write, so ringing is sent only after the call is stored.
                    answerWithRinging()
                    logger.debug(logFeature, "Answer with ringing id = $id")
                } else {
                    // The UCall was built before the checks, so a refused incoming call is still
                    // declined through it.
                    decline()
                    logger.debug(logFeature, "Unable to add call with id = $id. Call limit reached.")
                }
            }
        } else {
            logger.error(logFeature, "Unable to add call with id = $callId. Account is null.")
        }
    }

    /**
     * Scans the list returned by getAll, reading each guid under its own lock. A null argument
     * matches a call whose guid is null.
     */
    override fun findCallByCiscoGuid(ciscoGuid: String?): UCall? =
        activeCallsStorageTransaction.read { it.getAll() }.find {
            synchronized(it.ciscoGuidLock) { it.ciscoGuid } == ciscoGuid
        }

    /**
     * Returns the new prepared call, or null when there is no account, the limit is reached, or a
     * prepared call for this parent already exists. At most one prepared call is kept per parent
     * id.
     */
    override fun createInactiveBasedOnParentCall(callId: Int): UCall? {
        val account = accountStorage.account
        return if (account != null) {
            // The active store's write is opened although its storage is unused. This keeps the
            // same lock order as other two-store writes while the limit, which counts active
            // calls, is checked.
            activeCallsStorageTransaction.write { _ ->
            basedOnParentInactiveCallsStorageTransaction.write { basedOnParentInactiveCallsStorage ->
                if (isCallLimitNotReached() && basedOnParentInactiveCallsStorageTransaction.read { storage ->
                        storage.getAll().none { it.parentCallId == callId }
                    }
                ) {
                    // A prepared call gets callId -1 and INACTIVE state, and it records the parent
                    // id that later makes it movable.
                    UCall(
                        account = account,
                        callId = -1,
                        parentCallId = callId,
                        initialState = CallStateType.INACTIVE,
                        userAgent = sipConfigStorage.userAgent,
                        timeFactory = timeFactory,
                        eventHandler = callEventHandler.get(),
                        logger = logger
                    ).run {
                        basedOnParentInactiveCallsStorage.add(this)
                        logger.debug(ULogType.SdkFeature.Call, "New call prepared")
                        this
                    }
                } else {
                    logger.debug(ULogType.SdkFeature.Call, "Can't add new transfer call")
                    null
                }
            }
            }
        } else {
            logger.error(ULogType.SdkFeature.Call, "Can't create new call without account")
            null
        }
    }

    /**
     * Looks up the call through the transaction's invoke form with a FindCallById query rather
     * than read.
     */
    override fun getCallById(id: Int): UCall? = activeCallsStorageTransaction(FindCallById(id))

    override fun getAllActiveCalls(): List<UCall> = activeCallsStorageTransaction.read { it.getAll() }

    override fun removeCall(callId: Int) {
        logger.debug(ULogType.SdkFeature.Call, "Start to remove call with id $callId")
        // The conference entry is removed first, even when no active call has this id; in that
        // case nothing else happens.
        activeCallsStorageTransaction.write { activeCallsStorage ->
            audioConferenceStorageTransaction.write { audioConferenceStorage ->
                audioConferenceStorage.removeCall(callId)
                activeCallsStorage.findById(callId)?.let {
                    activeCallsStorage.remove(it.id)
                    // delete is called after the call has left the active store.
                    it.delete()
                }
            }
        }
    }

    override fun removeBasedOnParentCall(callId: Int) {
        // Removes the call by id only; no delete is called on it.
        basedOnParentInactiveCallsStorageTransaction.write { basedOnParentInactiveCallsStorage ->
            basedOnParentInactiveCallsStorage.remove(callId)
        }
    }

    companion object {
        /**
         * Returned by makeCall in place of a call id.
         */
        private const val ERROR_VALUE = -1
        /**
         * Default limit and the upper clamp used by activateCall.
         */
        private const val CALL_LIMIT = 4
    }
}
