/*
 * Offers the four lasting-presence choices from STATES in their insertion order. The current
 * presence is read on an IO thread, and its lasting state is shown as selected. Picking a choice
 * sends its PersistentState through the interactor. The view closes on success and shows a toast
 * on failure. Without injection, or when the read fails, the list still shows with nothing
 * selected.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.messaging.IPresenceStatusSelectionInteractor
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.views.IPresenceStatusSelectionView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Lets the user set the lasting part of their presence: available (no lasting state), off work,
 * vacationing or out sick. The current one is shown selected; picking another sends it and closes.
 */
@InjectViewState
class PresenceStatusSelectionPresenter(component: UserComponent?) : BasePresenter<IPresenceStatusSelectionView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Presence)

    @Inject
    lateinit var interactor: IPresenceStatusSelectionInteractor

    init {
        component?.injectPresenceStatusSelectionPresenter(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Without an interactor the list is still shown, so the screen is never empty.
        if (!isInjected) {
            viewState.showStatuses(STATES.keys.toList(), null)
            return
        }
        // fromCallable moves the synchronous presence read onto an IO thread.
        Single.fromCallable { interactor.getCurrentPresence() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ presence ->
                viewState.showStatuses(STATES.keys.toList(), toUiStatus(presence.persistentState))
            }, {
                logger.error(it, null)
                viewState.showStatuses(STATES.keys.toList(), null)
            })
            .unsubscribeOnDestroy()
    }

    fun onStatusSelected(status: UiPresenceStatus) {
        // A status that is not offered here is ignored.
        val state = STATES[status] ?: return
        if (!isInjected) return
        // Progress stays shown until the update ends, whichever way it ends.
        viewState.setProgressShown(true)
        interactor.updateUserPresenceStatus(state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.setProgressShown(false)
                // Closes only after the update completed.
                viewState.close()
            }, {
                logger.error(it, null)
                viewState.setProgressShown(false)
                viewState.showToast(R.string.presence_status_update_failed)
            })
            .unsubscribeOnDestroy()
    }

    /**
     * STATES is a linked map, so the list keeps this order: available, off work, vacationing, out
     * sick.
     */
    companion object {
        /** The statuses offered here, with the lasting state each one sets. */
        private val STATES = linkedMapOf(
            UiPresenceStatus.AVAILABLE to Presence.PersistentState.NONE,
            UiPresenceStatus.OFF_WORK to Presence.PersistentState.OFF_WORK,
            UiPresenceStatus.VACATIONING to Presence.PersistentState.VACATIONING,
            UiPresenceStatus.OUT_SICK to Presence.PersistentState.OUT_SICK
        )

        /**
         * Reverse lookup by value: NONE gives AVAILABLE and OUT_SICK gives OUT_SICK. A state with
         * no entry makes first throw NoSuchElementException.
         */
        fun toUiStatus(state: Presence.PersistentState): UiPresenceStatus =
            STATES.entries.first { it.value == state }.key
    }
}
