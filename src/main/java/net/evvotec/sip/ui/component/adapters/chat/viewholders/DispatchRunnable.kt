/*
 * Runs one of seven UI actions, chosen by an integer kind, on a stored target object with a stored
 * boolean flag. Kind 0 sets the selected state of a chat attachment view holder's item view. Kinds
 * 1 to 5 pass the target and flag to a static helper on a fragment class, and every other kind
 * treats the target as an ExtendedRecycleView.
 */
package net.evvotec.sip.ui.component.adapters.chat.viewholders

import net.evvotec.sip.ui.component.widgets.ExtendedRecycleView
import net.evvotec.sip.ui.fragments.CompanySmsRecentFragment
import net.evvotec.sip.ui.fragments.channels.search.FoundChannelsFragment
import net.evvotec.sip.ui.fragments.channels.search.FoundContactsChannelsFragment
import net.evvotec.sip.ui.fragments.channels.search.FoundTopChannelsFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment

/**
 * The target is cast on each run() to the type its kind expects, so a mismatched target throws
 * ClassCastException only when the runnable executes.
 */
class DispatchRunnable(val target: Any, val flag: Boolean, val kind: Int) : Runnable {

    /**
     * Takes the flag before the target and delegates to the primary constructor.
     */
    constructor(flag: Boolean, target: Any, kind: Int) : this(target, flag, kind)

    override fun run() {
        // Kind 0 with flag true marks the item view selected, and with flag false clears it.
        when (kind) {
            0 -> (target as BaseChatAttachmentViewHolder).itemView.isSelected = flag
            1 -> CompanySmsRecentFragment.scrollRecentChatsToTop(flag, target as CompanySmsRecentFragment)
            2 -> FoundChannelsFragment.restoreScrollPositionOf(target as FoundChannelsFragment, flag)
            3 -> FoundContactsChannelsFragment.restoreScroll(target as FoundContactsChannelsFragment, flag)
            4 -> FoundTopChannelsFragment.scheduleScrollRestore(target as FoundTopChannelsFragment, flag)
            5 -> ChatFragment.applyPostedState(target as ChatFragment, flag)
            else -> ChatsHistoryFragment.scrollToFirstItem(flag, target as ExtendedRecycleView)
        }
    }
}
