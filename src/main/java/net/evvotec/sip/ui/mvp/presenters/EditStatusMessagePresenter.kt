package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.messaging.IEditStatusMessageInteractor
import net.evvotec.sip.domain.model.messaging.EditTextFieldState
import net.evvotec.sip.ui.mvp.views.IStatusMessageFragmentView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Edits the user's presence status message (the note sent with the XMPP presence): shows the
 * current note, allows editing only while signed in to the messaging server, enables "apply"
 * once the text differs from the note and is within the length limit, and sends the new note.
 */
@InjectViewState
class EditStatusMessagePresenter(component: UserComponent?) : BasePresenter<IStatusMessageFragmentView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Presence.StatusMessage)

    @Inject
    lateinit var interactor: IEditStatusMessageInteractor

    /** The note as the server has it; the edited text is compared with this. */
    private var currentMessage: String = ""

    /** The running text field subscription, which compares against [currentMessage]. */
    private var textInputDisposable: Disposable? = null

    init {
        component?.injectEditStatusMessagePresenter(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isInjected) return
        interactor.observeXmppAuthenticationChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ authenticated ->
                viewState.updateEditStatusMessageAbility(authenticated)
                if (authenticated) loadStatusMessage()
            }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    private fun loadStatusMessage() {
        interactor.getUserPresence()
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ presence ->
                currentMessage = presence.note.orEmpty()
                viewState.updateStatusMessage(currentMessage)
                viewState.startListenTextInputChanges()
            }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /** Follows the text field; apply is possible for a changed text within the limit. */
    fun listenTextInputChanges(textChanges: Observable<CharSequence>) {
        textInputDisposable?.dispose()
        interactor.transformText(textChanges, currentMessage, MAX_LENGTH)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state: EditTextFieldState ->
                viewState.updateApplyAbility(state.isChanged && !state.isMaxReached)
            }, { logger.error(it, null) })
            .also { textInputDisposable = it }
            .unsubscribeOnDestroy()
    }

    fun onClearClick() {
        viewState.clearStatusMessage()
    }

    fun onApplyClick(text: String) {
        val note = text.trim()
        interactor.updateUserPresenceNote(note)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentMessage = note
                viewState.updateApplyAbility(false)
                viewState.startListenTextInputChanges()
                viewState.showToast(R.string.status_message_updated)
            }, {
                logger.error(it, null)
                viewState.showToast(R.string.status_message_update_failed)
            })
            .unsubscribeOnDestroy()
    }

    companion object {
        const val MAX_LENGTH = 100
    }
}
