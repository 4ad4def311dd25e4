/*
 * Drives a screen for adding participants to a channel. It keeps a provisional list of contacts to
 * add, searches contacts with a debounced query, and saves or discards that list through the
 * interactor. attachView streams the provisional contacts and the search results into the view
 * state. onFirstViewAttach loads the chat once, disables contacts who are already members, and
 * leaves the channel if the current user is not, or stops being, a participant. Results are
 * observed on the Android main thread, and every subscription is passed to addDisposable.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import net.evvotec.sip.domain.extensions.selectionKey
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.domain.interactors.messaging.ManageChatInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatParticipantsScreenTransitions
import net.evvotec.sip.ui.mvp.views.IEditChannelParticipantsView
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory
import java.util.concurrent.TimeUnit

/**
 * The channel being edited is fixed by channelJid at construction. Every interactor call that
 * takes a chat uses it.
 */
@InjectViewState
class EditChannelParticipantsPresenter(
    private val transitions: ManageChatParticipantsScreenTransitions,
    private val manageChatInteractor: IManageChatInteractor,
    private val channelJid: String,
    private val uiChannelContactMapper: UiChannelContactMapper
) : BasePresenter<IEditChannelParticipantsView>() {

    /**
     * Holds the latest typed query. The search pipeline is subscribed to it in attachView, so
     * queries sent before attach are replayed as the latest value.
     */
    private val searchQuerySubject = BehaviorSubject.create<String>()
    /**
     * Mirrors the size of the provisional list. It is reset from each full list emission and
     * adjusted by each toggle, and it drives list visibility and the save button.
     */
    private var provisionalContactsCount = 0

    private val logger = LoggerFactory.getLogger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Messaging
    )

    /**
     * Runs on every attach, so both streams here are subscribed again each time, unlike the
     * one-time loads in onFirstViewAttach.
     */
    override fun attachView(view: IEditChannelParticipantsView) {
        super.attachView(view)

        // provisional participants list observing
        manageChatInteractor
            .getProvisionalContacts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Resets the counter from the real list size, so later increments and
                    // decrements in changeContactProvisioningState start from the correct number.
                    provisionalContactsCount = it.size
                    viewState.setProvisionalContacts(it.map(uiChannelContactMapper::map))
                    viewState.setProvisionalContactsListVisible(it.isNotEmpty())
                    // Contacts already in the provisional list are marked as selected by their
                    // selection key, so search results show them checked.
                    viewState.markContactsAsSelected(it.map(Contact::selectionKey))
                },
                {
                    // do nothing
                }
            )
            .also { addDisposable(it) }

        // searchInput changing observing
        var searchQuery = ""
        // startWithItem("") triggers an initial search before any typing. The 300 ms debounce
        // collapses fast typing: "a", "ab" and "abc" within 300 ms yield one search for "abc".
        // doOnNext stores that latest query so the mapper receives it with each result.
        searchQuerySubject
            .startWithItem("")
            .debounce(300L, TimeUnit.MILLISECONDS, Rx3Schedulers.computationScheduler())
            .doOnNext { searchQuery = it }
            .let { manageChatInteractor.listenSearchField(it, true) }
            .map { contacts -> contacts.map { uiChannelContactMapper.map(it, searchQuery) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.setSearchContacts(it) },
                { logger.logError(it, null) }
            )
            .also { addDisposable(it) }
    }

    /**
     * Only feeds the subject. Debouncing and searching happen downstream in the pipeline built in
     * attachView.
     */
    fun onSearchQueryChanged(query: String) {
        searchQuerySubject.onNext(query)
    }

    /**
     * Runs once for the presenter, so the chat load and both participation watchers are set up a
     * single time.
     */
    override fun onFirstViewAttach() {
        val chatJid = channelJid

        logger.logInfo("[chatJid:$chatJid]", null)

        // load participants from chat
        manageChatInteractor.getChat(chatJid = chatJid)
            .flatMap {
                // A missing current-user jid is reported as ChatNotFoundException, which makes the
                // error handler show a toast and exit the channel.
                val currentUserJid = manageChatInteractor.getCurrentUserJid()
                    ?: return@flatMap Single.error(ChatNotFoundException("Current user is not channel participant"))

                val chat = it.chat
                // Membership is checked only for private chats; other chats pass through
                // unchecked. A jid that fails validation counts as not a participant.
                if (chat.isPrivate()) {
                    val isParticipant =
                        if (JidUtils.isValidJid(currentUserJid)) {
                            chat.participantJids.contains(currentUserJid)
                        } else false

                    if (isParticipant.not()) {
                        return@flatMap Single.error(ChatNotFoundException("Current user is not channel participant"))
                    }
                }

                return@flatMap Single.just(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Existing members are disabled so they cannot be picked again. Contacts
                    // without a selection key are skipped.
                    val jids = it.contacts.mapNotNull { contact -> contact.selectionKey() }
                    viewState.markContactsAsDisabled(jids)
                },
                {
                    logger.logError(it, null)

                    // Only a not-found chat or a non-participant user leaves the channel. Any
                    // other loading error shows an error and keeps the screen open.
                    if (it is ChatNotFoundException) {
                        viewState.showToast(R.string.open_channel_failed)
                        transitions.exitChannel()
                    } else {
                        viewState.showError(R.string.chat_participants_loading_failed)
                    }
                }
            )
            .also { addDisposable(it) }

        // listen if current user was removed
        manageChatInteractor.waitForUserRemovedEvent(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A removal event means the user lost access, so the screen shows a toast and
                    // exits the channel.
                    viewState.showToast(R.string.current_user_was_removed_from_channel)
                    transitions.exitChannel()
                },
                {
                    logger.logError(it, null)
                },
                {
                }
            )
            .also { addDisposable(it) }

        // check participation
        manageChatInteractor.checkParticipationOnConnection(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isUserParticipant ->
                    if (isUserParticipant.not()) {
                        // A false result from the participation check exits the same way as a
                        // removal event. An error in that check also exits, but with the
                        // open-failed message.
                        viewState.showToast(R.string.current_user_was_removed_from_channel)
                        transitions.exitChannel()
                    }
                },
                {
                    logger.logError(it, null)
                    viewState.showToast(R.string.open_channel_failed)
                    transitions.exitChannel()
                },
                {
                }
            )
            .also { addDisposable(it) }
    }

    fun changeContactProvisioningState(contactJid: String) {
        manageChatInteractor.changeContactProvisioningState(contactJid = contactJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The interactor emits the toggled contact together with its new state: true
                    // means it was added to the provisional list.
                    val (contact, isSelected) = it

                    if (isSelected) {
                        viewState.addContactToProvisionalList(uiChannelContactMapper.map(contact))
                        // The search is cleared after each addition, so the next contact is found
                        // with a fresh query.
                        viewState.clearSearch()
                        provisionalContactsCount++
                    } else {
                        // A contact without a selection key is removed using an empty key.
                        viewState.removeContactFromProvisionalList(contact.selectionKey().orEmpty())
                        provisionalContactsCount--
                    }

                    viewState.setProvisionalContactsListVisible(provisionalContactsCount > 0)
                    viewState.updateContactSelection(contact.selectionKey().orEmpty(), isSelected)
                    // The save button is enabled only while at least one contact is pending. For
                    // example, with a count of 1, deselecting a contact drops it to 0, which hides
                    // the list and disables saving.
                    viewState.setSaveBtnEnabled(provisionalContactsCount > 0)
                },
                {
                    // Only the participant-limit error shows a message, including the count. Every
                    // error still refreshes the save button from the unchanged counter.
                    if (it is ManageChatInteractor.TooManyChannelParticipantsException) {
                        viewState.showError(R.string.chat_add_max_participant_error, it.participantCount)
                    }

                    viewState.setSaveBtnEnabled(provisionalContactsCount > 0)
                }
            )
            .also { addDisposable(it) }
    }

    /**
     * Navigates back whether clearing succeeds or fails, so a failed clear never blocks leaving
     * the screen.
     */
    fun onBackClick() {
        manageChatInteractor.clearProvisionalContacts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    viewState.closeKeyboard()
                    transitions.navigateBack()
                },
                {
                    viewState.closeKeyboard()
                    transitions.navigateBack()
                }
            )
            .also { addDisposable(it) }
    }

    fun onSaveBtnClick() {
        logger.logUserAction("[EditChannelParticipantsPresenter.onSaveBtnClick]")
        // Adds the pending contacts to the channel, then clears the provisional list. On failure
        // the progress dialog is hidden and an error is shown, leaving the screen open for another
        // attempt.
        manageChatInteractor.addProvisionalContactsToChat(channelJid)
            .flatMapCompletable { manageChatInteractor.clearProvisionalContacts() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showProgressDialog(R.string.label_updating_channel) }
            .subscribe(
                {
                    viewState.closeKeyboard()
                    transitions.navigateBack()
                },
                {
                    viewState.hideProgressDialog()
                    viewState.showError(R.string.channel_update_failed)
                }
            )
            .also { addDisposable(it) }
    }
}
