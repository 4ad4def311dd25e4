/*
 * Drives a screen for editing the addresses that receive voicemail notifications, which are
 * entered as tokens in a completion view. On first attach it sets up the view with the
 * interactor's completion mode and address limit, then loads the stored addresses as tokens.
 * Typing runs a contact search, and each matching email becomes a suggestion. Every token added or
 * removed re-reads the stored addresses, so Done is enabled only when the list differs from them.
 * Done saves the current addresses and closes the screen on success.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.voicemail

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.extensions.tokenColor
import net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailAddressesInteractor
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactOrEmailTokenSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.TokenizedObject
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailAddressesScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailAddressesView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class VoicemailAddressesPresenter(
    component: ProfileComponent?
) : BasePresenter<IVoicemailAddressesView>() {

    @Inject
    lateinit var voicemailAddressesInteractor: IVoicemailAddressesInteractor

    @Inject
    lateinit var screenTransitions: ProfileVoicemailAddressesScreenTransitions

    private val logger by lazyLogger(
       AppSoftwareLevel.UI.Presenter,
       AppFeature.User.Calls.VoiceMail.Settings
    )

    /**
     * Tokens are kept in the order the user added them. Because the change check compares arrays
     * element by element, reordering the same addresses also counts as a change.
     */
    private val selectedTokens: ArrayList<ContactTokenSuggestion> = ArrayList()

    /**
     * Holds only the newest search. It is disposed before each new query so that results from an
     * older query cannot replace newer suggestions.
     */
    private var searchSubscriber: Disposable? = null

    var saveObserver: Disposable? = null

    /**
     * Records the field text at the moment of the last token add or remove. listenInputField
     * compares later input against it.
     */
    private var lastSearchText: String = ""

    init {
        // Without a component, the injected fields stay unset and isInjected stays false, so
        // onFirstViewAttach skips all setup.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    fun listenInputField(inputObservable: Observable<CharSequence>) {
        // The limit error appears only when the limit is already reached and the trimmed text has
        // changed since the last token change. For example, with a limit of 3, three tokens and a
        // recorded text of "", typing "a" shows the error. Erasing back to spaces trims to "" and
        // hides it.
        addDisposable(inputObservable.subscribe(
            { text ->
                if (selectedTokens.size >= voicemailAddressesInteractor.getMaxAddressesCount() &&
                    lastSearchText.trim() != text.toString().trim()
                ) {
                    viewState.showTokenLimitReachedError()
                } else {
                    viewState.hideInputError()
                }
            }, {
                logger.error(it, null)
            })
        )
    }

    fun onDoneBtnClicked() {
        // The addresses are taken when Done is pressed, already cut to the maximum count.
        saveObserver = voicemailAddressesInteractor.saveNotificationAddresses(getTokenAddresses())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.showSavingProgressDialog()
            }
            .doFinally {
                // doFinally hides the dialog on success, on failure and on disposal alike.
                viewState.hideSavingProgressDialog()
            }
            .subscribe(
                {
                    screenTransitions.closeAfterSave()
                },
                {
                    logger.error(it, null)
                    viewState.notifySettingsSavingFailed()
                })
    }

    /**
     * [searchText] is what is still typed in the field; the limit error compares later input with
     * it.
     */
    fun onTokenAdded(searchText: String, token: ContactTokenSuggestion) {
        selectedTokens.add(token)
        lastSearchText = searchText
        viewState.hideInputError()
        checkIfAddressesChanged()
    }

    fun onTokenRemoved(searchText: String, token: ContactTokenSuggestion) {
        selectedTokens.remove(token)
        lastSearchText = searchText
        viewState.hideInputError()
        checkIfAddressesChanged()
    }

    fun onTokenLimitReached() {
        viewState.showTokenLimitReachedError()
    }

    fun onInputValidationFailed() {
        viewState.showInputValidationError()
    }

    /** Leaves without saving. */
    fun onBackPressed() {
        screenTransitions.close()
    }

    fun onSearchStringChanged(searchSting: String) {
        // Cancels the previous search before the next one starts.
        searchSubscriber.disposeQuietly()

        val searchObservable = voicemailAddressesInteractor.searchContacts(searchSting)

        searchSubscriber = searchObservable
            .map {
                it.asSequence()
                    .flatMap(::toTokenizedObjects)
                    .map(::toToken)
                    .toList()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewState::setSuggestedTokens, {
                logger.error(it, null)
            })
    }

    override fun onFirstViewAttach() {
        if (!isInjected) return

        viewState.tuneCompletionView(
            voicemailAddressesInteractor.getCompletionMode(),
            voicemailAddressesInteractor.getMaxAddressesCount())

        // Stored addresses have no contact behind them, so each address is used as both the label
        // and the value of its token.
        addDisposable(voicemailAddressesInteractor.getNotificationAddresses()
                .map { notificationAddresses ->
                    notificationAddresses.map<String, ContactTokenSuggestion> { address ->
                        ContactOrEmailTokenSuggestion(address, address)
                    }.toTypedArray()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewState::addTokensToCompletionView,
                    {
                        logger.error(it, null)
                    })
        )
    }

    /**
     * For example, with stored ["a","b"] and tokens a and b, Done is disabled. Removing b gives
     * ["a"], which enables it.
     */
    fun checkIfAddressesChanged() {
        addDisposable(voicemailAddressesInteractor.getNotificationAddresses()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { storedAddresses ->
                        viewState.setDoneBtnEnabled(!storedAddresses.contentEquals(getTokenAddresses()))
                    },
                    {
                        logger.error(it, null)
                    })
        )
    }

    /**
     * Tokens with no address are dropped before the list is cut to the maximum. For example, with
     * a limit of 2 and addresses x, null, y, z, the result is [x, y].
     */
    fun getTokenAddresses(): Array<String> {
        val tokenAddresses = selectedTokens
            .mapNotNull { it.address() }
        return tokenAddresses.take(voicemailAddressesInteractor.getMaxAddressesCount()).toTypedArray()
    }

    /**
     * An Active Directory contact gives at most one suggestion, from its details email, and a
     * conference bridge gives none. Because the when is an expression, it must cover every Contact
     * subtype, so a new subtype needs a branch here.
     */
    private fun toTokenizedObjects(contact: Contact): List<TokenizedObject> = when (contact) {
        is ActiveDirectoryContact ->
            contact.details?.email?.let { email ->
                listOf(TokenizedObject(contact.displayName, email, contact.tokenColor()))
            }
                .orEmpty()
        is ConferenceBridgeContact -> listOf()
        is MobileContact ->
            contact.emails.map { email ->
                TokenizedObject(contact.displayName, email, contact.tokenColor())
            }
        is PersonalContact ->
            contact.emails.map { email ->
                TokenizedObject(contact.displayName, email, contact.tokenColor())
            }
    }

    /**
     * Search results are wrapped in the same suggestion type used for stored addresses.
     */
    private fun toToken(tokenizedObject: TokenizedObject): ContactTokenSuggestion =
        ContactOrEmailTokenSuggestion(tokenizedObject)
}
