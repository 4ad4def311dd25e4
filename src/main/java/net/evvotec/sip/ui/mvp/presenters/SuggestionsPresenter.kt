/*
 * Loads the suggestions from the interactor on an IO scheduler and maps each one to a
 * UiSuggestion, with texts read from the application context. The list is then pushed to the view
 * on the main thread. The pager is hidden when the list is empty, when suggestions are disabled,
 * when injection failed, or when loading failed. A negative click dismisses the suggestion in the
 * interactor, lets the view remove its page, and reloads the list from the view's callback.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.suggestions.ISuggestionsInteractor
import net.evvotec.sip.domain.model.suggestions.Suggestion
import net.evvotec.sip.ui.mvp.model.suggestions.UiSuggestion
import net.evvotec.sip.ui.mvp.views.ISuggestionsView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger

/**
 * The tips above the main screen's sections. The pager is shown only while suggestions are
 * enabled and there is at least one; "ask later" postpones them all, the negative button dismisses
 * one for good, the positive button opens the screen that completes it.
 */
@InjectViewState
class SuggestionsPresenter(component: MainComponent?) : BasePresenter<ISuggestionsView>() {

    @Inject
    lateinit var suggestionsInteractor: ISuggestionsInteractor

    private val logger: ILogger by logger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)

    init {
        // isInjected is set only when a component is given and inject returns a value.
        component?.inject(this)?.also { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        refreshSuggestions()
    }

    fun refreshSuggestions() {
        // When disabled or not injected, the list is cleared as well as hidden, so no stale pages
        // remain in the pager.
        if (!isInjected || !suggestionsInteractor.isSuggestionsEnabled()) {
            viewState.setViewVisibility(false)
            viewState.setSuggestions(emptyList<UiSuggestion>())
            return
        }
        addDisposable(
            suggestionsInteractor.getSuggestions()
                .map { list -> (list as List<*>).filterIsInstance<Suggestion>().map { toUiSuggestion(it) } }
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { suggestions ->
                        viewState.setSuggestions(suggestions)
                        // An empty list hides the pager, while the list itself is still set.
                        viewState.setViewVisibility(suggestions.isNotEmpty())
                    },
                    { error ->
                        logger.error(error, null)
                        // On error the previous list stays set but the pager is hidden.
                        viewState.setViewVisibility(false)
                    }
                )
        )
    }

    fun onPositiveClick(suggestion: UiSuggestion, position: Int) {
        // Only the contacts-sync tour has a positive action here.
        when (suggestion.type) {
            Suggestion.Type.TOUR_CONTACTS_SYNC -> viewState.showSyncSettingsScreen()
        }
    }

    /** Dismissed for good: the page goes away, then the remaining suggestions are reloaded. */
    fun onNegativeClick(suggestion: UiSuggestion, position: Int) {
        if (!isInjected) return
        // The dismissal is recorded before the view removes the page, so the reload in the
        // callback no longer returns this suggestion.
        suggestionsInteractor.dismissSuggestion(suggestion.type)
        // refreshSuggestions runs only when the view calls back after removing the page.
        viewState.dismissSuggestion(position) { refreshSuggestions() }
    }

    private fun toUiSuggestion(suggestion: Suggestion): UiSuggestion {
        // The texts are read from the application context, not from the view.
        val context: Context = CallScapeApp.context
        // As an expression without else, this when must cover every Suggestion.Type, so a new type
        // does not compile until it gets its texts here.
        return when (suggestion.type) {
            Suggestion.Type.TOUR_CONTACTS_SYNC -> UiSuggestion(
                type = suggestion.type,
                title = context.getString(R.string.suggestion_contacts_sync_title),
                message = context.getString(R.string.suggestion_contacts_sync_message),
                positiveTitle = context.getString(R.string.suggestion_contacts_sync_positive),
                negativeTitle = context.getString(R.string.suggestion_dismiss),
                imageRes2 = R.drawable.ic_main_avatar
            )
        }
    }
}
