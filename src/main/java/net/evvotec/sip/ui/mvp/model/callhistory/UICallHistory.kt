package net.evvotec.sip.ui.mvp.model.callhistory

import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.ui.mvp.model.contact.UiContact

/**
 * A row of the call history list: a call entry with the contact it was with, or the loading row.
 */
sealed class UICallHistory {

    data class CallHistoryItem(
        val callEntry: CallEntry,
        val contact: UiContact?
    ) : UICallHistory()

    object CallHistoryLoading : UICallHistory()
}
