/*
 * Loads release notes when the view is first attached and shows them only when their notes list is
 * not empty. markReleaseNotesShown saves the given notes through the interactor. Both methods do
 * nothing without injection, and both streams are registered with the presenter through
 * addSubscription.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.releasenotes.IReleaseNotesInteractor
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.main.IReleaseNotesView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger
import rx.android.schedulers.AndroidSchedulers

/**
 * Shows the running version's release notes once, when there are any.
 */
@InjectViewState
class ReleaseNotesPresenter(component: MainComponent?) : BasePresenter<IReleaseNotesView>() {

    @Inject
    lateinit var releaseNotesInteractor: IReleaseNotesInteractor

    private val logger: ILogger by logger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Main)

    init {
        component?.inject(this)?.also { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isInjected) return
        // Notes with an empty list are loaded but never shown, so the view gets no call for them.
        addSubscription(
            releaseNotesInteractor.loadReleaseNotes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { notes -> if (notes.notes.isNotEmpty()) viewState.showReleaseNotes(notes) },
                    { logger.error(it, null) }
                )
        )
    }

    fun markReleaseNotesShown(notes: ReleaseNotes) {
        if (!isInjected) return
        // The save result is ignored and only errors are logged, so no main-thread scheduler is
        // needed.
        addSubscription(
            releaseNotesInteractor.saveReleaseNotes(notes)
                .subscribe({}, { logger.error(it, null) })
        )
    }
}
