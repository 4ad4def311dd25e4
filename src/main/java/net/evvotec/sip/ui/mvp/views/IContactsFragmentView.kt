/*
 * Declares the contacts list screen's view calls and which Moxy strategy governs replay of each
 * call to a newly attached view.
 */
package net.evvotec.sip.ui.mvp.views

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.list.ListContactsFilter
import net.evvotec.sip.ui.mvp.model.list.ListContactsGroup
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * Methods without their own annotation use AddToEndSingleStrategy: they keep only their latest
 * call for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IContactsFragmentView : MvpView {
    fun setErrorViewVisible(visible: Boolean)

    fun setErrorViewText(text: String?)

    fun setListViewVisible(visible: Boolean)

    fun setListLoading(loading: Boolean)

    fun setContacts(contacts: Map<ListContactsGroup, List<UiContact>>?, filter: ListContactsFilter?)

    /**
     * Per-contact updates keep every call, because each may target a different contact.
     */
    @StateStrategyType(AddToEndStrategy::class)
    fun updateContact(contact: UiContact?)

    @StateStrategyType(AddToEndStrategy::class)
    fun updateContactPresence(contact: UiContact?, status: UiPresenceStatus?)

    @StateStrategyType(AddToEndStrategy::class)
    fun updateContactMessagesCount(contact: UiContact?, count: Int)

    /**
     * Screen launches run once and are then dropped, so reattaching a view does not launch them
     * again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startContactActivity(uri: Uri?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startCallActivity(number: String?, label: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startChatActivity(number: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startPhoneChooser(contact: UiContact?)
}
