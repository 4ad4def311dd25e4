/*
 * Runs a screen for forwarding voicemails to chosen recipients. As the user types, it searches
 * contacts and shows each email address as a suggestion. It first lists the voicemails with only
 * caller number and id, then fills in the current user's name and each sender's name. Picked
 * recipients are kept in selectedTokens and lastSearchText. The token add/remove callbacks update
 * them, and the input-field listener and forwardVoicemails read them.
 */
package net.evvotec.sip.ui.mvp.presenters.fwdvoicemail

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailComponent
import net.evvotec.sip.domain.extensions.tokenColor
import net.evvotec.sip.domain.interactors.fwdvoicemail.IForwardVoicemailInteractor
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactOrEmailTokenSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.TokenizedObject
import net.evvotec.sip.ui.mvp.model.fwdvoicemail.ForwardedVoicemail
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.fwdvoicemail.IForwardVoicemailView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class ForwardVoicemailPresenter(
    component: ForwardVoicemailComponent?,
    val voicemails: Array<out Voicemail>
) : BasePresenter<IForwardVoicemailView>() {

    @Inject
    lateinit var forwardVoicemailInteractor: IForwardVoicemailInteractor
    /**
     * Kept apart from cleanLater so that each new search can dispose of the one before it.
     */
    private var searchSubscriber: Disposable? = null
    private val logger by lazyLogger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Calls.VoiceMail
    )
    /**
     * Recipients in the order they were picked; removal takes out the first equal entry.
     */
    private val selectedTokens = ArrayList<ContactTokenSuggestion>()
    /**
     * Field text at the last add or remove; listenInputField compares it with the current text to
     * tell whether the user has typed since.
     */
    private var lastSearchText = ""

    init {
        // isInjected becomes true only when a component is given; with a null component the
        // interactor stays uninitialized.
        component?.inject(this)?.also { isInjected = true }
    }

    fun onSearchStringChanged(inputText: String) {
        // Disposing of the previous search stops results from an older query from replacing newer
        // suggestions.
        searchSubscriber.disposeQuietly()
        // Active directory contacts give one suggestion if their details hold an email, conference
        // bridges give none, and mobile and personal contacts give one per email. Null branches
        // become empty lists through orEmpty. For example, a mobile contact with two emails yields
        // two suggestions sharing one display name.
        searchSubscriber =
            forwardVoicemailInteractor.searchContacts(inputText)
                .map { contacts ->
                    contacts
                        .asSequence()
                        .map { contact ->
                            when (contact) {
                                is ActiveDirectoryContact -> contact.details?.email?.let {
                                    return@let listOf(
                                        TokenizedObject(
                                            value = contact.displayName,
                                            query = it,
                                            color = contact.tokenColor()
                                        )
                                    )
                                }
                                is ConferenceBridgeContact -> null

                                is MobileContact -> contact.emails.map { email ->
                                    TokenizedObject(
                                        value = contact.displayName,
                                        query = email,
                                        color = contact.tokenColor()
                                    )
                                }

                                is PersonalContact -> contact.emails.map { email ->
                                    TokenizedObject(
                                        value = contact.displayName,
                                        query = email,
                                        color = contact.tokenColor()
                                    )
                                }
                            }.orEmpty()
                        }
                        .flatten()
                        .map {
                            // Each entry is wrapped as a suggestion, and the list is typed as Any?
                            // for the view.
                            return@map ContactOrEmailTokenSuggestion(it)
                        }.toMutableList<Any?>()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { viewState.setSuggestedTokens(it) },
                    { logger.error(it, null) }
                )
    }

    fun getVoicemailDetails() {
        if (isInjected.not()) {
            //prevent interaction if we do not have an actual interactor instance
            return
        }
        // The view gets its completion threshold and recipient limit before any voicemail data
        // arrives.
        viewState.tuneCompletionView(
            forwardVoicemailInteractor.completionThreshold(),
            forwardVoicemailInteractor.maxRecipientsCount()
        )
        // Placeholders with from and to set to null are shown at once, so the list is visible
        // while names load.
        val defaultForwardedVoicemails = voicemails.map {
            ForwardedVoicemail(it.phoneNumber, from = null, to = null, messageId = it.id)
        }.toTypedArray()
        viewState.setForwardedVoicemails(defaultForwardedVoicemails)
        // The current user's name is fetched once, and then each voicemail's sender is looked up.
        // toList collects results in the order the lookups finish. If any lookup fails, the whole
        // chain errors, the placeholders stay and the error is logged.
        forwardVoicemailInteractor.currentUserContact()
            .map { it.displayName }
            .flatMap { currentUserName ->
                Observable.fromIterable(voicemails.toList())
                    .flatMapSingle { voicemail ->
                        forwardVoicemailInteractor.getSenderContact(voicemail.id)
                            .map { contact ->
                                return@map ForwardedVoicemail(
                                    from = currentUserName,
                                    to = contact.displayName,
                                    callerNumber = voicemail.phoneNumber,
                                    messageId = voicemail.id
                                )
                            }
                    }.toList().map { list -> list.toTypedArray() }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.setForwardedVoicemails(it) },
                { logger.error(it, null) }
            )
            .cleanLater()
    }

    /**
     * Tokens without an address are dropped, and the rest are capped at maxRecipientsCount. With a
     * limit of 5 and 7 tokens, the first 5 picked are sent.
     */
    fun forwardVoicemails() {
        forwardVoicemailInteractor.forwardVoicemails(
            voicemailIds = voicemails.map { it.id }.toIntArray(),
            selectedTokens.mapNotNull { it.address() }
                .take(forwardVoicemailInteractor.maxRecipientsCount()).toTypedArray()
        ).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSendingProgressDialog() }
            .doFinally(ForwardVoicemailAction(this, 0))
            .subscribe(ForwardVoicemailAction(this, 1), {
                // On failure the view is told how many voicemails were not sent.
                logger.error(it, null)
                viewState.notifyVoicemailSendingFailed(voicemails.size)
            }).cleanLater()
    }

    /** A recipient was picked; [searchText] is what the field holds then. */
    fun onTokenAdded(searchText: String, token: ContactTokenSuggestion) {
        lastSearchText = searchText
        selectedTokens.add(token)
        // Any added token enables sending.
        viewState.setSendBtnEnabled(true)
    }

    fun onTokenRemoved(searchText: String, token: ContactTokenSuggestion) {
        lastSearchText = searchText
        selectedTokens.remove(token)
        // Sending stays enabled only while at least one recipient remains.
        viewState.setSendBtnEnabled(selectedTokens.isNotEmpty())
    }

    fun listenInputField(tokenInputs: Observable<CharSequence>) =
        tokenInputs.subscribe({
            // The error shows only at the recipient limit when the trimmed text differs from the
            // text at the last add or remove. With a limit of 3 and 3 tokens, typing "a" shows it;
            // text unchanged since the last token hides it.
            if (selectedTokens.size >= forwardVoicemailInteractor.maxRecipientsCount()
                && lastSearchText.trim() != it.toString().trim()
            ) {
                viewState.showTokenLimitReachedError()
            } else {
                viewState.hideInputError()
            }
        }, { logger.error(it, null) }).cleanLater()

    override fun onDestroy() {
        // The search subscription is not registered with cleanLater, so it is disposed of here
        // before the base cleanup.
        searchSubscriber.disposeQuietly()
        super.onDestroy()
    }
}
