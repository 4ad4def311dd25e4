/*
 * Reads the channel on first attach, and again on each later attach once a read has delivered.
 * showChannel pushes every field of that result to the view. Membership, taken from the chat's
 * participant jids, turns the edit, mute, leave and add/remove participant controls on or off
 * together. A watch for the user's removal closes the screen, and confirming a leave stops that
 * watch first.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.ui.mvp.model.chat.UIChannelTypeVisibility
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import net.evvotec.sip.ui.mvp.transitions.managechat.ChannelPropertiesScreenTransitions
import net.evvotec.sip.ui.mvp.views.IChatPropertiesView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * A channel's properties: name, description, mute, participants (the current user can remove
 * others and undo the last removal) and leaving the channel.
 */
@InjectViewState
class ChannelPropertiesPresenter(
    component: UserComponent?,
    private val chatJid: String,
    val screenTransitions: ChannelPropertiesScreenTransitions,
    private val manageChatInteractor: IManageChatInteractor,
    private val uiChannelContactMapper: UiChannelContactMapper
) : BasePresenter<IChatPropertiesView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging)

    /**
     * Rows mapped from the last shown channel's contacts; each showChannel replaces them rather
     * than merging.
     */
    private var participants: List<UiChannelContact> = emptyList()

    /**
     * Null until a read delivers. attachView uses it to skip reloading before then, and
     * onEditClick sends empty strings while it is null.
     */
    private var chat: Chat? = null

    init {
        component?.injectChannelPropertiesPresenter(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadChannel()
        // Kept in a field as well as in the composite, so onLeaveChannelActionConfirmed can stop
        // only this watch.
        userRemoved = manageChatInteractor.waitForUserRemovedEvent(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ screenTransitions.onChannelLeft() }, { logger.error(it, null) })
            .also { it.unsubscribeOnDestroy() }
    }

    /** Closes the screen when the server tells that the user is no longer a member. */
    private var userRemoved: Disposable? = null

    /** Back from the edit or add-participants screen (which replaced this one): the channel is read again, with their changes. */
    override fun attachView(view: IChatPropertiesView) {
        super.attachView(view)
        // chat is still null on the first attach and on any attach before a read delivers, so no
        // second read starts then.
        if (chat != null) loadChannel()
    }

    /** A read still under way (its server part may come late, with what the channel was before) is given up for the new one. */
    private var channelLoad: Disposable? = null

    private fun loadChannel() {
        channelLoad?.dispose()
        // getChannel is an Observable, so every item it emits redraws the screen, not only the
        // first. A failure shows the network error and ends the read.
        channelLoad = manageChatInteractor.getChannel(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showChannel(it) }, {
                logger.error(it, null)
                viewState.showError(R.string.error_label_network)
            })
            .also { it.unsubscribeOnDestroy() }
    }

    private fun showChannel(channel: ChatWithContact) {
        val chat = channel.chat
        this.chat = chat
        val currentUserJid = manageChatInteractor.getCurrentUserJid()
        // A user whose jid is not among the chat's participants gets every control below switched
        // off, though the participant list is still shown.
        val isMember = chat.participants.contains(currentUserJid)
        participants = channel.contacts.map { uiChannelContactMapper.map(it) }
        viewState.setChannelName(chat.title)
        viewState.setChannelDescription(chat.description.orEmpty())
        viewState.setChannelLogoName(chat.title)
        // The group MMS check comes first, so such a chat shows SMS whatever its mode. Otherwise
        // only PUBLIC gives PUBLIC, and any other mode gives PRIVATE.
        viewState.setChannelTypeVisibility(when {
            chat.isGroupMms() -> UIChannelTypeVisibility.SMS
            chat.mode == ChatMode.PUBLIC -> UIChannelTypeVisibility.PUBLIC
            else -> UIChannelTypeVisibility.PRIVATE
        })
        viewState.setChannelIsMuted(chat.isMuted)
        viewState.setChannelMutable(isMember)
        viewState.setChannelEditable(isMember)
        viewState.setCanLeaveChannel(isMember)
        viewState.setAddParticipantsEnabled(isMember)
        viewState.setRemoveParticipantsEnabled(isMember)
        viewState.setParticipants(participants, currentUserJid)
        // The members count reads as the chat title's subtitle does for the channel's kind.
        viewState.setMemberCountTitleStringRes(when (chat.mode) {
            ChatMode.PUBLIC -> R.plurals.public_chat_members_counter
            ChatMode.GROUP_MMS -> R.plurals.group_mms_chat_members_counter
            else -> R.plurals.chat_members_counter
        })
        // The count comes from the chat's participant jids, not from the mapped contacts held in
        // participants.
        viewState.updateParticipantsCount(chat.participants.size)
    }

    fun setMuted(muted: Boolean) {
        // The view changes only on failure, when the mute switch is set back to the opposite of
        // the requested value.
        manageChatInteractor.setMuteChat(chatJid, muted)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                logger.error(it, null)
                viewState.setChannelIsMuted(!muted)
                viewState.showError(R.string.error_label_network)
            })
            .unsubscribeOnDestroy()
    }

    fun onRemoveParticipantClick(participant: UiChannelContact) {
        // A participant without a jid cannot be removed, so the click does nothing and no progress
        // is shown.
        val jid = participant.jid ?: return
        viewState.showParticipantRemovingProgress(jid, true)
        manageChatInteractor.removeParticipants(chatJid, arrayOf(jid))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.showParticipantRemovingProgress(participant.jid, false)
                // The interactor's result is the updated channel, so the screen is redrawn from it
                // before the removal notice names the participant.
                showChannel(it)
                viewState.notifyParticipantRemoved(participant.displayName)
            }, {
                logger.error(it, null)
                viewState.showParticipantRemovingProgress(participant.jid, false)
                viewState.showError(R.string.error_label_network)
            })
            .unsubscribeOnDestroy()
    }

    /** Puts back the participant removed last. */
    fun onUndoDeletionParticipantBtnClick() {
        // Success does nothing here. The restored participant appears only when showChannel runs
        // again, from getChannel's stream or a later attach.
        manageChatInteractor.restoreDeletedParticipant(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                logger.error(it, null)
                viewState.showError(R.string.error_label_network)
            })
            .unsubscribeOnDestroy()
    }

    fun onShowContactClick(participant: UiChannelContact) {
        participant.uri?.let { viewState.startShowContactActivity(it) }
    }

    fun onAddParticipantsClicked() = screenTransitions.openAddParticipants(chatJid)

    fun onShowAllParticipantsClicked() = screenTransitions.openAllParticipants(chatJid)

    /**
     * Passes the chat's name, not the title shown on screen; before the first read both values are
     * empty strings.
     */
    fun onEditClick() = screenTransitions.openEditChannel(chatJid, chat?.name.orEmpty(), chat?.description.orEmpty())

    fun onPhoneNumberClicked() {
        // Takes only the first item of a fresh channel read and dials the chat's name as the
        // number; a failure is only logged.
        manageChatInteractor.getChannel(chatJid).firstOrError()
            .map { it.chat.name }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.callPhoneNumber(it) }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    fun onLeaveChatClick() {
        viewState.showLeaveChannelConfirmationDialog()
    }

    fun onLeaveChannelActionConfirmed() {
        // the server's notice of this leave comes before it is done here: the screen closes once it is done
        userRemoved?.dispose()
        // The dialog is hidden on both outcomes, but only success closes the screen; after a
        // failure the removal watch stays stopped.
        viewState.showProgressDialog(R.string.label_leaving)
        manageChatInteractor.deleteChat(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideProgressDialog()
                screenTransitions.onChannelLeft()
            }, {
                logger.error(it, null)
                viewState.hideProgressDialog()
                viewState.showError(R.string.chat_leave_failed)
            })
            .unsubscribeOnDestroy()
    }
}
