package net.evvotec.sip.ui.model

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.service.CallState

/**
 * Hands on the call once its caller lookup is over: kind 0 takes the found contact's name into
 * it, any other kind (the lookup failed) leaves it as it was.
 */
class CallStateAdapter(private val callState: CallState, private val kind: Int) : Function<Any, CallState> {
    override fun apply(value: Any): CallState {
        if (kind == 0) {
            callState.contactName = (value as Contact).displayName
        }
        return callState
    }
}
