package net.evvotec.sip.ui.model

import android.content.Context
import net.evvotec.sip.domain.interactors.call.ICallContactsInteractor
import net.evvotec.sip.service.CallState

/**
 * Several calls shown as one entry (a conference). It stands for its first call; it is active
 * while any of its calls is.
 */
abstract class UiMergedCall(
    context: Context?,
    type: Int,
    protected val callStates: List<CallState>,
    listener: ICallDataLoadingListener?
) : UiCall(context, type, listener) {

    /** Finds the contacts of the calls' callers. */
    abstract val contactLookup: ICallContactsInteractor

    override val callId: Int
        get() = callStates.first().callId

    override val state: Int
        get() = if (callStates.any { it.state == STATE_ACTIVE }) STATE_ACTIVE else callStates.first().state

    override val callerId: String?
        get() = callStates.joinToString { it.getDisplayName(context) }

    override val callForwardedFrom: String?
        get() = null

    override val callForwardReason: String?
        get() = null

    /** The entry's heading and state line, rebuilt whenever its calls' data changes. */
    var title: String? = null
    var subtitle: String? = null

    fun buildTitle(): String? = callerId

    fun buildSubtitle(): String = CallState.stateName(state)

    override fun matches(calls: List<CallState>): Boolean =
        calls.map { it.callId }.toSet() == callStates.map { it.callId }.toSet()

    override fun hasCallIdIn(calls: List<CallState>?): Boolean =
        calls.orEmpty().any { state -> callStates.any { it.callId == state.callId } }

    private companion object {
        const val STATE_ACTIVE = 0
    }
}
