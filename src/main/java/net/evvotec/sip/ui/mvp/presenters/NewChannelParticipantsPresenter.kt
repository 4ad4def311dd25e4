/*
 * Runs the participant-picking step of channel creation: typed search text becomes a filtered
 * contact list, contacts are toggled in or out of a provisional selection, and the create button
 * turns the stored draft into a channel. attachView sets up the search stream and loads any
 * existing selection, which seeds provisionalCount. Each toggle then keeps that count in step, and
 * the count alone decides whether the selected-list is shown. Every subscription is handed to
 * addDisposable.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import net.evvotec.sip.domain.extensions.contactJid
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.domain.interactors.messaging.ManageChatInteractor
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatParticipantsScreenTransitions
import net.evvotec.sip.ui.mvp.views.INewChannelParticipantsView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import java.util.concurrent.TimeUnit

@InjectViewState
class NewChannelParticipantsPresenter(
    private val transitions: ManageChatParticipantsScreenTransitions,
    private val interactor: IManageChatInteractor,
    private val contactMapper: UiChannelContactMapper
) : BasePresenter<INewChannelParticipantsView>() {

    private val loggerLazy: Lazy<ILogger> = lazyLogger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Messaging
    )
    private val searchQuerySubject: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * Mirrors the size of the provisional list: set on load, then moved by one per toggle, so it
     * relies on each toggle success changing membership exactly once.
     */
    private var provisionalCount = 0

    override fun attachView(view: INewChannelParticipantsView) {
        super.attachView(view)

        // Written by doOnNext and read by the mapper, so each result list is mapped with the most
        // recent debounced query.
        var searchQuery = ""

        // The leading empty query makes a list appear before any typing. Debounce passes a query
        // only after 300 ms without change, so typing "a" then "ab" quickly triggers one search
        // for "ab".
        searchQuerySubject.startWithItem("")
            .debounce(SIP_CONTACT_LIST_SEARCH_DEBOUNCE, TimeUnit.MILLISECONDS, Rx3Schedulers.computationScheduler())
            .doOnNext { searchQuery = it }
            .let { interactor.listenSearchField(it, true) }
            .map { contacts -> contacts.map { contactMapper.toUiContact(it, searchQuery) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { contacts -> viewState.setSearchContacts(contacts) },
                { loggerLazy.value.error(it, null) }
            )
            .let(::addDisposable)

        // On error nothing is shown and the selection list keeps its current state.
        interactor.getProvisionalContacts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { provisionalContacts ->
                    provisionalCount = provisionalContacts.size
                    viewState.setProvisionalContacts(provisionalContacts.map { contactMapper.toUiContact(it) })
                    viewState.setProvisionalContactsListVisible(provisionalContacts.isNotEmpty())
                    // Contacts without a jid are dropped, so they are never marked as selected.
                    viewState.markContactsAsSelected(provisionalContacts.map { it.contactJid() }.filterNotNull())
                },
                { /* Error, no data */ }
            )
            .let(::addDisposable)
    }

    fun onSearchQueryChanged(query: String) {
        searchQuerySubject.onNext(query)
    }

    /**
     * The success value is the toggled contact paired with whether it is now selected.
     */
    fun changeContactProvisioningState(query: String) {
        interactor.changeContactProvisioningState(query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (contact, isSelected) ->
                    if (isSelected) {
                        viewState.addContactToProvisionalList(contactMapper.toUiContact(contact))
                        viewState.clearSearch()
                        // For example, going from 0 to 1 makes the list visible below; removing
                        // that contact brings it back to 0 and hides it.
                        provisionalCount += 1
                    } else {
                        viewState.removeContactFromProvisionalList(contact.contactJid().orEmpty())
                        provisionalCount -= 1
                    }
                    viewState.setProvisionalContactsListVisible(provisionalCount > 0)
                    viewState.updateContactSelection(contact.contactJid().orEmpty(), isSelected)
                },
                { error ->
                    when (error) {
                        is ManageChatInteractor.TooManyChannelParticipantsException ->
                            viewState.showError(
                                R.string.chat_add_max_participant_error,
                                error.participantCount
                            )
                        else -> loggerLazy.value.error(error, null)
                    }
                }
            )
            .let(::addDisposable)
    }

    /**
     * Reads the draft, then the selected contacts, and creates the channel, passing the negation
     * of isPrivate as the third argument. Provisional data and contacts are cleared only after
     * creation succeeds, so a failure keeps the draft for another try. The new jid is passed
     * through to open the chat.
     */
    fun onCreateBtnClick() {
        loggerLazy.value.info("[NewChannelParticipantsPresenter.onCreateBtnClick]")

        interactor.getProvisionalData()
            .flatMap { channelProvisional ->
                interactor.getProvisionalContacts()
                    .flatMap { contacts ->
                        interactor.createChannel(
                            channelProvisional.name,
                            channelProvisional.description,
                            !channelProvisional.isPrivate,
                            contacts
                        )
                    }
            }
            .flatMap { jid ->
                interactor.clearProvisionalData()
                    .andThen(interactor.clearProvisionalContacts())
                    .toSingleDefault(jid)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState?.showProgressDialog(R.string.label_creating_channel) }
            .subscribe(
                { jid ->
                    transitions.openChat(jid)
                    // The progress dialog closes after navigation starts; on error it closes after
                    // the failure message is shown.
                    viewState?.hideProgressDialog()
                },
                { error ->
                    loggerLazy.value.error(error, null)
                    viewState?.showError(R.string.channel_creation_failed)
                    viewState?.hideProgressDialog()
                }
            )
            .let(::addDisposable)
    }

    companion object {
        /**
         * Milliseconds of silence required before a search query is used.
         */
        private const val SIP_CONTACT_LIST_SEARCH_DEBOUNCE = 300L
    }
}
